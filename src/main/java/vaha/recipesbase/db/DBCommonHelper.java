/*
 * Opens the shared common database, which SQLiteAssetHelper copies from the app's assets into the
 * storage folder saved in preferences. Its name and version come from resources.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;

import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;

public class DBCommonHelper extends SQLiteAssetHelper {

    public DBCommonHelper(Context context) {
        super(context, context.getString(R.string.common_db_name), DBCommonHelper.getDir(context), null, context.getResources().getInteger(R.integer.common_db_version));
        // With the forced-upgrade version equal to the current version, an older copy is replaced
        // by the asset instead of being upgraded in place.
        setForcedUpgradeVersion(context.getResources().getInteger(R.integer.common_db_version));
    }

    public static String getDir(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // If APP_STORAGE was never saved, the path begins with the literal text null.
        return sp.getString("APP_STORAGE", null) + File.separator + RecipesApp.DATA_FOLDER;
    }
}
