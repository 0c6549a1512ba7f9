/*
 * Reports whether the screen is extra large, and manages the storage folder preference.
 * isNeedSelectDirectory tells when a choice is required. showSelectStorageDlg offers the candidate
 * folders, saves the one picked under APP_STORAGE, and only then calls the caller's listener.
 */
package vik.android.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen size class and the choice of the storage folder that the databases live under.
 */
public class DeviceHelper {

	/**
	 * Preference that holds the chosen storage folder; the databases use its "liaRecipes"
	 * subfolder.
	 */
	public static final String APP_STORAGE = "APP_STORAGE";

	public static boolean isXLargeScreen(Context context) {
		// The mask isolates the size bits of screenLayout from its other flags before the
		// comparison.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * True while no storage folder is saved, or the saved one is gone (a card taken out).
	 */
	public static boolean isNeedSelectDirectory(Context context) {
		// Reads the same default preferences that the storage dialog writes.
		String sDir = PreferenceManager.getDefaultSharedPreferences(context).getString(APP_STORAGE, null);
		// isDirectory is false both for a path that no longer exists and for one that is a plain
		// file.
		return sDir == null || !new File(sDir).isDirectory();
	}

	/**
	 * Offers the app's internal storage and, when mounted, the external storage. The choice is
	 * saved as APP_STORAGE, then the listener runs. The dialog can't be dismissed without a
	 * choice, since no database opens before one.
	 *
	 * @param title the dialog's title; null for the default one.
	 */
	public static void showSelectStorageDlg(final Activity activity, String title,
			final DialogInterface.OnClickListener listener) {
		// aDirs and aNames are parallel lists: the index the dialog reports for a tapped name
		// selects the path at the same index.
		final ArrayList<String> aDirs = new ArrayList<String>();
		ArrayList<String> aNames = new ArrayList<String>();

		// Internal storage is always offered and always comes first, so index 0 is always
		// internal.
		aDirs.add(activity.getFilesDir().getPath());
		aNames.add("Память устройства");

		// getExternalFilesDir can still return null while storage is mounted, hence the null check
		// below.
		File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? activity.getExternalFilesDir(null) : null;
		if (external != null) {
			aDirs.add(external.getPath());
			aNames.add("Карта памяти");
		}

		new AlertDialog.Builder(activity)
				.setTitle(title != null ? title : "Где хранить рецепты?")
				.setCancelable(false)
				.setItems(aNames.toArray(new String[aNames.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice is committed before the listener runs, so the listener
						// already sees isNeedSelectDirectory return false.
						PreferenceManager.getDefaultSharedPreferences(activity).edit()
								.putString(APP_STORAGE, aDirs.get(which)).commit();
						listener.onClick(dialog, which);
					}
				})
				.show();
	}
}
