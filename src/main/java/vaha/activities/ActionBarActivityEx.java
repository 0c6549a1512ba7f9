/*
 * Base ActionBarActivity that ties together a progress view, an advert container and the
 * action-bar menu. Subclasses hand in views through setProgressView and setAdvertViewParent, then
 * switch between busy and idle with the setState overloads, which swap progress and advert
 * visibility and enable or disable every menu item. Adverts come from two paths: onResume creates
 * one banner kept in AdmobHelper and reparents it on later resumes, while reloadAds builds and
 * loads a banner owned by this activity. Both paths do nothing unless the Application implements
 * IAdvertApplication.
 */
package vaha.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import vaha.adverts.AdmobHelper;
import vaha.android.interfaces.IAdvertApplication;

import vik.android.helpers.SearchActionBarHelper;
import vik.android.models.StateActivity;

public class ActionBarActivityEx extends ActionBarActivity implements
		IActivityEx {

	protected AdView _adView;
	protected Menu _menuActionBar = null;
	/**
	 * Remembered so a state chosen before the menu exists is applied once onCreateOptionsMenu
	 * receives the menu.
	 */
	protected boolean _bIsMenuEnabled = true;
	protected View _viewProgress = null;
	protected TextView _txtvProcessName = null;
	protected TextView _txtvProcessDesc = null;
	protected final Handler _Handler = new Handler();
	protected LinearLayout _viewAdvertParent;
	protected SearchActionBarHelper _FilterHelper = null; 

	@Override
	public void setAdvertViewParent(View view){
		// The view must be a LinearLayout, or the cast throws ClassCastException.
		_viewAdvertParent = (LinearLayout)view;
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		_menuActionBar = menu;
		boolean bResult= super.onCreateOptionsMenu(menu);
		// Reapplies the stored flag, so calling setState(Process) before the menu was built still
		// leaves its items disabled.
		setEnabledActionBarMenu(_bIsMenuEnabled);
		return bResult;
	}
	public void reloadAds(){
		// The banner is built lazily; it stays null when the Application is not an
		// IAdvertApplication, and then nothing is loaded.
		if (_adView == null)
			createAdvertView();
		if (_adView == null)
			return;
		
		// Attaching only when the banner has no parent keeps repeated reloads from adding the same
		// view twice.
		if ((_adView.getParent()== null)&&(_viewAdvertParent!=null))
			_viewAdvertParent.addView(_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		_adView.loadAd(adRequest);
	}
	
	protected void createAdvertView(){
		
		if (!(getApplicationContext() instanceof IAdvertApplication))
			return;
		IAdvertApplication iApp = (IAdvertApplication)getApplicationContext();
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(iApp.getAdvertId());
		_adView = adView;
	}
	
	@Override
	public void setEnabledActionBarMenu(boolean value){
		_bIsMenuEnabled = value;
		if (_menuActionBar == null)
			return;
		
		int nIndex = 0;
		while (nIndex < _menuActionBar.size()){
			_menuActionBar.getItem(nIndex).setEnabled(value);
			nIndex++;
		}
	}
	
	@Override
	public void setState(StateActivity state){
		setState(state,0,0);
	}
	
	protected void setState(StateActivity state,int nResDescription){
		setState(state,nResDescription,0);
	}
	
	protected void setStateTitle(StateActivity state,int nTitle){
		setState(state,0,nTitle);
	}
	
	/**
	 * Both _viewProgress and _viewAdvertParent must already be set. Example: Process with a
	 * description id shows progress, hides the advert area, sets that text and disables the menu;
	 * any other state reverses the visibility and leaves both texts unchanged. An id of 0 means
	 * keep the current text.
	 */
	protected void setState(StateActivity state,int nResDescription,int nTitleRes){
		boolean bIsProcessSatate = (state == StateActivity.Process);
		
		_viewProgress.setVisibility(bIsProcessSatate ? View.VISIBLE : View.INVISIBLE);
		_viewAdvertParent.setVisibility(bIsProcessSatate ? View.INVISIBLE : View.VISIBLE);
		if (state == StateActivity.Process){
			if ((nResDescription != 0)&&(_txtvProcessDesc!= null))
				_txtvProcessDesc.setText(nResDescription);
			if ((nTitleRes != 0)&&(_txtvProcessName!= null))
				_txtvProcessName.setText(nTitleRes);
		}
		setEnabledActionBarMenu(!bIsProcessSatate);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (_FilterHelper != null){
			_FilterHelper.setPreSearchListener(null);
			_FilterHelper = null;
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = false;
		switch (item.getItemId()) {
		// The home (up) item closes this activity and is reported as handled.
		case android.R.id.home:
			finish();
			bResult = true;
			break;
		default:
			bResult = super.onOptionsItemSelected(item);
		}
		return bResult;

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!(getApplicationContext() instanceof IAdvertApplication))
			return;
		
		IAdvertApplication iApp = (IAdvertApplication)getApplicationContext();
		
		if (!iApp.getIsNeedShowAdvert())
			return;
		
		if (_viewAdvertParent != null)
			AdmobHelper.setParent(_viewAdvertParent);
		
		// A banner already held by AdmobHelper is reused, so later resumes only reparent it
		// instead of creating and loading another.
		if (AdmobHelper.getAdvert() != null)
			return;
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(iApp.getAdvertId());
		if (adView == null)
			return;

		AdmobHelper.setAdvert(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		AdmobHelper.getAdvert().loadAd(adRequest);
	}
	
	@Override
	public void setProgressView(View view) {
		_viewProgress = view;
	}
}
