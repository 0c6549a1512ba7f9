/*
 * Shared base for the app's Robolectric tests: newHost gives every test a fresh AppHost, and every
 * helper reaches the app only through that host and its activities. Most tests call startMain
 * first, because it gets past the storage choice and the change log dialog and returns the
 * MainActivity that page and menu read from. rows turns any adapter view into a list of row texts,
 * so a test can compare a whole screen with one List.of.
 */
package lia.recipes.meat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import vaha.recipesbase.R;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.adapters.MainAdapter;

/**
 * Each test runs the app as a new process under the host, the way a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Replaced before every test, so no activity stack or dialog carries over from one test to the
     * next.
     */
    protected AppHost host;

    @Before
    public void newHost() {
        host = new AppHost();
    }

    /** Starts the app, takes the device's storage and closes the change log. */
    protected MainActivity startMain() {
        host.start();
        host.tap("Память устройства");
        // Waits up to 5000 ms for the change log dialog to appear, so a missing dialog fails here
        // and not later at the tap on OK.
        assertTrue(AppHost.settleUntil(() -> AppHost.dialog() != null, 5000));
        host.tap("OK");
        return (MainActivity) host.top();
    }

    /** Taps through the rows of the current screen, from the main screen's "all" tab. */
    protected Activity open(String... rows) {
        for (String row : rows) {
            host.tap(row);
        }
        return host.top();
    }

    protected static Fragment page(MainActivity main, int position) {
        // Position is the main pager's page index; the subclasses use 0 for digests, 2 for
        // favourites and 3 for the basket.
        return ((MainAdapter) ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter()).getFragment(position);
    }

    /** The options menu as the action bar holds it. */
    protected static Menu menu(Activity activity) {
        // Finds the Toolbar under the decor view, so the items returned are the ones inflated into
        // the bar.
        return AppHost.find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(host.app);
    }

    /** Chooses the item of the popup menu that is open. */
    protected static void choose(int itemId) {
        // Only the latest popup is used, so the caller must open the popup, for example by
        // clicking a context button, just before calling this.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the click listener directly with the item found by id, then settles so the list or
        // screen has changed before the next assertion.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppHost.settle();
    }

    /** The texts of each row the list's adapter gives, headers left out. */
    protected static List<String> rows(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // A ListView with header views wraps its adapter, and unwrapping keeps the headers out, so
        // index 0 is the first real row.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list instead of an exception, so an unfilled list equals
        // List.of().
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is inflated anew with no convertView; tests split these strings on " / ",
            // which is how several texts in one row come out joined.
            rows.add(AppHost.texts(adapter.getView(i, null, list)));
        }
        return rows;
    }
}
