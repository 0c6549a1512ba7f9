/*
 * Fetches one advert description as XML and stores its fields in the default SharedPreferences,
 * under key prefixes suffixed with the advert id. It later shows an AlertDialog for an advert when
 * the stored flags and a per-advert interval allow. DownloadAdvertThread downloads and parses the
 * file with Simple XML, then fetches the icon and writes the keys. Desirialize rebuilds a model
 * from those keys, and isNeedShow reads them again. The dialog buttons record the user's choice
 * under the same id, so later checks can suppress that advert.
 */
package vaha.adverts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import vaha.additionallib.R;

import vik.android.helpers.BitmapHelper;
import vik.android.helpers.FileHelper;

public class AdvertHelper {
		
		public class AdvertModels{
			@ElementList(inline=true, entry="adverts")
			public ArrayList<AdvertModel> adverts = new ArrayList<AdvertModel>();
		}
		
		/**
		 * Non-static, so run() uses the outer _Context and key constants. msId is the id the
		 * caller already has, and a download with that same id stores nothing.
		 */
		public class DownloadAdvertThread implements Runnable {

			String msId;
			String _sUrl;
			String _sFilename;
			String _sDirpath;
			
			public DownloadAdvertThread(String sID, String sUrl, String sFilename, String sDirpath){
			  msId = sID;
			  _sUrl=sUrl;
			  _sFilename=sFilename;
			  _sDirpath=sDirpath;
			}

			public void run() {		  		    	
		        // Fetching the Advert model.		    	     	       
		    	FileHelper.downloadFileFromUrl(_sUrl, _sFilename, _sDirpath);
		    	File fAdvertFile=new File(_sDirpath, _sFilename);
		        Serializer serializer = new Persister();
		        
		        AdvertModel result=null;
				try {
					
					// A parse failure is only printed, leaving result null so nothing is written.
					result = serializer.read(AdvertModel.class, fAdvertFile);					
				} catch (Exception e) {					
					e.printStackTrace();
				}
				if (result != null && !msId.equalsIgnoreCase(result.getId())){
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
					SharedPreferences.Editor editor = sp.edit();
					// An id equal to HIDE in any letter case, or a model whose isFilled() is true,
					// is skipped and the editor is never committed.
					if(result.getId().equalsIgnoreCase(HIDE) || result.isFilled())
					{
						
					}
					else if(isPlainFileName(result.getId()))
					{
						// The id doubles as the icon's file name inside _sDirpath, which is why it
						// must pass isPlainFileName. The ICON key below stores that same path.
						FileHelper.downloadFileFromUrl(result.getIconUrl(), result.getId(), _sDirpath);
						
		        		// Inporting data to preference.
		        		editor.putString(CURRENT_ADVERT_ID, result.getId());
		        		// isNeedShow reads this id-suffixed key. Until it is written, that lookup
		        		// defaults to HIDE and the advert stays hidden.
		        		editor.putString(CURRENT_ADVERT_ID+result.getId(), result.getId());
		        		editor.putString(ICON+result.getId(), _sDirpath+"/"+result.getId());
		        		editor.putString(TITLE+result.getId(), result.getTitle());
		        		editor.putString(DESCRIPTION+result.getId(), result.getDescription());
		        		editor.putString(MARKET_ID+result.getId(), result.getMarketId());
		        		editor.putString(INTERVAL+result.getId(), result.getInterval());
		        		editor.commit();
					}
					
				}
										
			}
		 }
		
		private final String HIDE = "hide";
		
