/*
 * Tests creating an own recipe in EditRecipeActivity. createRecipe opens the screen through the
 * app's storyboard, types the four fields, adds two ingredients and three steps through their
 * dialogs, and saves from the options menu. Tests then read the saved UserRecipe back through
 * DBProvider as id 1 and compare the form after host.recreate. ingredient and direction expect
 * their dialog to be open already: the neutral button adds the entry and keeps the dialog open for
 * the next one, and the positive button adds it and closes the dialog.
 */
package lia.recipes.meat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.R;
import vaha.recipesbase.activities.EditRecipeActivity;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.models.UserRecipe;

public class EditRecipeTest extends AppTest {

    @Test
    public void ownRecipeIsSavedFromTheMenuAndReadBackWhenTheScreenIsRecreated() {
        Activity edit = createRecipe();
        // Each test starts the app anew, so the recipe saved by createRecipe is user recipe 1;
        // portions and minutes come back as strings.
        UserRecipe saved = new DBProvider(host.app, "").getUserRicipe(1);
        assertEquals("Гуляш", saved.getTitle());
        assertEquals("Мой гуляш", saved.getDescription());
        assertEquals("4", saved.getPortions());
        assertEquals("90", saved.getMinutes());

        // Every field and both lists must survive the activity being recreated.
        edit = host.recreate();
        assertEquals("Гуляш", field(edit, R.id.edit_recipe_title));
        assertEquals("Мой гуляш", field(edit, R.id.edit_recipe_description));
        assertEquals("4", field(edit, R.id.edit_recipe_portions));
        assertEquals("90", field(edit, R.id.edit_recipe_minutes));
        // Ingredient rows read title, " - ", amount and unit, and step rows are numbered from 1.
        assertEquals(List.of("Говядина - 500 г", "Лук - 2 шт"), rows(list(edit, R.id.edit_recipe_ingredients)));
        assertEquals(List.of("1 / Нарежьте мясо.", "2 / Потушите час.", "3 / Подавайте с хлебом."),
                rows(list(edit, R.id.edit_recipe_directions)));
        for (int id : new int[] {R.id.edit_recipe_ingredients, R.id.edit_recipe_directions}) {
            // A ListView has child views only for rows it lays out, so equal counts mean no row is
            // cut off by the list's height.
            assertEquals(list(edit, id).getAdapter().getCount(), list(edit, id).getChildCount());
        }
    }

    @Test
    public void movingAndDeletingThroughTheContextMenuIsSaved() {
        Activity edit = createRecipe();
        ListView ingredients = list(edit, R.id.edit_recipe_ingredients);
        // Opens the context popup of the first ingredient, Говядина.
        ingredients.getAdapter().getView(0, null, ingredients).findViewById(R.id.item_add_ingredient_cntxbtn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first row has no up action, only down; moving it down swaps it with Лук.
        assertFalse(popup.getMenu().findItem(R.id.action_new_item_up).isVisible());
        assertTrue(popup.getMenu().findItem(R.id.action_new_item_down).isVisible());
        choose(R.id.action_new_item_down);
        ListView steps = list(edit, R.id.edit_recipe_directions);
        steps.getAdapter().getView(0, null, steps).findViewById(R.id.item_add_direction_cntxbtn).performClick();
        // Deletes the first step, and the remaining two are renumbered from 1.
        choose(R.id.action_new_item_delete);

        // Nothing is saved from the menu after these changes, so the database must already hold
        // the moves made through the context menu.
        edit = host.recreate();
        UserRecipe saved = new DBProvider(host.app, "").getUserRicipe(1);
        assertEquals("Лук", saved.getIngredientsArray().get(0).getTitle());
        assertEquals("Говядина", saved.getIngredientsArray().get(1).getTitle());
        assertEquals(2, saved.getDirections().size());
        assertEquals(List.of("1 / Потушите час.", "2 / Подавайте с хлебом."), rows(list(edit, R.id.edit_recipe_directions)));
    }

    @Test
    public void ingredientWithoutAnAmountIsAddedWithNone() {
        Activity edit = createRecipe();
        edit.findViewById(R.id.edit_recipe_add_ingredient).performClick();
        // An empty amount is shown as 0; the new row is index 2, after the two ingredients from
        // createRecipe.
        ingredient("Соль", "", "по вкусу", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Соль - 0 по вкусу", rows(list(edit, R.id.edit_recipe_ingredients)).get(2));
    }

    /** Creates a recipe through the form and its dialogs, and saves it from the menu. */
    private Activity createRecipe() {
        ((IRecipeApplication) host.app).getStoryboard().startCreateRecipe(startMain());
        // host.follow returns the activity the storyboard started.
        Activity edit = host.follow();
        assertTrue(edit instanceof EditRecipeActivity);
        type(edit, R.id.edit_recipe_title, "Гуляш");
        type(edit, R.id.edit_recipe_description, "Мой гуляш");
        type(edit, R.id.edit_recipe_portions, "4");
        type(edit, R.id.edit_recipe_minutes, "90");

        edit.findViewById(R.id.edit_recipe_add_ingredient).performClick();
        // Neutral keeps the dialog open, so Лук goes into the same dialog and positive then closes
        // it.
        ingredient("Говядина", "500", "г", AlertDialog.BUTTON_NEUTRAL);
        ingredient("Лук", "2", "шт", AlertDialog.BUTTON_POSITIVE);
        edit.findViewById(R.id.edit_recipe_add_direction).performClick();
        direction("Нарежьте мясо.", AlertDialog.BUTTON_NEUTRAL);
        direction("Потушите час.", AlertDialog.BUTTON_NEUTRAL);
        direction("Подавайте с хлебом.", AlertDialog.BUTTON_POSITIVE);
        // Runs the save item of the toolbar's menu, then settles so the database write is done
        // before the caller reads it back.
        menu(edit).performIdentifierAction(R.id.edit_recipe_menu_save, 0);
        AppHost.settle();
        return edit;
    }

    private static void ingredient(String title, String amount, String unit, int button) {
        AlertDialog dialog = (AlertDialog) AppHost.dialog();
        type(dialog.findViewById(R.id.edit_ingredient_title), title);
        type(dialog.findViewById(R.id.edit_ingredient_amount), amount);
        type(dialog.findViewById(R.id.edit_ingredient_unit), unit);
        dialog.getButton(button).performClick();
        AppHost.settle();
    }

    private static void direction(String text, int button) {
        AlertDialog dialog = (AlertDialog) AppHost.dialog();
        type(dialog.findViewById(R.id.edit_direction_content), text);
        dialog.getButton(button).performClick();
        AppHost.settle();
    }

    private static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    /**
     * Takes a View, so the same helper fills fields in dialogs and in activities.
     */
    private static void type(android.view.View field, String text) {
        ((EditText) field).setText(text);
    }

    private static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }
}
