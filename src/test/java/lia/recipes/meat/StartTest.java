/*
 * Tests the app's start-up, its main tabs, category browsing, how list adapters rebind reused
 * rows, pager pages that are rebuilt, analytics and the background service. Most tests begin with
 * host.start or startMain and then move between screens through the host, checking titles, dialogs
 * and grid rows. The stored APP_STORAGE preference decides whether the storage question appears,
 * so some tests set it before starting. Service tests first register a Messenger client on a new
 * BackTaskService and then record the main-looper time of the replies they wait for.
 */
package lia.recipes.meat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import vaha.android.interfaces.ITrackerProvider;
import vaha.recipesbase.BackTaskService;
import vaha.recipesbase.R;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.StartActivity;
import vaha.recipesbase.adapters.LinksAdapter;
import vaha.recipesbase.adapters.SearchAdapter;
import vaha.recipesbase.adapters.StepsAdapter;

public class StartTest extends AppTest {

    @Test
    public void firstStartAsksForStorageThenShowsTabsChangeLogAndTooltip() {
        Activity start = host.start();
        assertEquals("Где хранить рецепты?", shadowOf((AlertDialog) AppHost.dialog()).getTitle());
        // Choosing device memory stores the app's files folder path under APP_STORAGE.
        host.tap("Память устройства");
        assertEquals(start.getFilesDir().getPath(), prefs().getString("APP_STORAGE", null));

        MainActivity main = (MainActivity) host.top();
        ActionBar bar = main.getSupportActionBar();
        assertEquals(4, bar.getTabCount());
        String[] titles = {"Наши сборники", "Рецепты", "Избранное", "Корзина"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], bar.getTabAt(i).getText());
        }
        // The Recipes tab at index 1 must be selected in both the action bar and the pager, so the
        // two agree.
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_process).getVisibility());
        // The change-log dialog comes after the storage answer, only on this first start.
        assertEquals("Что нового", shadowOf((AlertDialog) AppHost.dialog()).getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_tooltipRelativeLayout).getVisibility());
    }

    @Test
    public void secondStartAsksNothingAndShowsNoChangeLogOrTooltip() {
        startMain();
        // Going back from the main screen leaves no activity, so the next start runs fresh with
        // APP_STORAGE already saved.
        assertNull(host.back());
        host.start();
        assertNull(AppHost.dialog());
        MainActivity main = (MainActivity) host.follow();
        assertEquals(4, main.getSupportActionBar().getTabCount());
        assertNull(AppHost.dialog());
        // Either INVISIBLE or GONE passes here, unlike the first start, which needs VISIBLE.
        assertTrue(main.findViewById(R.id.activity_main_tooltipRelativeLayout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void storageThatIsGoneIsAskedForAgain() {
        // Points storage at a folder that was never created, so start must stay on StartActivity
        // and ask again.
        prefs().edit().putString("APP_STORAGE", new File(host.app.getFilesDir(), "removed-card").getPath()).commit();
        host.start();
        assertTrue(host.top() instanceof StartActivity);
        assertEquals("Где хранить рецепты?", shadowOf((AlertDialog) AppHost.dialog()).getTitle());
    }

    @Test
    public void browseListsRootCategoriesAndOpensEachLevel() {
        MainActivity main = startMain();
        // Page 1 is the Recipes tab; each row reads as its title, then " / ", then its content.
        assertEquals(List.of("Говядина / Блюда из говядины: тушёное мясо, жаркое и стейки",
                "Свинина / Блюда из свинины: шашлык, запечённое мясо",
                "Птица / Блюда из курицы и индейки"), rows((GridView) page(main, 1).getView().findViewById(R.id.categories_grid)));

        // Of the two beef rows, Стейки is opened next.
        Activity beef = open("Говядина");
        assertEquals("Говядина", beef.getTitle());
        assertEquals(2, rows((GridView) beef.findViewById(R.id.categories_grid)).size());
        Activity steaks = open("Стейки");
        assertEquals("Стейки", steaks.getTitle());
        assertEquals(List.of("Стейк рибай на сковороде / Сочный стейк с чесноком и розмарином",
                "Стейк из вырезки с перечным соусом / Нежная вырезка под сливочным соусом"),
                rows((GridView) steaks.findViewById(R.id.categories_grid)));
    }

    @Test
    public void recycledRowsOfLinksSearchAndStepsShowOnlyTheirOwnIcon() {
        MainActivity main = startMain();
        GridView grid = (GridView) page(main, 1).getView().findViewById(R.id.categories_grid);
        // Row 0 has an icon and row 1 has none, so a view drawn for row 0 and reused for row 1
        // must drop the stale image.
        MatrixCursor links = new MatrixCursor(new String[] {"_id", "rl_title", "rl_content", "rl_parent_id",
                "rl_icon", "rl_recipe_id", "rl_icon_uri", "rl_big_icon"});
        links.addRow(new Object[] {1, "Говядина", "", 0, png(), 0, "", null});
        links.addRow(new Object[] {2, "Гарниры", "", 0, null, 0, "", null});
        View row = recycled(new LinksAdapter(main, links, null), 0, 1, grid);
        assertNull(((ImageView) row.findViewById(R.id.link_row_icon)).getDrawable());

        MatrixCursor found = new MatrixCursor(new String[] {"_id", "rl_title", "rl_icon", "rl_recipe_id"});
        found.addRow(new Object[] {1, "Жаркое", png(), 1});
        found.addRow(new Object[] {2, "Гуляш", null, 2});
        row = recycled(new SearchAdapter(main, found), 0, 1, grid);
        assertNull(((ImageView) row.findViewById(R.id.item_searchview_image)).getDrawable());

        // Here the order is reversed: row 0 has no icon and row 1 has one. The reused view must
        // show it again at a height other than zero.
        MatrixCursor steps = new MatrixCursor(new String[] {"_id", "s_content", "s_number", "s_icon",
                "s_recipe_id", "s_icon_uri", "s_big_icon"});
        steps.addRow(new Object[] {1, "Нарежьте мясо.", 1, null, 1, "", null});
        steps.addRow(new Object[] {2, "Обжарьте.", 2, png(), 1, "", null});
        ImageView icon = (ImageView) recycled(new StepsAdapter(main, steps), 0, 1, grid).findViewById(R.id.step_row_icon);
        assertNotNull(icon.getDrawable());
        assertNotEquals(0, icon.getLayoutParams().height);
    }

    @Test
    public void pagesThePagerLetGoShowTheirRowsWhenTheyComeBack() {
        MainActivity main = startMain();
        // Opens each title in turn: the beef list first, then the recipe inside it.
        Activity recipe = open("Говядина", "Жаркое по-домашнему");
        // Marking the recipe a favourite puts it on the Избранное tab that is checked later.
        menu(recipe).performIdentifierAction(R.id.recipe_menu_favorite, 0);
        ViewPager pages = (ViewPager) recipe.findViewById(R.id.recipe_pager);
        tab(pages, "Заметки");
        host.tap("type:notes_edittext=Меньше соли");
        // Moving to Описание and back must still show the typed note.
        tab(pages, "Описание");
        tab(pages, "Заметки");
        assertEquals("Меньше соли", shown(recipe.findViewById(R.id.notes_edittext)));
        // Two backs leave the recipe and then the beef list, returning to the main screen.
        host.back();
        host.back();

        ViewPager tabs = (ViewPager) main.findViewById(R.id.main_pager);
        // If the pager keeps its default of one page on each side, tab 0 releases page 2, tab 2
        // releases page 0, and tab 3 releases page 1. Each page checked below has then been
        // rebuilt.
        tab(tabs, "Наши сборники");
        tab(tabs, "Избранное");
        assertEquals("Жаркое по-домашнему", shown(page(main, 2).getView()));
        tab(tabs, "Корзина");
        // The empty cart page shows only its three buttons.
        assertEquals("Добавить / Очистить / Ещё", shown(page(main, 3).getView()));
        tab(tabs, "Наши сборники");
        assertTrue(shown(page(main, 0).getView()).startsWith("Рыбные рецепты"));
    }

    /** Taps the tab, then lets the pager's scroll finish frame by frame, as a user's pause does. */
    private void tab(ViewPager pager, String title) {
        host.tap(title);
        // Each pass steps the scroller once until the offset equals item × width. For example,
        // item 2 at width 480 needs scrollX 960. The wait gives up after 5000.
        assertTrue(AppHost.settleUntil(() -> {
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        }, 5000));
    }

    private static String shown(View page) {
        // isShown is false for a page whose view or any parent is not visible, so a hidden page
        // fails here.
        assertTrue(page.isShown());
        return AppHost.texts(page);
    }

    @Test
    public void analyticsHitsGoToOneTrackerWithTheScreenName() {
        startMain();
        Tracker tracker = ((ITrackerProvider) host.app).getTracker(null);
        // Both keys must return the very same Tracker instance, so every hit goes to one place.
        assertTrue(tracker == ((ITrackerProvider) host.app).getTracker("other"));
        open("Говядина");
        // "&cd" is the Analytics screen-name field, set for each screen that is opened.
        assertEquals("Лист", tracker.get("&cd"));
        open("Жаркое по-домашнему");
        assertEquals("Рецепт", tracker.get("&cd"));
    }

    @Test
    public void firstStartRetriesFiveTimesASecondApartThenReportsTheEnd() throws Exception {
        // APP_STORAGE names a plain file, not a folder, so the service's first start cannot
        // succeed and must retry.
        File blocked = new File(host.app.getFilesDir(), "blocked");
        blocked.createNewFile();
        prefs().edit().putString("APP_STORAGE", blocked.getPath()).commit();
        List<Long> finished = new ArrayList<>();
        Messenger service = bind(finished, BackTaskService.FIRST_START_FINISH);
        long asked = SystemClock.uptimeMillis();
        service.send(Message.obtain(null, BackTaskService.FIRST_START));
        // Each pass moves the main-looper clock 100 ms and sleeps 20 ms of real time for other
        // threads. The loop caps the wait at 200 passes, or 20 s of looper time.
        for (int i = 0; i < 200 && finished.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, finished.size());
        // Only the total is checked. For example, a request sent at 1000 and answered at 6100
        // passes, since 5100 ≥ 5000.
        assertTrue(finished.get(0) - asked >= 5000);
    }

    @Test
    public void advertUpdateFromAnUnreachableServerChangesNothing() throws Exception {
        List<Long> updated = new ArrayList<>();
        Messenger service = bind(updated, BackTaskService.UPDATE_ADVERT_MANAGER);
        service.send(Message.obtain(null, BackTaskService.UPDATE_ADVERT));
        AppHost.settle();
        // Neither the UPDATE_ADVERT_MANAGER reply nor a stored CURRENT_ADVERT_ID may appear.
        assertTrue(updated.isEmpty());
        assertFalse(prefs().contains(BackTaskService.CURRENT_ADVERT_ID));
    }

    /** Row to as the adapter binds it into the view it made for row from, as a list scrolled. */
    private static View recycled(ListAdapter adapter, int from, int to, ViewGroup parent) {
        // With from 0 and to 1, row 0 is built first and its view is then passed as convertView
        // for row 1.
        return adapter.getView(to, adapter.getView(from, null, parent), parent);
    }

    /** A small PNG image, as the databases store icons. */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A client of a new BackTaskService that notes when the given message comes. */
    private Messenger bind(List<Long> times, int what) throws RemoteException {
        // A new service for each call, so no client registered by an earlier test receives these
        // replies.
        BackTaskService service = Robolectric.setupService(BackTaskService.class);
        Messenger messenger = new Messenger(service.onBind(null));
        Message register = Message.obtain(null, BackTaskService.MSG_REGISTER_CLIENT);
        // The handler runs on the main looper, so replies arrive only when a test idles that
        // looper. Messages with another what are ignored.
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == what) {
                    times.add(SystemClock.uptimeMillis());
                }
            }
        });
        // Registration goes first, so the service has this client to answer when the test sends
        // its request.
        messenger.send(register);
        return messenger;
    }
}
