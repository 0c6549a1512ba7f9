/*
 * Drives the app under Robolectric as Android would. The constructor clears static state left by
 * an earlier test, starts the shared digests server, and registers binders for the app's service
 * and the billing bind. Activities live on a stack of controllers, each paired with the request
 * code that opened it: start and follow push, back and unwind pop and deliver results to the one
 * below. tap is the main entry for tests: it clicks or types, settles the main looper, and follows
 * any start of an app activity, while describe and screenshot report what is showing.
 */
package lia.recipes.meat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.DigestsServer;
import stubs.UnpaidBillingService;
import vaha.adverts.AdmobHelper;
import vaha.recipesbase.BackTaskService;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.activities.StartActivity;
import vaha.recipesbase.db.DBProvider;

/**
 * Does the Android host's part for the app under Robolectric, and no more: a new process, the
 * declared BackTaskService answering the app's bind, the billing stand-in answering the billing
 * bind, the digests stand-in server, the launcher start, and an activity stack that opens what an
 * activity starts and hands results back.
 */
public class AppHost {
    public static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * One server for every host in this class loader; startDigestsServer creates it at most once
     * and stopDigestsServer clears it.
     */
    private static DigestsServer sDigestsServer;

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Public so tests can record owned products before the app binds, as AdvertsTest does.
     */
    public final UnpaidBillingService billing = new UnpaidBillingService();
    /**
     * The head is the top activity. mRequestCodes holds the matching codes in the same order, and
     * every push or pop touches both so the pairs stay aligned. A code of -1 means the activity
     * was not started for a result.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private final ArrayDeque<Integer> mRequestCodes = new ArrayDeque<>();

    public AppHost() {
        // Runs before anything that could read the static fields, so no earlier test's database
        // helpers or adverts carry into this one.
        newProcess();
        startDigestsServer();
        // The service is created through its lifecycle, and its binder is registered for its
        // component, so the app's bindService gets a live BackTaskService.
        BackTaskService service = Robolectric.setupService(BackTaskService.class);
        IBinder binder = service.onBind(new Intent(app, BackTaskService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackTaskService.class), binder);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BILLING_BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
    }

    /** Static state lives as long as the process; each run starts a new one, as Android would. */
    private static void newProcess() {
        // Fields are found by name; renaming any of them makes setStatic throw
        // IllegalStateException, so every test fails at host creation.
        for (String name : new String[] {"mHelper", "_FavoritesHelper", "mMyRecipesHelper", "mCommonHelper"}) {
            setStatic(DBProvider.class, name, null);
        }
        setStatic(AdmobHelper.class, "_advert", null);
        setStatic(AdmobHelper.class, "_parent", null);
        RecipesApp.setIsNeedUpdateFavorites(false);
    }

    /**
     * Passing null as the target works only for static fields.
     */
    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void startDigestsServer() {
        // Synchronized and checked, so a second host reuses the running server.
        if (sDigestsServer == null) {
            try {
                // After a BindException the field stays null, so each later call tries the bind
                // again.
                sDigestsServer = new DigestsServer(new File("stubs/digests"));
            } catch (BindException e) {
                // already served by this JVM's other class loader
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static synchronized void stopDigestsServer() {
        // Does nothing when no server is held; afterwards startDigestsServer can create a new one.
        if (sDigestsServer != null) {
            sDigestsServer.stop();
            sDigestsServer = null;
        }
    }

    /** Starts the app through the launcher Intent, as the home screen does. */
    public Activity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // When the package manager resolves no launcher intent, an explicit launcher intent for
        // StartActivity is built instead.
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, StartActivity.class);
        }
        // Request code -1: the first activity has nothing below it to receive a result.
        return open(launch, -1);
    }

    public Activity top() {
        // peek reads the head of the deque, which is the last activity pushed.
        return mStack.isEmpty() ? null : mStack.peek().get();
    }

    /** Opens the activity that the top one started last; null when it started none. */
    public Activity follow() {
        // Activity.startActivity goes through startActivityForResult with -1, so plain starts
        // appear here too, with that code. Reading consumes the recorded start, so a second call
        // gives the next one or null.
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        // The covered activity is paused and stopped before the new one is set up.
        mStack.peek().pause().stop();
        return open(started.intent, started.requestCode);
    }

