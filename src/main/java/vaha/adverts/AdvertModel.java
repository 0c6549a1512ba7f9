/*
 * Describes one promotional dialog entry and decides whether it should be shown. An entry is
 * filled in one of three ways: by Simple XML from element attributes, from default
 * SharedPreferences keys made of a prefix plus the id, or directly by a constructor. isNeedShow
 * reads per-id flags and a last-show timestamp from those preferences, and saveLastShow,
 * saveUserPressNo and startPositiveAction write them, so those keys are the state shared between
 * calls. saveToPreferences writes the same keys that the Context constructor reads back.
 */
package vaha.adverts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Date;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import vaha.android.interfaces.ITrackerProvider;

@Root
public class AdvertModel implements Comparable<AdvertModel> {
	/**
	 * An id equal to this value, ignoring case, makes isNeedShow return false.
	 */
	private final String HIDE = "hide";

	private final String CURRENT_ADVERT_ID = "PREFS_CURRENT_ADVERT_ID";
	/**
	 * Each key prefix is concatenated with the advert id, so every advert gets its own set of
	 * preference entries.
	 */
	private final String MARKET_ID = "PREFS_ADVERT_MARKET_ID_";
	
	/**
	 * Protected so that subclasses read the same last-show timestamp key in their own isNeedShow.
	 */
	protected final String LAST_SHOW = "PREFS_ADVERT_LAST_SHOW_";
	
	private final String ICON = "PREFS_ADVERT_ICON_";
	private final String TITLE = "PREFS_ADVERT_TITLE_";
	private final String DESCRIPTION = "PREFS_ADVERT_DESCRIPTION_";
	private final String INTERVAL = "PREFS_ADVERT_INTERVAL_";
	
	/**
	 * Per-id flags that startPositiveAction and saveUserPressNo set to true; once either is set,
	 * isNeedShow returns false for good.
	 */
	protected final String USER_WAS_MARKET = "USER_WAS_MARKET"; 
	protected final String USER_PRESS_NO = "USER_PRESS_NO";

	private final String IS_SHOW_NEGATIVE = "IS_SHOW_NEGATIVE_";

	@Attribute(name = "Id")
	protected String msId = "";
	
	@Attribute(name = "Title")
	protected String msTitle = "";

	@Attribute(name = "Description")
	protected String msDescription = "";

	@Attribute(name = "Icon")
	protected String msIcon = "";

	@Attribute(name = "MarketId")
	protected String msMarketId = "";

	@Attribute(name = "Interval")
	protected String msInterval = "";
	
	@Attribute(name = "IsShowNegative")
	protected boolean mIsShowNegative = false;
	
	/**
	 * Holds the local icon path, which is not an XML attribute, so only the Context constructor or
	 * setIconFileName fill it.
	 */
	private String msIconFileName = "";
	protected ITrackerProvider mITrackerProvider;
	/**
	 * A value of -1 means no drawable resource; isFilled treats any other value as an icon being
	 * present.
	 */
	protected int mnIconResId = -1;
	protected int mnPositivActionId = -1;

	public AdvertModel() {
	}
	
	/**
	 * Rebuilds an advert from the keys saveToPreferences wrote. A missing key yields an empty
	 * string or false, and msIcon stays empty because only the local icon path is stored.
	 */
	public AdvertModel(String sId, Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		msId = sId;
		msTitle = sp.getString(TITLE+sId, "");
		msDescription= sp.getString(DESCRIPTION+sId, "");
		msIconFileName= sp.getString(ICON+sId, "");
		
		msMarketId = sp.getString(MARKET_ID+sId, "");
		msInterval = sp.getString(INTERVAL+sId, "");
		mIsShowNegative = sp.getBoolean(IS_SHOW_NEGATIVE+sId, false);
	}
	
	/**
	 * Uses a drawable resource instead of a downloaded icon, so msIcon is null and mIsShowNegative
	 * stays false.
	 */
	public AdvertModel(String sId, String sTitle, String sDescription,
			int nIconResId, String sMarketId, String sInterval) {
		msId = sId;
		msTitle = sTitle;
		msDescription = sDescription;
		msIcon = null;
		msMarketId = sMarketId;
		msInterval = sInterval;
		mnIconResId = nIconResId;
	}
	
	/**
	 * Simple XML binds each parameter to the element attribute of the same name.
	 */
	public AdvertModel(@Attribute(name = "Id") String sId,
			@Attribute(name = "Title") String sTitle,
			@Attribute(name = "Description") String sDescription,
			@Attribute(name = "Icon") String sIcon,
			@Attribute(name = "MarketId") String sMarketId,
			@Attribute(name = "Interval") String sInterval,
			@Attribute(name = "IsShowNegative") boolean isShowNegative) {
		msId = sId;
		msTitle = sTitle;
		msDescription = sDescription;
		msIcon = sIcon;
		msMarketId = sMarketId;
		msInterval = sInterval;
		mIsShowNegative = isShowNegative;
	}
	
	/**
	 * Requires an icon (a file path or a resource id) plus a non-empty title and description.
	 */
	public boolean isFilled(){
		return (!msIconFileName.equalsIgnoreCase("") || mnIconResId != -1) && !msTitle.equalsIgnoreCase("") && !msDescription.equalsIgnoreCase("");
	}

	public String getTitle() {
		return msTitle;
	}

	public String getIconUrl() {
		return msIcon;
	}

