/*
 * Tests the recipe screen in both layouts: RecipePhoneActivity with three action bar tabs on a
 * default screen, and under the xlarge-land qualifier RecipeActivity with info and ingredient
 * fragments beside a titled pager. Other tests cover notes kept per recipe, the menu's font size
 * stored as FONT_SIZE, the share intent, and opening the screen with no recipe. fragment finds a
 * ListFragment by class among the activity's fragments, notes selects tab 2 before returning its
 * field, and link expects exactly one URLSpan in a text.
 */
package lia.recipes.meat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.viewpagerindicator.TitlePageIndicator;

import vaha.recipesbase.R;
import vaha.recipesbase.activities.RecipeActivity;
import vaha.recipesbase.activities.RecipePhoneActivity;
import vaha.recipesbase.fragments.IngredientsFragment;
import vaha.recipesbase.fragments.RecipeInfoFragment;
import vaha.recipesbase.fragments.StepsFragment;

public class RecipeTest extends AppTest {

    @Test
    public void phoneRecipeShowsInfoIngredientsAndNumberedSteps() {
        startMain();
        Activity recipe = open("Говядина", "Жаркое по-домашнему");
        // Default qualifiers choose the phone activity.
        assertTrue(recipe instanceof RecipePhoneActivity);
        assertEquals("Жаркое по-домашнему", recipe.getTitle());
        ActionBar bar = ((AppCompatActivity) recipe).getSupportActionBar();
        assertEquals("Описание", bar.getTabAt(0).getText());
        assertEquals("Что делать", bar.getTabAt(1).getText());
        assertEquals("Заметки", bar.getTabAt(2).getText());

        assertNotNull(((ImageView) recipe.findViewById(R.id.recipe_info_icon)).getDrawable());
        assertEquals("4", text(recipe, R.id.recipe_info_portions));
        assertEquals("2 ч", text(recipe, R.id.recipe_info_duration));
        assertEquals("Шеф Иван Петров", text(recipe, R.id.recipe_info_author));
        // The author text carries a link, and link returns the URL of its only span.
        assertEquals("https://example.org/chef/ivan-petrov", link(recipe, R.id.recipe_info_author));
        assertEquals("https://example.org/recipes/beef-pot-roast", link(recipe, R.id.recipe_info_site_url));
        List<String> ingredients = rows((ListView) recipe.findViewById(R.id.recipe_info_list_ingredients));
        assertEquals("Говядина — 600 г", ingredients.get(0));
        // Index 5 is the last of the six ingredients that the tablet test counts.
        assertEquals("Соль — по вкусу", ingredients.get(5));
        assertEquals(View.VISIBLE, recipe.findViewById(R.id.recipe_info_add_to_basket).getVisibility());

        // rows joins each step's label and text with " / ", which gives strings such as "Шаг 1 /
        // …".
        List<String> steps = rows(fragment(recipe, StepsFragment.class).getListView());
        assertEquals(4, steps.size());
        assertTrue(steps.get(0).startsWith("Шаг 1 / Нарежьте говядину"));
        assertTrue(steps.get(3).startsWith("Шаг 4 / Залейте водой"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletRecipeShowsInfoAndIngredientsBesideTitledPages() {
        startMain();
        FragmentActivity recipe = (FragmentActivity) open("Говядина", "Жаркое по-домашнему");
        assertTrue(recipe instanceof RecipeActivity);
        Fragment info = recipe.getSupportFragmentManager().findFragmentById(R.id.activity_recipe_info_fragment);
        assertTrue(info instanceof RecipeInfoFragment);
        assertEquals("4", text(recipe, R.id.recipe_info_portions));
        assertEquals("https://example.org/recipes/beef-pot-roast", link(recipe, R.id.recipe_info_site_url));
        IngredientsFragment ingredients = (IngredientsFragment) recipe.getSupportFragmentManager()
                .findFragmentById(R.id.activity_recipe_ingredients_fragment);
        assertEquals(6, rows(ingredients.getListView()).size());

        ViewPager pager = (ViewPager) recipe.findViewById(R.id.recipe_pager);
        // Info and ingredients sit beside the pager, so it holds only two pages, and the indicator
        // shows their titles.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Что делать", pager.getAdapter().getPageTitle(0));
        assertEquals("Заметки", pager.getAdapter().getPageTitle(1));
        assertTrue(recipe.findViewById(R.id.recipe_pagerindicator) instanceof TitlePageIndicator);
        assertEquals(4, rows(fragment(recipe, StepsFragment.class).getListView()).size());
    }

    @Test
    public void notesAreSavedWhenThePageGoesAndShownWhenTheRecipeOpensAgain() {
        startMain();
        Activity recipe = open("Говядина", "Жаркое по-домашнему");
        // Backing out of the screen must save the notes.
        notes(recipe).setText("Меньше соли");
        host.back();
        // Only one back was done, so the category list is on top and the same recipe opens from it
        // by title.
        recipe = open("Жаркое по-домашнему");
        assertEquals("Меньше соли", notes(recipe).getText().toString());
        host.back();
        recipe = open("Стейки", "Стейк рибай на сковороде");
        // A different recipe starts with empty notes, so notes are kept per recipe.
        assertEquals("", notes(recipe).getText().toString());
    }

    @Test
    public void chosenFontSizeRedrawsStepsAndIngredientsAndIsKept() {
        startMain();
        Activity recipe = open("Говядина", "Жаркое по-домашнему");
        menu(recipe).performIdentifierAction(R.id.recipe_menu_font_size, 0);
        AlertDialog sizes = (AlertDialog) AppHost.dialog();
        // The dialog offers five sizes; choosing item 2 must give 18 sp.
        assertEquals(5, sizes.getListView().getAdapter().getCount());
        shadowOf(sizes).clickOnItem(2);
        AppHost.settle();
        assertFontSize(recipe, 18);

        host.back();
        recipe = open("Стейки", "Стейк рибай на сковороде");
        assertFontSize(recipe, 18);
        // The size is kept as a float under FONT_SIZE, which is why the steak recipe also opens at
        // 18.
        assertEquals(18f, prefs().getFloat("FONT_SIZE", 0), 0);
    }

    @Test
    public void shareCarriesTitleIngredientsAndNumberedSteps() throws Exception {
        startMain();
        Activity recipe = open("Говядина", "Жаркое по-домашнему");
        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(
                menu(recipe).findItem(R.id.recipe_menu_share_action));
        // ShareActionProvider does not expose its intent, so the test reads its history file name
        // and asks ActivityChooserModel.get(context, name).getIntent() through reflection on these
        // private members.
        Field historyFile = ShareActionProvider.class.getDeclaredField("mShareHistoryFileName");
        historyFile.setAccessible(true);
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Method getIntent = model.getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(get.invoke(null, recipe, historyFile.get(provider)));

        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Жаркое по-домашнему"));
        // In the shared text, ingredients follow each other separated by a space, and a step label
        // is followed by its text without " / ".
        assertTrue(text, text.contains("Говядина — 600 г Картофель — 800 г"));
        assertTrue(text, text.contains("Шаг 1 Нарежьте говядину"));
        // Steps must appear in order: step 4 comes after step 1.
        assertTrue(text, text.indexOf("Шаг 4 Залейте") > text.indexOf("Шаг 1"));
    }

    @Test
    public void recipeScreenStartedWithoutARecipeOpensEmptyAndCloses() {
        Activity main = startMain();
        // One intent has no extras and the other has a DB_NAME extra that is empty; both must open
        // without a recipe.
        for (Intent intent : List.of(new Intent(main, RecipePhoneActivity.class),
                new Intent(main, RecipePhoneActivity.class).putExtra("DB_NAME", ""))) {
            main.startActivity(intent);
            Activity recipe = host.follow();
            assertNotNull(menu(recipe).findItem(R.id.recipe_menu_font_size));
            assertEquals(0, fragment(recipe, StepsFragment.class).getListView().getCount());
            notes(recipe).setText("Заметка");
            // After notes are typed, back must close the recipe screen and return the same main
            // activity.
            assertSame(main, host.back());
        }
    }

    private void assertFontSize(Activity recipe, float sp) {
        // Converts sp to pixels with the screen's metrics; sizes are compared within 0.01 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, recipe.getResources().getDisplayMetrics());
        ListView steps = fragment(recipe, StepsFragment.class).getListView();
        View step = steps.getAdapter().getView(0, null, steps);
        assertEquals(px, ((TextView) step.findViewById(R.id.step_row_content)).getTextSize(), 0.01);
        ListView ingredients = (ListView) recipe.findViewById(R.id.recipe_info_list_ingredients);
        // The ingredient row view itself is the TextView, so its size is read directly.
        assertEquals(px, ((TextView) ingredients.getAdapter().getView(0, null, ingredients)).getTextSize(), 0.01);
    }

    private EditText notes(Activity recipe) {
        ActionBar bar = ((AppCompatActivity) recipe).getSupportActionBar();
        bar.selectTab(bar.getTabAt(2));
        AppHost.settle();
        return (EditText) recipe.findViewById(R.id.notes_edittext);
    }

    static <T extends ListFragment> T fragment(Activity activity, Class<T> cls) {
        // Returns the first fragment of the class among those the support manager holds, or null
        // if there is none.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String link(Activity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        // The cast needs a spanned text; a plain string fails here, and so does a count other than
        // one.
        URLSpan[] spans = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, spans.length);
        return spans[0].getURL();
    }
}
