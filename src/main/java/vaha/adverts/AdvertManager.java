/*
 * Cycles through a list of AdvertModels, showing at most one dialog per showAdvertDialog call. A
 * rotation index and a global last-show time live in the default SharedPreferences, so the order
 * and a two-minute cooldown survive restarts. Each advert decides for itself whether it is ready,
 * what its dialog shows and what its buttons do. An optional tracker receives the advert's event
 * when it is shown, and IS_DEBUG bypasses both cooldown checks.
 */
package vaha.adverts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import vaha.additionallib.R;
import vaha.android.interfaces.ITrackerProvider;

import vik.android.helpers.BitmapHelper;

public class AdvertManager{
	public static boolean IS_DEBUG = false;
	private final String LAST_SHOW = "PREFS_ADVERTMAN_LAST_SHOW_ADVERT";
	private final String CURRENT_INDEX = "PREFS_ADVERTMAN_CURRENT_INDEX";
	
	ArrayList<AdvertModel> mAdverts = new ArrayList<AdvertModel>();
	
	Context mContext = null;
	
	ITrackerProvider mTrackerProvider = null;
	
	public AdvertManager(Context context){
		mContext = context;
	}
	
	public AdvertManager(Context context, ITrackerProvider trackerProvider){
		mContext = context;
		mTrackerProvider=trackerProvider;
	}
	
	public void clearAdverts(){
		mAdverts.clear();
	}
	
	public void addAdvert(AdvertModel model){
		mAdverts.add(model);
	}
	
	public void removeAdvert(AdvertModel model){
		mAdverts.remove(model);
	}
		
	/**
	 * The stored index wraps to 0 once it reaches the list size; for example, index 3 with three
	 * adverts shows the first one. The index advances and LAST_SHOW is rewritten even when the
	 * chosen advert is not filled or not due, so a skipped advert still uses its turn and restarts
	 * the cooldown. An empty list saves nothing.
	 */
	public void showAdvertDialog(){
		if(isNeedShowSomething()){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = sp.edit();
			
			int nCurrentIndex = sp.getInt(CURRENT_INDEX, 0);
			if(nCurrentIndex>=mAdverts.size()){
				nCurrentIndex=0;
			}
			
			if(nCurrentIndex<mAdverts.size()){
			if(mAdverts.get(nCurrentIndex).isFilled())
			{
			if(mAdverts.get(nCurrentIndex).isNeedShow(mContext))
			{
					showDialog(mAdverts.get(nCurrentIndex));
					
					// Tracking errors are swallowed, so the index and time below are still saved
					// after the dialog appears.
					try{
						if(mTrackerProvider != null && mAdverts.get(nCurrentIndex).getEventBuilder()!=null)
							mTrackerProvider.getTracker(null).send(mAdverts.get(nCurrentIndex).getEventBuilder());
					}
					catch(Exception ex){
						
					}					
			}
			}
			nCurrentIndex++;
					editor.putInt(CURRENT_INDEX, nCurrentIndex);
					editor.putLong(LAST_SHOW, new Date().getTime());
					editor.commit();
			}
			
		}
	}
	
	/**
	 * True when nothing was shown yet (stored time 0) or when more than 120000 ms has passed since
	 * the last show. Exactly two minutes is not enough.
	 */
	private boolean isNeedShowSomething() {
		boolean bIsNeedShowSomething = true;
		
		if(!IS_DEBUG){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		long nLastShow = sp.getLong(LAST_SHOW, 0);
		
		long nInterval = 120000; //millisec
		
		if(nLastShow>0)
			bIsNeedShowSomething = new Date().getTime()-nLastShow>nInterval;
		}
		return bIsNeedShowSomething;
	}

	/**
	 * Same test for any key and interval. For example, nInterval 60000 with a time stored 90
	 * seconds ago gives true.
	 */
	public static boolean isLongerInterval(long nInterval, String sKey, Context c){
		boolean bIsLongerInterval = true;

		if(!IS_DEBUG){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
			long nLastShow = sp.getLong(sKey, 0);
			
			if(nLastShow>0)
				bIsLongerInterval = new Date().getTime()-nLastShow>nInterval;
		}
				
		return bIsLongerInterval;
	}
	
	private void showDialog(final AdvertModel advert){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		
		// Get the layout inflater
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// An advert may supply its own content view. Only when it returns null is the standard
		// layout inflated and filled.
		View viewContent  = advert.getContentView(mContext);
		
		if(viewContent == null){

			viewContent =  inflater.inflate(R.layout.dialog_advert, null);
			
			((TextView) viewContent.findViewById(R.id.advert_description)).setText(advert.getDescription());
		
			// Icon order: a non-empty file name first, then a resource id other than -1; otherwise
			// the layout's image is left unchanged.
			if (advert.getIconFileName() != null && !advert.getIconFileName().equalsIgnoreCase("")) 
			 ((ImageView) viewContent.findViewById(R.id.advert_icon)).setImageBitmap(BitmapHelper.getFromFile(advert.getIconFileName()));
			else if(advert.getResIconId() != -1)
			 ((ImageView) viewContent.findViewById(R.id.advert_icon)).setImageResource(advert.getResIconId());
		}		
		
		// A positive label of -1 means none was given, so the store text is used.
		builder.setView(viewContent)
		       .setTitle(advert.getTitle())
		       .setPositiveButton(advert.getPositivActionTitle() != -1?advert.getPositivActionTitle():R.string.go_play_google, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int which) {			        	   
		        	   
		        	   dialog.dismiss();	
		        	   advert.startPositiveAction(mContext);
		           }
		       })
		       .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						dialog.dismiss();
					}
				});
		// No thanks appears only when the advert asks for it, and it saves the refusal through the
		// advert.
		if(advert.isShowNegative()){
			builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// User cancelled the dialog
					advert.saveUserPressNo(mContext, true);					
					dialog.dismiss();
				}
			});
		}
		  
		
		// Recorded when the dialog is built, before any button is pressed.
		advert.saveLastShow(mContext, new Date());
		
		builder.create().show();
	}
}
