/*
 * Tests the digests page, a grid on page 0 of the main screen. The bundled entries always show;
 * the entry the server sends is stored once and shows on the next start. The server is asked only
 * once LAST_UPDATE_DIGESTS is at least two days old, and tapping an entry launches an installed
 * app or opens its market page. stored asks DBProvider by market id, and titles keeps the part of
 * each grid row before " / ".
 */
package lia.recipes.meat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import java.util.List;

import org.junit.Test;

import vaha.recipesbase.DigestsUpdater;
import vaha.recipesbase.R;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.fragments.DigestsFragment;
import vaha.recipesbase.models.DigestLink;

public class DigestsTest extends AppTest {
    /**
     * The three entries shown with no server; equality checks depend on this order.
     */
    static final List<String> BUNDLED = List.of("Рыбные рецепты", "Салаты", "Выпечка");

    @Test
    public void bundledDigestsShowAndTheServedOneIsStoredOnceAndListedNextTime() {
        MainActivity main = startMain();
        assertTrue(titles(main).containsAll(BUNDLED));
        // The download does not finish inside startMain, so the test waits up to 5 s for the soups
        // entry to reach the database.
        assertTrue(AppHost.settleUntil(() -> stored("lia.recipes.soups"), 5000));

        host.back();
        // Backing out of main and starting again makes a new MainActivity, and host.follow returns
        // it; the stored entry now comes fourth.
        host.start();
        main = (MainActivity) host.follow();
        assertEquals(List.of("Рыбные рецепты", "Салаты", "Выпечка", "Супы"), titles(main));

        // Removing the timestamp makes the next update ask the server again; the count stays 4, so
        // the same digest is not stored twice.
        prefs().edit().remove("LAST_UPDATE_DIGESTS").commit();
        new DigestsUpdater(host.app).update();
        // A condition that is never true simply runs the host for the full 1500 ms before the page
        // is redrawn.
        AppHost.settleUntil(() -> false, 1500);
        ((DigestsFragment) page(main, 0)).updateView();
        assertEquals(4, titles(main).size());
    }

    @Test
    public void withTheServerDownTheBundledDigestsStillShow() {
        AppHost.stopDigestsServer();
        try {
            MainActivity main = startMain();
            AppHost.settleUntil(() -> false, 1000);
            ((DigestsFragment) page(main, 0)).updateView();
            assertEquals(BUNDLED, titles(main));
        } finally {
            // Runs even if an assertion fails, so later tests still find the server.
            AppHost.startDigestsServer();
        }
    }

    @Test
    public void serverIsAskedAtMostEveryTwoDays() {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        prefs().edit()
                .putLong("LAST_UPDATE_DIGESTS", System.currentTimeMillis() - day).commit();
        startMain();
        AppHost.settleUntil(() -> false, 1000);
        assertFalse(stored("lia.recipes.soups"));

        prefs().edit()
                .putLong("LAST_UPDATE_DIGESTS", System.currentTimeMillis() - 2 * day).commit();
        new DigestsUpdater(host.app).update();
        assertTrue(AppHost.settleUntil(() -> stored("lia.recipes.soups"), 5000));
    }

    @Test
    public void tapLaunchesAnInstalledAppOrOpensTheMarketPageOfTheTappedDigest() {
        // Only the salads package is registered, with a launcher filter; fish at position 0 is not
        // installed and goes to the market, while salads at position 1 is launched.
        ComponentName salads = new ComponentName("lia.recipes.salads", "lia.recipes.salads.Start");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(salads);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(salads, launcher);
        MainActivity main = startMain();
        GridView grid = grid(main);

        grid.performItemClick(null, 0, 0);
        assertEquals("market://details?id=lia.recipes.fish", shadowOf(main).getNextStartedActivity().getDataString());
        grid.performItemClick(null, 1, 0);
        assertEquals(salads, shadowOf(main).getNextStartedActivity().getComponent());
    }

    private boolean stored(String marketId) {
        // Builds a DigestLink from the market id and asks DBProvider whether it is in the
        // database.
        return new DBProvider(host.app).isDigestInDB(new DigestLink((android.graphics.Bitmap) null, "", "", marketId));
    }

    private static GridView grid(MainActivity main) {
        return (GridView) page(main, 0).getView().findViewById(R.id.categories_grid);
    }

    private static List<String> titles(MainActivity main) {
        return rows(grid(main)).stream().map(row -> row.split(" / ")[0]).toList();
    }
}
