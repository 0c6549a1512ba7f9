/*
 * Asks the user to rate the running app. It is built from library string resources, a one-week
 * interval and the launcher icon found by name. Its positive action flags the market visit and
 * opens the store page of the current package instead of a configured market id. Its scheduling
 * matches InAppPurchaseAdvertModel, in that the first check only starts the clock.
 */
package vaha.adverts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Date;
import java.util.Map;

import vaha.additionallib.R;

public class ReviewModel extends AdvertModel {

	public ReviewModel(Context context){
		msInterval = "1w";
		msTitle = context.getString(R.string.review_title);
		msDescription = context.getString(R.string.review_description);
		mnPositivActionId = R.string.review_action;
		// getIdentifier returns 0 when no drawable named ic_launcher exists, and because 0 is not
		// -1, isFilled still counts it as an icon.
		mnIconResId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getApplicationInfo().packageName);
	}
	

	@Override
	public boolean isShowNegative() {
		// Always offers the negative button and ignores the stored flag.
		return true;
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

	@Override
	public void startPositiveAction(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        if(mITrackerProvider != null)
        	mITrackerProvider.getTracker(null).send(new HitBuilders.EventBuilder().setCategory("Оценить приложение").setAction("Переход из диалога").build());
        // Committed before the activity launch, so the request is suppressed from now on.
        editor.putBoolean(USER_WAS_MARKET + msId, true);
		editor.commit();
        // Uses the running package name, so no market id has to be configured.
        marketIntent.setData(Uri.parse("market://details?id="+context.getApplicationInfo().packageName));
        context.startActivity(marketIntent);
	}
	
	@Override
	public Map<String, String> getEventBuilder() {
		
		// The event map is labelled with the title resource text.
		return new HitBuilders.EventBuilder().setCategory("Оценить приложение").setAction("Показан диалог").setLabel(getTitle()).build();
	}
}
