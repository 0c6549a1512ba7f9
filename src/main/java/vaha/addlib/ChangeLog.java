/*
 * Detects the first start after a version change. It compares the installed version name with the
 * one saved in the default preferences, then saves the current name. getFullLogDialog builds the
 * dialog to show in that case. All the comparing happens in the constructor, so firstRun reports
 * what was true when the object was built.
 */
package vaha.addlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import vaha.additionallib.R;

/**
 * The change log, shown once after each new version.
 */
public class ChangeLog {

	/**
	 * Key in the default preferences under which the last seen version name is stored.
	 */
	static final String VERSION_KEY = "PREFS_CHANGELOG_VERSION";

	private final Context mContext;
	private final boolean mIsFirstRun;

	/**
	 * Compares the version seen last with this one and remembers this one.
	 */
	public ChangeLog(Context context) {
		mContext = context;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String sThisVersion;
		try {
			sThisVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			sThisVersion = "";
		}
		// A missing saved value never equals the current name, so a fresh install counts as a
		// first run too.
		mIsFirstRun = !sThisVersion.equals(sp.getString(VERSION_KEY, null));
		// commit writes before returning, so a second ChangeLog made right after finds the version
		// saved and reports no first run.
		sp.edit().putString(VERSION_KEY, sThisVersion).commit();
	}

	/**
	 * True on the first run of this version.
	 */
	public boolean firstRun() {
		return mIsFirstRun;
	}

	public AlertDialog getFullLogDialog() {
		// The OK button has a null listener, so it only closes the dialog.
		return new AlertDialog.Builder(mContext)
				.setTitle(R.string.changelog_title)
				.setMessage(R.string.changelog)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