	public String getId() {
		return msId;
	}

	public String getInterval() {
		return msInterval;
	}

	public String getMarketId() {
		return msMarketId;
	}

	public String getDescription() {
		return msDescription;
	}
	
	public void setIconFileName(String sIcon){
		msIconFileName = sIcon;
	}

	public String getIconFileName(){
		return msIconFileName;
	}
	
	public int getResIconId() {
		return mnIconResId;
	}

	public boolean isShowNegative() {
		return mIsShowNegative;
	}

	/**
	 * Checks run in this order: the hide id, an advert that promotes this same app, a user
	 * refusal, an earlier market visit, and an interval that has not yet elapsed. A timestamp of 0
	 * means the advert was never shown, so it passes. Example: with interval "2h" and the last
	 * show one hour ago, 7,200,000 > 3,600,000, so the method returns false.
	 */
	public boolean isNeedShow(Context context) {
		if(AdvertManager.IS_DEBUG)
			return true;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Date dtNow = new Date();
		long nLastShow = sp.getLong(LAST_SHOW + getId(), 0);
		String sPackageName = context.getApplicationInfo().packageName;

		if (msId.equalsIgnoreCase(HIDE)) {
			return false;
		} else if (msMarketId.equalsIgnoreCase(sPackageName)) {
			return false;
		} else if (sp.getBoolean(USER_PRESS_NO + msId, false)) {
			return false;
		} else if (sp.getBoolean(USER_WAS_MARKET + msId, false)) {
			return false;
		} else if (nLastShow != 0
				&& (getIntervalMillisecond(getInterval()) > (dtNow.getTime() - nLastShow))) {
			return false;
		} else {
			return true;
		}
	}
	
	// Interval is a number followed by a unit letter (d, h, w; anything else means minutes)
	protected long getIntervalMillisecond(String sInterval) {
		// An empty interval returns Long.MIN_VALUE, which is never greater than the elapsed time,
		// so it never blocks display in isNeedShow.
		long nRes = Long.MIN_VALUE;
		if (!sInterval.equalsIgnoreCase("")) {
			// The unit comparison is case-sensitive, so "D" or "H" fall through to minutes.
			char cUnit = sInterval.toCharArray()[sInterval.length() - 1];
			// Example: "2h" gives a unit of 60,000 × 60 = 3,600,000 and a count of 2, for
			// 7,200,000 ms. "30" ends in a digit, so it stays in minutes: 1,800,000 ms. A
			// non-numeric count such as "xh" makes Long.parseLong throw NumberFormatException.
			long nUnitMillis = 1000 * 60; // minute
			if (cUnit == 'd') // day
				nUnitMillis *= 60 * 24;
			else if (cUnit == 'h') // hour
				nUnitMillis *= 60;
			else if (cUnit == 'w') // week
				nUnitMillis *= 60 * 24 * 7;

			// A last character that is a digit is part of the count, not a unit.
			nRes = Long.parseLong((Character.isDigit(cUnit) ? sInterval : sInterval.substring(0, sInterval.length() - 1)).trim()) * nUnitMillis;
		}
		return nRes;
	}

	public void saveUserPressNo(Context context, boolean checked) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		// Always stores true, which permanently suppresses this id in isNeedShow.
		editor.putBoolean(USER_PRESS_NO + msId, true);
		editor.commit();
	}

	public void saveLastShow(Context context, Date date) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		// isNeedShow measures the interval from this stored epoch time.
		editor.putLong(LAST_SHOW + msId, date.getTime());
		editor.commit();
	}

	@Override
	public int compareTo(AdvertModel another) {
		// Returns 0 for ids that match ignoring case and 1 for anything else, so the result
		// separates only equal from unequal ids and gives no ordering.
		return another.getId().equalsIgnoreCase(msId) ? 0 : 1;
	}

	public void saveToPreferences(Context context, String sDirIcon) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		// Stores the directory, then "/", then the id, which the Context constructor later reads
		// as the icon file name; no icon file is written here.
		editor.putString(ICON + msId, sDirIcon+"/"+msId);
		editor.putString(TITLE + msId, msTitle);
		editor.putString(DESCRIPTION + msId, msDescription);
		editor.putString(MARKET_ID + msId, msMarketId);
		editor.putString(INTERVAL + msId, msInterval);
		editor.putBoolean(IS_SHOW_NEGATIVE+msId, mIsShowNegative);
		editor.commit();
	}

	public void startPositiveAction(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        if(mITrackerProvider != null)
        	mITrackerProvider.getTracker(null).send(new HitBuilders.EventBuilder().setCategory("Своя реклама").setAction("Переход").build());
        // The flag is committed before the market activity starts, so the advert stays suppressed
        // even if the launch throws.
        editor.putBoolean(USER_WAS_MARKET + msId, true);
		editor.commit();
        marketIntent.setData(Uri.parse("market://details?id="+msMarketId));
        context.startActivity(marketIntent);
	}

	public int getPositivActionTitle() {
		return mnPositivActionId;
	}

	public Map<String, String> getEventBuilder() {
		// Builds the analytics event map for a shown dialog, labelled with the title; subclasses
		// override it with their own category.
		return new HitBuilders.EventBuilder().setCategory("Своя реклама").setAction("Показан диалог").setLabel(getTitle()).build();
	}

	public View getContentView(Context context) {
		return null;
	}
}
