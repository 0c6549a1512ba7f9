/*
 * Robolectric tests of the app's advertising. They cover the rate and no-adverts menu items, the
 * billing answers that turn adverts off, the offer dialogs shown on returning to the main screen,
 * and the banner and interstitial on each screen. Each test seeds the default preferences with
 * keys the app reads, drives screens through the host and the base test's helpers, then checks
 * preferences and views. The private helpers at the end read what the screen holds.
 */
package lia.recipes.meat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Test;

import vaha.recipesbase.R;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.activities.MainActivity;

public class AdvertsTest extends AppTest {
    /**
     * One minute in milliseconds, the unit of System.currentTimeMillis, so the offsets below read
     * as minutes, hours or days before now.
     */
    static final long MINUTE = 60 * 1000L;

    /**
     * The rate item must start a view intent on the market page of this app's package.
     */
    @Test
    public void rateOpensTheAppsMarketPage() {
        MainActivity main = startMain();
        menu(main).performIdentifierAction(R.id.main_menu_rate, 0);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=lia.recipes.meat", market.getDataString());
    }

    @Test
    public void noAdvertsAsksBillingWhichAnswersUnpaidSoAdvertsStay() {
        MainActivity main = startMain();
        menu(main).performIdentifierAction(R.id.main_menu_no_advert, 0);
        AppHost.settle();
        assertFalse(prefs().getBoolean("IS_NO_ADVERT", false));
        assertTrue(banner(main, R.id.main_advertparent));
        assertTrue(menu(main).findItem(R.id.main_menu_no_advert).isVisible());
    }

    /**
     * Recording the product as owned before start makes the same item set IS_NO_ADVERT and drop
     * the banner. The test rebuilds the menu and settles before checking that the item is hidden.
     */
    @Test
    public void ownedNoAdvertsRemovesTheBannerAndHidesTheItem() {
        host.billing.recordOwned("noadvert");
        MainActivity main = startMain();
        menu(main).performIdentifierAction(R.id.main_menu_no_advert, 0);
        AppHost.settle();
        assertTrue(prefs().getBoolean("IS_NO_ADVERT", false));
        assertFalse(banner(main, R.id.main_advertparent));
        main.supportInvalidateOptionsMenu();
        AppHost.settle();
        assertFalse(menu(main).findItem(R.id.main_menu_no_advert).isVisible());
    }

