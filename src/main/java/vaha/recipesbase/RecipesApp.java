/*
 * Application object that serves app-wide state: a static favorites-refresh flag, advert settings
 * read from default shared preferences and resources, a lazily built storyboard and Analytics
 * tracker, and storage paths derived from the APP_STORAGE preference. New database providers are
 * created per call for a named database.
 */
package vaha.recipesbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

import vaha.addlib.ApplicationEx;
import vaha.android.interfaces.ITrackerProvider;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.IDBProvider;

public class RecipesApp extends ApplicationEx
        implements IRecipeApplication, ITrackerProvider {

    public final static String DATA_FOLDER = "liaRecipes";
    public final static String IS_NO_ADVERT = "IS_NO_ADVERT";
    public final static String NEED_SHOW_TOOLTIP_MAIN = "NEED_SHOW_TOOLTIP_MAIN";
    /**
     * Temporary folder for put there unpacked recipes.
     */
    public final static String TEMP_FOLDER = "xDvCC15a4cEk83W";
    public final static String NEED_SHOW_TOOLTIP_RECIPE = "NEED_SHOW_TOOLTIP_RECIPE_1.1.7";

    /**
     * Static, so one value is shared across the whole process; setIsNeedUpdateFavorites writes it
     * and getIsNeedUpdateFavorites reads it.
     */
    private static boolean _bIsNeedUpdateFavorites = false;
    protected Boolean mIsPremiumVersion = null;
    protected IStoryboard mIStoryboard = null;

    Tracker mTracker = null;

    /**
     * Tells whether favorites need to be updated.
     *
     * @return false if updateView not need,
     * in other case true.
     */
    public static boolean getIsNeedUpdateFavorites() {
        return _bIsNeedUpdateFavorites;
    }

    /**
     * Method set favorite update flag on new value.
     *
     * @param value new value of change favorites.
     */
    public static void setIsNeedUpdateFavorites(boolean value) {
        _bIsNeedUpdateFavorites = value;
    }

    @Override
    public Boolean getIsNeedShowAdvert() {
        Boolean fIsNeedShowAdvert = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // IS_NO_ADVERT defaults to false when absent, so adverts show until that preference is
        // stored as true; the initial true above is always overwritten here.
        fIsNeedShowAdvert = !sp.getBoolean(IS_NO_ADVERT, false);
        return fIsNeedShowAdvert;
    }

    @Override
    public IStoryboard getStoryboard() {
        // Built on the first call and returned on later ones, so callers share one instance while
        // the field stays set.
        if (null == mIStoryboard) {
            mIStoryboard = new Storyboard();
        }

        return mIStoryboard;
    }

    @Override
    public IDBProvider getNewDBProvider(Context context, String dbName) {
        return new DBProvider(context, dbName);
    }

    /**
     * Returns path of temporary directory for application.
     */
    public static String tempDirectory(Context context) {
        // Example: with APP_STORAGE "/sdcard" and "/" as separator this yields
        // "/sdcard/liaRecipes/" followed by TEMP_FOLDER.
        return RecipesApp.getDir(context) + File.separator + TEMP_FOLDER;
    }

    @Override
    public String getAdvertId() {
        return getResources().getString(R.string.banner_ads_id);
    }

    public static String getDir(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset APP_STORAGE yields null, which string concatenation turns into the text "null",
        // giving "null/liaRecipes".
        return sp.getString("APP_STORAGE", null) + File.separator + RecipesApp.DATA_FOLDER;
    }

    /**
     * Gets the default {@link com.google.android.gms.analytics.Tracker} for this {@link android.app.Application}.
     *
     * @return tracker
     */
    @Override
    synchronized public Tracker getTracker(Object object) {
        // The method is synchronized, so concurrent first calls build only one tracker; the
        // argument is not used.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