		/**
		 * Each prefix is joined with an advert id. CURRENT_ADVERT_ID is also written bare to hold
		 * the latest stored id.
		 */
		private final String CURRENT_ADVERT_ID = "PREFS_CURRENT_ADVERT_ID";
		private final String ICON = "PREFS_ADVERT_ICON_";
		private final String TITLE = "PREFS_ADVERT_TITLE_";
		private final String DESCRIPTION = "PREFS_ADVERT_DESCRIPTION_";
		private final String IS_SHOW_NEGATIVE = "PREFS_ADVERT_IS_SHOW_NEGATIVE_";
		private final String MARKET_ID = "PREFS_ADVERT_MARKET_ID_";
		private final String INTERVAL = "PREFS_ADVERT_INTERVAL_";
		private final String LAST_SHOW = "PREFS_ADVERT_LAST_SHOW_";
		
		private final String USER_WAS_MARKET = "USER_WAS_MARKET";
		private final String USER_PRESS_NO = "USER_PRESS_NO";
		
		
		Context _Context;
		
		/**
		 * The button listeners read this field at click time, so they act on the advert from the
		 * most recent showDialog call.
		 */
		AdvertModel _CurrentAdvert = null;
		
		public AdvertHelper(Context c){
			_Context = c;
		}
		
		/**
		 * Does nothing unless the model is filled and isNeedShow allows it.
		 */
		public void showAdvertDialog(AdvertModel advObj, boolean isShowNegativeButton){			
			
		if(advObj.isFilled()){
			if(isNeedShow(advObj))
				showDialog(advObj, isShowNegativeButton);
			}				
		}			
		