    /**
     * Three results in turn: canceled with purchase data, OK without data, then OK with data. Only
     * the last, OK and carrying the noadvert product, sets the flag and removes the banner.
     */
    @Test
    public void purchaseResultTurnsAdvertsOffOnlyWhenOk() {
        MainActivity main = startMain();
        Intent purchase = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"noadvert\"}")
                .putExtra("RESPONSE_CODE", 0);
        main.onActivityResult(Storyboard.BUY_PURCHASE_ACTIVITY, Activity.RESULT_CANCELED, purchase);
        assertFalse(prefs().getBoolean("IS_NO_ADVERT", false));
        assertTrue(banner(main, R.id.main_advertparent));
        main.onActivityResult(Storyboard.BUY_PURCHASE_ACTIVITY, Activity.RESULT_OK, new Intent());
        assertFalse(prefs().getBoolean("IS_NO_ADVERT", false));
        main.onActivityResult(Storyboard.BUY_PURCHASE_ACTIVITY, Activity.RESULT_OK, purchase);
        assertTrue(prefs().getBoolean("IS_NO_ADVERT", false));
        assertFalse(banner(main, R.id.main_advertparent));
    }

    /**
     * Seeds every saved value of an advert with id grill, so returning to main shows its dialog
     * under the saved title. The market button opens the saved package and records the visit,
     * after which returning shows no dialog.
     */
    @Test
    public void ownAdvertFromPreferencesShowsOnReturnAndMarketIsRecorded() {
        prefs().edit().putString("PREFS_CURRENT_ADVERT_ID", "grill")
                .putString("PREFS_ADVERT_TITLE_grill", "Гриль")
                .putString("PREFS_ADVERT_DESCRIPTION_grill", "Рецепты для гриля")
                .putString("PREFS_ADVERT_ICON_grill", "icon-file")
                .putString("PREFS_ADVERT_MARKET_ID_grill", "lia.recipes.grill")
                .putString("PREFS_ADVERT_INTERVAL_grill", "1d").commit();
        MainActivity main = startMain();
        AlertDialog dialog = returnToMain();
        assertEquals("Гриль", shadowOf(dialog).getTitle());
        host.tap("Открыть Google Play");
        assertEquals("market://details?id=lia.recipes.grill", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean("USER_WAS_MARKETgrill", false));
        assertNull(returnToMain());
    }

    /**
     * An advert id with none of its values saved shows nothing on the first return. Once the
     * last-shown time is three minutes back, the rate offer gets the turn. The eight-day-old value
     * here is the same one the next test uses for the rate offer.
     */
    @Test
    public void ownAdvertIdWithoutItsSavedValuesGivesItsTurnToTheNextOffer() {
        long now = System.currentTimeMillis();
        prefs().edit().putString("PREFS_CURRENT_ADVERT_ID", "grill")
                .putLong("PREFS_ADVERT_LAST_SHOW_", now - 8 * 24 * 60 * MINUTE).commit();
        startMain();
        assertNull(returnToMain());
        prefs().edit().putLong("PREFS_ADVERTMAN_LAST_SHOW_ADVERT", now - 3 * MINUTE).commit();
        assertEquals("Оцените приложение", shadowOf(returnToMain()).getTitle());
    }

    /**
     * The eight-day and six-hour timestamps make the rate offer and then the no-adverts offer due.
     * Declining rate sets USER_PRESS_NO, and an immediate second return shows nothing. Moving the
     * last advert time three minutes back lets the no-adverts offer show, which "Позже" then
     * closes.
     */
    @Test
    public void rateAndNoAdsOffersComeInTurnAtMostOneEveryTwoMinutes() {
        long now = System.currentTimeMillis();
        prefs().edit().putLong("PREFS_ADVERT_LAST_SHOW_", now - 8 * 24 * 60 * MINUTE)
                .putLong("PREFS_ADVERT_LAST_SHOW_inapppurchase", now - 6 * 60 * MINUTE).commit();
        startMain();
        AlertDialog rate = returnToMain();
        assertEquals("Оцените приложение", shadowOf(rate).getTitle());
        host.tap("Нет, спасибо");
        assertTrue(prefs().getBoolean("USER_PRESS_NO", false));
        assertNull(returnToMain());

        prefs().edit().putLong("PREFS_ADVERTMAN_LAST_SHOW_ADVERT", now - 3 * MINUTE).commit();
        AlertDialog noAds = returnToMain();
        assertEquals("Мясные рецепты без рекламы.", shadowOf(noAds).getTitle());
        assertEquals("Отключить рекламу", noAds.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        host.tap("Позже");
        assertNull(AppHost.dialog());
    }

    /**
     * The banner sits in both the main and the category screen. With the interstitial timestamp
     * one minute back the recipe screen makes none; three minutes back, the same recipe opened
     * again makes one.
     */
    @Test
    public void bannerFollowsEachScreenAndInterstitialWaitsTwoMinutes() throws Exception {
        MainActivity main = startMain();
        assertTrue(banner(main, R.id.main_advertparent));
        Activity beef = open("Говядина");
        assertTrue(banner(beef, R.id.list_links_advertparent));

        prefs().edit().putLong("Interstitial_show", System.currentTimeMillis() - MINUTE).commit();
        assertNull(interstitial(open("Жаркое по-домашнему")));
        // Going back first means the recipe opens again as a new activity, which builds a new
        // helper.
        host.back();
        prefs().edit().putLong("Interstitial_show", System.currentTimeMillis() - 3 * MINUTE).commit();
        assertNotNull(interstitial(open("Жаркое по-домашнему")));
    }

    /**
     * With the flag set before start, no screen makes a banner or an interstitial, and the menu
     * hides the item.
     */
    @Test
    public void noAdvertsOnceTheyAreTurnedOff() throws Exception {
        prefs().edit().putBoolean("IS_NO_ADVERT", true).commit();
        MainActivity main = startMain();
        assertFalse(banner(main, R.id.main_advertparent));
        assertFalse(menu(main).findItem(R.id.main_menu_no_advert).isVisible());
        assertNull(interstitial(open("Говядина", "Жаркое по-домашнему")));
    }

    /**
     * Opening a category and going back makes main resume, which is when these tests expect an
     * offer dialog; null when none is showing.
     */
    private AlertDialog returnToMain() {
        open("Говядина");
        host.back();
        return (AlertDialog) AppHost.dialog();
    }

    /**
     * True only when an AdView is the container's first child; any other first child counts as no
     * banner.
     */
    private static boolean banner(Activity activity, int parentId) {
        ViewGroup parent = (ViewGroup) activity.findViewById(parentId);
        return parent.getChildCount() > 0 && parent.getChildAt(0) instanceof AdView;
    }

    /**
     * Reads the recipe activity's mHelper, then that helper's mInterstitial; null means no
     * interstitial was made.
     */
    private static Object interstitial(Activity recipe) throws Exception {
        return field(field(recipe, "mHelper"), "mInterstitial");
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared on a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