    private Activity open(Intent intent, int requestCode) {
        try {
            // The intent must name an explicit component; the class is loaded by name and must
            // extend Activity.
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            // Pushed before setup, so top() already returns the new activity while its creation
            // runs.
            mStack.push(controller);
            mRequestCodes.push(requestCode);
            // setup runs create, start, post-create, resume and visible, in that order.
            controller.setup();
            // Settles so that work the activity posted during setup, including replies from worker
            // threads, is done before the caller looks at it.
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen turns: the top activity is made again from its saved state. */
    public Activity recreate() {
        // The controller stays on the stack, so its request code stays paired with it.
        mStack.peek().recreate();
        settle();
        return top();
    }

    /** The back key: the top activity goes, and the one below gets its result and resumes. */
    public Activity back() {
        // Whether the activity finishes is up to its onBackPressed; if it doesn't, unwind pops
        // nothing and the same top is returned.
        top().onBackPressed();
        settle();
        return unwind();
    }

    /** Takes finished activities off the stack, each handing its result to the one below. */
    public Activity unwind() {
        // Loops so that several finished activities, for example one finished by the result it
        // just received, all come off in one call.
        while (!mStack.isEmpty() && mStack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> controller = mStack.pop();
            // Popped together with its controller, so the two stacks stay aligned.
            int requestCode = mRequestCodes.pop();
            Activity leaving = controller.get();
            // The leaving activity is destroyed before the one below restarts.
            controller.pause().stop().destroy();
            if (mStack.isEmpty()) {
                // An empty stack means the app has left, and callers get null.
                return null;
            }
            ActivityController<? extends Activity> below = mStack.peek();
            // Restart, then the result, then resume: onActivityResult runs while the activity is
            // started but not yet resumed, as on a device.
            below.restart();
            // Only activities started for a result, with a code of 0 or above, return one; the
            // result code and intent are whatever the leaving activity last set.
            if (requestCode >= 0) {
                shadowOf(below.get()).callOnActivityResult(requestCode,
                        shadowOf(leaving).getResultCode(), shadowOf(leaving).getResultIntent());
            }
            below.resume();
            settle();
        }
        return top();
    }

    /** Runs the main looper, letting worker threads post to it, until it stays idle a while. */
    public static void settle() {
        // The condition never holds, so this always spends the full 600 ms of real time, giving
        // background threads time to post.
        settleUntil(() -> false, 600);
    }

    /** Settles until the condition holds, at most timeoutMs of real time; says whether it held. */
    public static boolean settleUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is on the real clock, not the looper's, because the loop waits for other
        // threads, which Robolectric's paused clock cannot speed up.
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            // Advances the paused main looper by 50 ms of its clock and runs whatever is due,
            // delayed posts included. A 600 ms settle makes at most 40 rounds of at least 15 ms
            // each, so it moves that clock by up to 2 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A real sleep, so worker threads can run and post to the looper before the next
                // round.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs anything posted during the final sleep before the condition is read
        // once more.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The dialog on top of the screen, or null. */
    public static Dialog dialog() {
        // Only the most recently made dialog is checked: if it was dismissed, null comes back even
        // while an older one still shows.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? latest : null;
    }

    /**
     * Taps what shows the text: an open dialog's item or button, else a view of the top activity,
     * or "menu:<id name>" for an item of its options menu; "type:[<id name>=]<text>" types into
     * that field, else the search box or the first field; "submit:<text>" searches; "back" is the
     * back key.
     */
    public void tap(String text) {
        // Checked first, so a view whose text is exactly "back" can't be tapped by its text.
        if (text.equals("back")) {
            back();
            return;
        }
        Dialog dialog = dialog();
        // An open dialog takes every tap except back and menu items, as it covers the activity.
        View window = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (text.startsWith("type:") || text.startsWith("submit:")) {
            // For example, "type:title=Soup" gives the value "title=Soup", split 5, the id name
            // "title" and the text "Soup". A value that starts with = has split 0 and is typed
            // whole.
            String value = text.substring(text.indexOf(':') + 1);
            int split = value.indexOf('=');
            // An id name that resolves to no view leaves field null, so the text falls back to the
            // search box or the first edit field.
            View field = split > 0 ? window.findViewById(app.getResources().getIdentifier(
                    value.substring(0, split), "id", app.getPackageName())) : null;
            value = split > 0 ? value.substring(split + 1) : value;
            // A search box is looked for only when no named field was found, and it wins over
            // plain edit fields.
            SearchView search = field == null ? find(window, SearchView.class) : null;
            if (search != null) {
                // The second argument submits the query only for submit:; type: just fills it in.
                search.setQuery(value, text.startsWith("submit:"));
            } else {
                ((TextView) (field != null ? field : find(window, EditText.class))).setText(value);
            }
        } else if (text.startsWith("menu:")) {
            // The text after "menu:" is an id name resolved in the app's package.
            int id = app.getResources().getIdentifier(text.substring(5), "id", app.getPackageName());
            shadowOf(top()).clickMenuItem(id);
        } else if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null
                && indexOf(((AlertDialog) dialog).getListView(), text) >= 0) {
            // Items of a dialog list match by String.valueOf of the adapter item, so a list of
            // strings matches on its exact text.
            shadowOf((AlertDialog) dialog).clickOnItem(indexOf(((AlertDialog) dialog).getListView(), text));
        } else {
            // Anything else searches the chosen window depth-first for a visible view showing
            // exactly that text.
            View view = find(window, text);
            if (view == null) {
                // The message ends with describe(), so a failing test shows what was on screen.
                throw new IllegalArgumentException("nothing shows \"" + text + "\"\n" + describe());
            }
            click(view);
        }
        // Settles before looking for starts, so a start that the click posted is seen.
        settle();
        // peek leaves the start recorded, and follow consumes it. Starts of another package, such
        // as a market intent, stay recorded for the test to read.
        ShadowActivity.IntentForResult started = shadowOf(top()).peekNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() != null
                && app.getPackageName().equals(started.intent.getComponent().getPackageName())) {
            follow();
        }
    }

