package vaha.recipesbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import vaha.android.interfaces.ITrackerProvider;
import vaha.recipesbase.activities.EditRecipeActivity;
import vaha.recipesbase.activities.FilteredListActivity;
import vaha.recipesbase.activities.LinksListActivity;
import vaha.recipesbase.activities.RecipeActivity;
import vaha.recipesbase.activities.RecipePhoneActivity;
import vaha.recipesbase.models.RecipeLink;

import vik.android.helpers.DeviceHelper;

/**
 * Starts app screens. The request codes 1000–1006 come back in onActivityResult and must stay
 * distinct.
 */
public class Storyboard implements IStoryboard {
    /**
     * Главное окно приложение
     */
    public static int MAIN_ACTIVITY = 1000;
    public static int LINKS_LIST_ACTIVITY = 1001;
    public static int BUY_PURCHASE_ACTIVITY = 1002;
    /**
     * Окно показа рецепта
     */
    public static int RECIPE_ACTIVITY = 1003;
    /**
     * Окно с найденными по фильтру рецептами или категориями
     */
    public static int FILTERED_ACTIVITY = 1004;
    /**
     * Окно со списком дайджестов
     */
    public static int DIGESTS_ACTIVITY = 1005;
    /**
     * Окно редактирования/создания рецепта
     */
    public static int EDIT_RECIPE_ACTIVITY = 1006;

    /**
     * Starting recipes list.
     *
     * @param context  Context for creating intent, in other words - parent activity.
     * @param parentId Parent ID.
     * @param title    Title of control.
     * @param dbName   Database name, where should be find recipes.
     */
    public static void startLinksList(Activity context, long parentId, String title, String dbName) {
        Intent intent = new Intent();
        // Extra keys are plain strings and must match what the target activity reads.
        intent.putExtra("PARENT_ID", parentId);
        intent.putExtra("DB_NAME", dbName);
        intent.putExtra("TITLE", title);

        // A screen hit is sent only when the Application implements ITrackerProvider. The screen
        // name is set on the shared tracker and applies to later hits too.
        if (context.getApplication() instanceof ITrackerProvider) {
            Tracker tracker = ((ITrackerProvider) context.getApplication()).getTracker(null);
            tracker.setScreenName("Лист");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }

        intent.setClass(context, LinksListActivity.class);
        // The request code lets the caller tell which screen returned.
        context.startActivityForResult(intent, LINKS_LIST_ACTIVITY);
    }

    /**
     * @param context    Context who call startRecipe
     * @param linkRecipe Link to the recipe (title, recipe ID in db, icon).
     * @param dbname     Name of database, from where recipe get.
     * @param dbType     Type of database.
     */
    @Override
    public void startRecipe(Activity context, RecipeLink linkRecipe, String dbname, int dbType) {
        Intent intent = new Intent();
        intent.putExtra("TITLE", linkRecipe.getTitle());
        intent.putExtra("RECIPE_ID", linkRecipe.getRecipeId());
        intent.putExtra("DB_NAME", dbname);
        intent.putExtra("DB_TYPE", dbType);
        // The icon travels as a byte array inside the intent, so large icons count toward the
        // binder transaction size limit.
        intent.putExtra("ICON", linkRecipe.getIconByteArray());

        // Only xlarge screens get RecipeActivity. Everything smaller gets the phone layout.
        if (! DeviceHelper.isXLargeScreen(context)) {
            // Phone activity for screens smaller than xlarge.
            intent.setClass(context, RecipePhoneActivity.class);
        } else {
            intent.setClass(context, RecipeActivity.class);
        }

        if (context.getApplication() instanceof ITrackerProvider) {
            Tracker tracker = ((ITrackerProvider) context.getApplication()).getTracker(null);
            tracker.setScreenName("Рецепт");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }

        context.startActivityForResult(intent, RECIPE_ACTIVITY);
    }

    /**
     * Start filter activity and show filtered objects on it.
     *
     * @param context Context of current activity.
     * @param filter  Filter parameter.
     * @param dbName  Database name.
     */
    @SuppressWarnings({"SameParameterValue", "unused"})
    public static void startFiltered(Activity context, String filter, String dbName) {
        // FILTER carries the search text; the database is chosen by name, as in startLinksList.
        Intent intent = new Intent();
        intent.putExtra("FILTER", filter);
        intent.putExtra("DB_NAME", dbName);
        intent.setClass(context, FilteredListActivity.class);

        if (context.getApplication() instanceof ITrackerProvider) {
            Tracker tracker = ((ITrackerProvider) context.getApplication()).getTracker(null);
            tracker.setScreenName("Поиск");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }

        context.startActivityForResult(intent, FILTERED_ACTIVITY);
    }

    /**
     * Метод возвращает true если устройство поддерживает Android ICS.
     *
     * @return true если устройство ICS, false в ином случае.
     */
    public static boolean isICS() {
        // API level 14 is Android 4.0, Ice Cream Sandwich.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    @Override
    public void startCreateRecipe(Activity context) {
        // No extras and no analytics hit, unlike the other start methods.
        Intent intent = new Intent();

        intent.setClass(context, EditRecipeActivity.class);
        context.startActivityForResult(intent, EDIT_RECIPE_ACTIVITY);
    }
}
