/*
 * Offers an in-app purchase in place of a market link: the positive action sends an optional
 * tracking event and passes the purchase id to the registered callback. isNeedShow drops the base
 * class's hide and same-package checks. Its first call only records a start time and returns
 * false, so the dialog first appears one full interval later.
 */
package vaha.adverts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Date;
import java.util.Map;

import vaha.android.interfaces.ITrackerProvider;

public class InAppPurchaseAdvertModel extends AdvertModel {

	private String msPurchaseId;
	/**
	 * Stays null until setCallbacks is called; startPositiveAction then only sends the tracking
	 * event.
	 */
	private InAppPurchaseCallbacks mCallbacks;
	
	public void setCallbacks(InAppPurchaseCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	/**
	 * msMarketId keeps its empty default and mIsShowNegative stays false.
	 */
	public InAppPurchaseAdvertModel(String sId, String sTitle, String sDescription, int resId, int actionTiltleRes, String sPurchaseId, String sInterval, ITrackerProvider tracker) {
		msId = sId;
		msTitle = sTitle;
		msDescription = sDescription;
		msIcon = null;
		msPurchaseId = sPurchaseId;
		msInterval = sInterval;
		mnIconResId = resId;
		mnPositivActionId = actionTiltleRes;
		mITrackerProvider = tracker;
	}

	@Override
	public void startPositiveAction(Context context) {
        if(mITrackerProvider != null)
        	mITrackerProvider.getTracker(null).send(new HitBuilders.EventBuilder().setCategory("Отключение рекламы").setAction("Отключение из диалога").build());
        if(mCallbacks != null)
        	mCallbacks.onByPurchase(msPurchaseId);
	}

	public interface InAppPurchaseCallbacks{
		public void onByPurchase(String sPurchaseId);
	}
	

	@Override
	public Map<String, String> getEventBuilder() {
		
		// Unlike the base class, this event map carries no title label.
		return new HitBuilders.EventBuilder().setCategory("Отключение рекламы").setAction("Показан диалог").build();
	}

	@Override
	public boolean isNeedShow(Context context) {
		if(AdvertManager.IS_DEBUG)
			return true;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Date dtNow = new Date();
		long nLastShow = sp.getLong(LAST_SHOW + getId(), 0);

		if(sp.getBoolean(USER_PRESS_NO + msId, false)){
			return false;
		} else if(sp.getBoolean(USER_WAS_MARKET + msId, false)){
			return false;
		} else if(nLastShow == 0) {
			Editor editor = sp.edit();
			editor.putLong(LAST_SHOW + msId, new Date().getTime());
			editor.commit();
			return false;
		} else if(getIntervalMillisecond(getInterval()) <= (dtNow.getTime() - nLastShow)){
			return true;
		}
		return false;
	}
	
}