    private static int indexOf(ListView list, String text) {
        // Returns the first matching position, or -1 when none matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The first shown view of that class. */
    public static <T extends View> T find(View view, Class<T> cls) {
        // isShown also needs every ancestor visible and attached to a window, so a hidden subtree
        // is skipped whole.
        if (!view.isShown()) {
            return null;
        }
        // Checked before the children, so an outer match wins over one nested inside it.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View find(View view, String text) {
        // Visibility is checked for each view as the search descends, so a hidden parent hides its
        // children too; contentEquals needs the whole text to match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest ancestor that listens, or the list row it is in. */
    public static void click(View view) {
        // Walks from the view up through its parents until the walk leaves the view tree.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A Button is clicked even when it reports no listener of its own.
            if (v.hasOnClickListeners() || v instanceof Button) {
                v.performClick();
                return;
            }
            // A row inside a list has no listener of its own; its click goes to the list's item
            // listener with the row's position and id.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // When nothing on the way up listens, the original view is clicked anyway.
        view.performClick();
    }

    /** What the screen shows: activity, title, tabs, visible list rows, and an open dialog. */
    public String describe() {
        // Builds one line for each fact in a fixed order; tap puts it in its failure message.
        StringBuilder sb = new StringBuilder();
        Activity activity = top();
        sb.append("activity: ").append(activity.getClass().getSimpleName()).append('\n');
        sb.append("title: ").append(activity.getTitle()).append('\n');
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            // Tabs go on one line separated by " | " with the selected one marked, followed by a
            // newline only if there were any tabs.
            for (int i = 0; i < bar.getTabCount(); i++) {
                sb.append(i == 0 ? "tabs: " : " | ").append(bar.getTabAt(i).getText())
                        .append(bar.getSelectedNavigationIndex() == i ? " [selected]" : "");
            }
            sb.append(bar.getTabCount() > 0 ? "\n" : "");
        }
        // Lists come from the activity's window here; the dialog's lists are added in the dialog
        // part below.
        describeLists(activity.getWindow().getDecorView(), sb);
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        // Suggestions are listed only while the search box holds text.
        if (search != null && search.getQuery().length() > 0) {
            sb.append("search: ").append(search.getQuery()).append('\n');
            for (int i = 0; i < search.getSuggestionsAdapter().getCount(); i++) {
                sb.append("  suggestion: ").append(texts(search.getSuggestionsAdapter()
                        .getView(i, null, (ViewGroup) search.getRootView()))).append('\n');
            }
        }
        Dialog dialog = dialog();
        // Only an AlertDialog is described; any other kind of dialog adds nothing.
        if (dialog instanceof AlertDialog) {
            sb.append("dialog: ").append(shadowOf((AlertDialog) dialog).getTitle()).append('\n');
            if (shadowOf((AlertDialog) dialog).getMessage() != null && shadowOf((AlertDialog) dialog).getMessage().length() > 0) {
                sb.append("  message: ").append(shadowOf((AlertDialog) dialog).getMessage()).append('\n');
            }
            describeLists(dialog.getWindow().getDecorView(), sb);
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                // Buttons that the dialog hides or never got are left out.
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    sb.append("  button: ").append(button.getText()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    private static void describeLists(View view, StringBuilder sb) {
        // Hidden subtrees are skipped, as in the search by class.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            sb.append("list:\n");
            // Only rows laid out as children are shown, one line each, with their texts joined.
            for (int i = 0; i < list.getChildCount(); i++) {
                sb.append("  - ").append(texts(list.getChildAt(i))).append('\n');
            }
            // If the list has laid out no rows yet, its adapter's items are printed by toString
            // instead.
            if (list.getChildCount() == 0 && list.getAdapter() != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    sb.append("  - ").append(list.getAdapter().getItem(i)).append('\n');
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describeLists(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The texts a view shows, joined. */
    public static String texts(View view) {
        // A TextView gives its text whatever its visibility; only groups are checked for being
        // visible.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    // Non-empty parts are joined with " / "; a row showing Soup and 30 min reads
                    // "Soup / 30 min".
                    sb.append(sb.length() > 0 ? " / " : "").append(text);
                }
            }
        }
        return sb.toString();
    }

    /** Draws the top activity's window, and an open dialog over it, into a PNG file. */
    public void screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        // At least 1 by 1, since a window not yet laid out has zero size and createBitmap rejects
        // that.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // The dialog is drawn centred over the activity: for a 480 by 800 root and a 400 by
            // 300 dialog the offset is 40, 250.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // Creates any missing folders; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
