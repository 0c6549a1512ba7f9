/*
 * Base activity for recipe-link lists that adds an action-bar search box and a rate-app menu item.
 * Typed text restarts loader 0, whose SearchCursorLoader queries a readable database for matching
 * links and hands the cursor to SearchAdapter as suggestions. Submitting the text opens the
 * filtered list, and tapping a suggestion opens that recipe. mDBName, set by subclasses, is shared
 * by the loader, the provider and the storyboard calls. Loader 0 is first initialised from
 * configureSearchMenu, once the options menu exists.
 */
package vaha.recipesbase.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;

import vaha.activities.ActionBarActivityEx;
import vaha.android.interfaces.ITrackerProvider;
import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.IStoryboard;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.SearchAdapter;
import vaha.recipesbase.db.DBHelper;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.models.RecipeLink;

public class ListBaseActivity extends ActionBarActivityEx implements SearchView.OnQueryTextListener, 
																	 SearchView.OnSuggestionListener, 
																	 LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * Database name passed to each loader, to DBProvider and to storyboard calls; subclasses set
     * it in onCreate.
     */
    protected String mDBName = "";
    protected MenuItem mmenuitemSearch = null;
    protected SearchAdapter mSearchAdapter = null;
    protected DBProvider mProvider = null;
    /**
     * Search text captured by each new SearchCursorLoader; it is reset to empty when the typed
     * text has 2 characters or fewer.
     */
    protected String msFilter  = "";
    protected ITrackerProvider mITrackerProvider = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application must implement ITrackerProvider, or this cast throws ClassCastException.
        mITrackerProvider = (ITrackerProvider) getApplication();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_links, menu);
        // If the inflated menu has no search item this is null, and configureSearchMenu then does
        // nothing.
        mmenuitemSearch = menu.findItem(R.id.main_menu_search);

        configureSearchMenu();

        return super.onCreateOptionsMenu(menu);
    }
    
    protected void configureSearchMenu() {
        if(mmenuitemSearch != null) {
            SearchView searchView = (SearchView)MenuItemCompat.getActionView(mmenuitemSearch);

            // The adapter starts without a cursor; onLoadFinished supplies one.
            mSearchAdapter = new SearchAdapter(this, null);

            searchView.setIconifiedByDefault(false);
            searchView.setQueryRefinementEnabled(true);
            searchView.setOnQueryTextListener(this);
            searchView.setSuggestionsAdapter(mSearchAdapter);
            searchView.setOnSuggestionListener(this);

            // Returning true from both callbacks lets the search item expand and collapse
            // normally.
            MenuItemCompat.setOnActionExpandListener(mmenuitemSearch, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public  boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;
                }
                @Override
                public  boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
            });
            // initLoader reuses loader 0 if it already exists, so recreating the menu does not
            // start a second query.
            getSupportLoaderManager().initLoader(0, null, this);
            mmenuitemSearch.setVisible(false);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean bResult = true;
        // Opens the store page built from this app's package name, first sending an analytics
        // event when a tracker provider is present.
        if(item.getItemId() == R.id.main_menu_rate) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);

            // Track a event.
            if(mITrackerProvider != null) {
                mITrackerProvider.getTracker(null).send(new HitBuilders.EventBuilder()
                        .setCategory("\u041e\u0446\u0435\u043d\u0438\u0442\u044c \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435")
                        .setAction("\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u0438\u0437 \u043c\u0435\u043d\u044e")
                        .build());
            }

            goToMarket.setData(Uri.parse("market://details?id=" + getApplicationInfo().packageName));
            startActivity(goToMarket);
        }
        else
            bResult = super.onOptionsItemSelected(item);

        return  bResult;
    }
    
    @Override
    public boolean onQueryTextChange(String filter) {
        try {
            msFilter = filter;
            // Example: "so" (2 characters) clears the filter, so the loader runs the placeholder
            // query; "sou" (3) searches. The loader is restarted either way so the suggestions
            // refresh.
            if (filter.length() > 2) {
                getSupportLoaderManager().restartLoader(0, null, this);
            } else {
                msFilter = "";
                getSupportLoaderManager().restartLoader(0, null, this);
            }
        } catch(Exception ex) {
        }

        // false tells SearchView to perform its default action of showing the available
        // suggestions.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String filter) {
        // Submitted text is passed on as typed, with no length threshold.
        Storyboard.startFiltered(this, filter, mDBName);
        return true;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // position indexes the adapter's current cursor, so it refers to the rows of the latest
        // load.
        RecipeLink link = mSearchAdapter.getLink(position);
        getStoryboard().startRecipe(this, link, mDBName, 0);

        // false leaves SearchView's default click behaviour in place after the recipe is started.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    /**
     * Created once, on first use, with the mDBName value current at that moment.
     */
    protected DBProvider getProvider() {
        if(mProvider == null) {
            mProvider = new DBProvider(this, mDBName);
        }
        return mProvider;
    }

    protected IStoryboard getStoryboard() {
        // Fails fast when the application does not provide a storyboard.
        if(!(getApplication() instanceof IRecipeApplication)) {
            throw new IllegalStateException("App implement IRecipeApplication.");
        }

        return ((IRecipeApplication)getApplication()).getStoryboard();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The loader copies msFilter and mDBName at construction, which is why text changes use
        // restartLoader to build a fresh one.
        return new SearchCursorLoader(this, msFilter, mDBName);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A null or closed cursor is not handed to the adapter.
        if(mSearchAdapter != null && cursor != null && !cursor.isClosed()) {
            mSearchAdapter.swapCursor(cursor);
        }
        else
            Log.v("RB", "OnLoadFinished: mAdapter is null");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        if(mSearchAdapter != null) {
            // Swapping in null drops the adapter's reference to a cursor the loader is releasing.
            mSearchAdapter.swapCursor(null);
        }
        else
            Log.v("RB", "OnLoadFinished: mAdapter is null");
    }

    static class SearchCursorLoader extends CursorLoader {
        Context mContext;
        String msFilter;
        String mDBName;
        String sFileName;

        public SearchCursorLoader(Context context, String filter, String dbName) {
            super(context);
            mContext = context;
            msFilter = filter;
            mDBName = dbName;

            String sDir;

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

            sDir = sp.getString("APP_STORAGE", null) + File.separator + RecipesApp.DATA_FOLDER;
            sFileName = sDir + "/" + context.getString(R.string.db_name);
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor = null;

            try {

            boolean bFilterIsEmpty = false;

            // An empty filter selects the placeholder query below.
            if(msFilter.length() == 0) bFilterIsEmpty = true;

            // Make the first letter of the filter capital.
            String sFirstLetter = "";
            String sCapitalizedFilter = "";

            if(msFilter != null && !bFilterIsEmpty) {
                // Example: "sou" gives first letter "S" and capitalised filter "Sou", so lowercase
                // and capitalised spellings both match.
                sFirstLetter = msFilter.toUpperCase().substring(0,1);
                sCapitalizedFilter = sFirstLetter+msFilter.substring(1);
            }

            SQLiteDatabase db;
            // Opens the database named by db_name with "filter" appended, version 1, not the one
            // named by mDBName.
            DBHelper dbF = new DBHelper(mContext, mContext.getString(R.string.db_name) + "filter", 1);
            db = dbF.getReadableDatabase();

            String sWhereTitle = "(rl_title LIKE ? OR rl_title LIKE ?)";
            String sWhereIngridients = "(r_ingredients LIKE ? OR r_ingredients LIKE ?)";
            String sSql = "SELECT  DISTINCT *  FROM recipeslinks";
            String[] selectionArgs = null;

            // For "sou" the arguments are "%sou%", "%Sou%", "%sou%", "%Sou%". The query matches
            // links with a positive recipe id by title, or links whose recipe's ingredients
            // contain the text.
            if (!bFilterIsEmpty) {
                sSql +=
                    " WHERE (rl_recipe_id>0  AND " + sWhereTitle + ") " +
                    " OR rl_recipe_id IN (SELECT _id FROM recipes WHERE " + sWhereIngridients + ")";
                // LIKE patterns are bound as arguments, in the order of the placeholders above.
                selectionArgs = new String[] {
                        "%" + msFilter + "%", "%" + sCapitalizedFilter + "%",
                        "%" + msFilter + "%", "%" + sCapitalizedFilter + "%" };
            } else {
                // With no filter, only rows whose rl_recipe_id is -2 are selected instead of the
                // whole table.
                sSql += " WHERE rl_recipe_id=-2";
            }

                cursor = db.rawQuery(sSql, selectionArgs);

            } catch (Exception ex) {
            }

            // Any exception while opening or querying leaves cursor null, which onLoadFinished
            // ignores.
            return  cursor;
        }
    }

}
