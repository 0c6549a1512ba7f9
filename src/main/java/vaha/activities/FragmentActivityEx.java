/*
 * FragmentActivity base with the same busy and idle handling as the action-bar variant: setState
 * shows the progress view, hides the advert container and disables every options-menu item while
 * in Process, and reverses this otherwise. It keeps no banner of its own; adverts come only from
 * onResume, which creates one banner kept in AdmobHelper when the Application implements
 * IAdvertApplication and asks for adverts, and reparents it on later resumes.
 */
package vaha.activities;

import android.support.v4.app.FragmentActivity;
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

import vik.android.models.StateActivity;

public class FragmentActivityEx extends FragmentActivity implements IActivityEx {

	protected Menu _menuActionBar = null;
	protected boolean _bIsMenuEnabled = true;
	protected View _viewProgress = null;
	protected TextView _txtvProcessName = null;
	protected TextView _txtvProcessDesc = null;
	protected LinearLayout _viewAdvertParent;
	
	@Override
	public void setAdvertViewParent(View view){
		_viewAdvertParent = (LinearLayout)view;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		_menuActionBar = menu;
		boolean bResult= super.onCreateOptionsMenu(menu);
		// Applies any enabled state requested before the menu existed.
		setEnabledActionBarMenu(_bIsMenuEnabled);
		return bResult;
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
	public void setState(StateActivity state) {
		setState(state,0,0);
	}
	
	protected void setState(StateActivity state,int nResDescription){
		setState(state,nResDescription,0);
	}
	
	protected void setStateTitle(StateActivity state,int nTitle){
		setState(state,0,nTitle);
	}
	
	/**
	 * Requires setProgressView and setAdvertViewParent to have been called. Resource ids of 0
	 * leave the matching text unchanged, and texts change only in Process.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = false;
		// The home (up) item finishes the activity and is reported as handled.
		if (item.getItemId() == android.R.id.home){
			finish();
			bResult = true;
		} else
			bResult = super.onOptionsItemSelected(item);
		return bResult;

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!(getApplicationContext() instanceof IAdvertApplication))
			return;
		
		IAdvertApplication iApp = (IAdvertApplication)getApplicationContext();
		
		// Stops here when the application asks for no adverts, leaving the container as it is.
		if (!iApp.getIsNeedShowAdvert())
			return;
		
		if (_viewAdvertParent != null)
			AdmobHelper.setParent(_viewAdvertParent);
		
		// An existing shared banner is reused, so the advert request is sent only when no banner
		// exists yet.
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