		private void showDialog(AdvertModel advObj, boolean isShowNegativeButton){
						
			
			AlertDialog.Builder builder = new AlertDialog.Builder(_Context);
			// Get the layout inflater
			LayoutInflater inflater = (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View viewContent =  inflater.inflate(R.layout.dialog_advert, null);
			
			((TextView) viewContent.findViewById(R.id.advert_description)).setText(advObj.getDescription());
			
			if (advObj.getIconFileName() != null && !advObj.getIconFileName().equalsIgnoreCase("")) {
				 ((ImageView) viewContent.findViewById(R.id.advert_icon)).setImageBitmap(BitmapHelper.getFromFile(advObj.getIconFileName()));
			}			
			else
			{
				((ImageView) viewContent.findViewById(R.id.advert_icon)).setImageResource(advObj.getResIconId());
			}
			
			_CurrentAdvert = advObj;
			
			// Set the layout for the dialog.
			builder.setView(viewContent)
			       .setTitle(advObj.getTitle())
			       .setPositiveButton(R.string.go_play_google, new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int which) {			        	   
			        	   
			        	   dialog.dismiss();			        	     
			        	   
			        	   SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
			        	   SharedPreferences.Editor editor = sp.edit();
			        	   
			        		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			        		editor.putBoolean(USER_WAS_MARKET+_CurrentAdvert.getId(), true);
			        		editor.commit();
			        		goToMarket.setData(Uri.parse("market://details?id="+_CurrentAdvert.getMarketId()));
			        		_Context.startActivity(goToMarket);
			        		
			           }
			       })
			       .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// User cancelled the dialog
							dialog.dismiss();
						}
					});
			// No records a permanent refusal, just as the market button does through
			// USER_WAS_MARKET. Later only dismisses, leaving the interval in charge.
			if(isShowNegativeButton){
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						dialog.dismiss();
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
			        	SharedPreferences.Editor editor = sp.edit();
			        	editor.putBoolean(USER_PRESS_NO+_CurrentAdvert.getId(), true);
			        	editor.commit();
					}
				});
			}
			  
			
			// Saved when the dialog is built, before any button is pressed, so the interval counts
			// from display.
			saveLong(LAST_SHOW+_CurrentAdvert.getId(), new Date().getTime());
			
			builder.create().show();
		}
		
		/**
		 * Returns false in four cases: the id was never stored (the lookup defaults to HIDE), the
		 * market id is absent or equals this app's package, the user pressed No, or the user
		 * already went to the market. Otherwise an advert never shown is due, and a shown one is
		 * due once the elapsed milliseconds reach its interval.
		 */
		private boolean isNeedShow(AdvertModel advObj) {
			boolean isNeed = false;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
			Date d = new Date();
		    long nLastShow = sp.getLong(LAST_SHOW+advObj.getId(), 0);
		    String sPackageName =_Context.getApplicationInfo().packageName; 
		    if(sp.getString(CURRENT_ADVERT_ID+advObj.getId(), HIDE).equalsIgnoreCase(HIDE) || 
		    		sp.getString(MARKET_ID+advObj.getId(), sPackageName).equalsIgnoreCase(sPackageName)
		    		|| sp.getBoolean(USER_PRESS_NO+advObj.getId(), false)
		    		|| sp.getBoolean(USER_WAS_MARKET+advObj.getId(), false)
		    		)
		    {
		    	isNeed = false;
		    }
		    else
		    {
		    	if(nLastShow != 0){
		    		// An empty interval yields Long.MIN_VALUE, so this comparison always passes
		    		// and the advert is due on every call.
		    		long interval = getIntervalMillisecond(advObj.getInterval());
		    		if(interval<=d.getTime() - nLastShow){
		    			isNeed=true;
		    		}
		    		else
		    		{
		    			isNeed=false;		   		    			
		    		}		    		
		    	}
		    	else
		    	{
		    		isNeed=true;
		    	}
		    }
			return isNeed;
		}

		/**
		 * Reads a count followed by an optional unit: d for days, h for hours, w for weeks. Any
		 * other trailing non-digit is dropped and minutes are assumed. For example, "3d" gives
		 * 259200000, "90" gives 5400000 and "15m" gives 900000. A non-numeric count makes
		 * Long.parseLong throw NumberFormatException.
		 */
		private long getIntervalMillisecond(String sInterval){
			long lInterval = Long.MIN_VALUE;
			if(!sInterval.equalsIgnoreCase("")){
				char cUnit = sInterval.toCharArray()[sInterval.length()-1];
				long nUnitMillis=60000;
				if(cUnit=='d')
					nUnitMillis=1000*60*60*24;
				else if(cUnit=='h')
					nUnitMillis=1000*60*60;
				else if(cUnit=='w')
					nUnitMillis=1000*60*60*24*7;
		    
				// A last character that is a digit is part of the count, not a unit.
				lInterval=Long.parseLong((Character.isDigit(cUnit) ? sInterval : sInterval.substring(0, sInterval.length()-1)).trim())*nUnitMillis;
			}
		    
		    return lInterval;
		}
			
	    
	    /**
	     * Refuses null, ".", ".." and any name with a path part or slash, so "a/b" fails while
	     * "ad1" passes. This keeps the icon download inside _sDirpath.
	     */
	    private boolean isPlainFileName(String sName){
	        if(sName == null || sName.equals(".") || sName.equals(".."))
	            return false;
	        return new File(sName).getName().equals(sName) && sName.indexOf('/') < 0 && sName.indexOf('\\') < 0;
	    }
	    
	    private void saveLong(String sKey, long nValue){
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
	        SharedPreferences.Editor editor = sp.edit();	        
	        editor.putLong(sKey, nValue);	        
	        editor.commit();
	    }
	    
    /**
     * Uses the given context rather than _Context. Missing keys become empty strings, the
     * negative-button flag defaults to false, and the icon URL is left empty in favour of the
     * stored local path.
     */
    public AdvertModel Desirialize(Context context, String advertID) {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    	AdvertModel result = new AdvertModel(
    			advertID, 
    			sp.getString(TITLE+advertID, ""),
    			sp.getString(DESCRIPTION+advertID, ""),
    			"", // url icon download 
    			sp.getString(MARKET_ID+advertID, ""), 
    			sp.getString(INTERVAL+advertID, ""), 
    			sp.getBoolean(IS_SHOW_NEGATIVE+advertID, false)); 
    	
    	result.setIconFileName(sp.getString(ICON+advertID, ""));
    	
    	return result;
    }
}
