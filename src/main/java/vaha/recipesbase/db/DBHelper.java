/*
 * Opens a database copied from assets into the storage folder saved in preferences. It is either
 * the default one, with name and version from resources, or any name and version passed in.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;

import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;

public class DBHelper extends SQLiteAssetHelper {

    private String mDBName = "";

    public DBHelper(Context context) {
        super(context, context.getString(R.string.db_name), DBHelper.getDir(context), null, context.getResources().getInteger(R.integer.db_version));
        // Any older copy is replaced from the asset rather than upgraded.
        setForcedUpgradeVersion(context.getResources().getInteger(R.integer.db_version));
    }

    public DBHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, DBHelper.getDir(context), null, dbVersion);
        setForcedUpgradeVersion(dbVersion);
        // Only this constructor records the name, so getDBName returns an empty string for the
        // default database.
        mDBName = dbName;
    }

    public static String getDir(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("APP_STORAGE", null) + File.separator + RecipesApp.DATA_FOLDER;
    }

    public String getDBName() {
        return mDBName;
    }

}
