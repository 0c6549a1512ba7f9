/*
 * Tests the basket, page 3 of the main screen: filling it from a recipe's add-to-basket button and
 * from its add dialog, ticking, deleting and clearing rows, and the send and reset actions of its
 * popup menu. basket selects the tab before reading the page's ListView, press fills the dialog's
 * one text field and clicks a button, and row and checkBox inflate the row at an index past the
 * header views. The assertions fix the order: unticked items alphabetically, then ticked items at
 * the end.
 */
package lia.recipes.meat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vaha.recipesbase.R;
import vaha.recipesbase.activities.MainActivity;

public class BasketTest extends AppTest {

    @Test
    public void ingredientsGoToTheBasketWhereTicksSortAndDeleteRemoves() {
        MainActivity main = startMain();
        open("Свинина", "Шашлык из свиной шеи");
        host.tap("Добавить в корзину");
        assertEquals("Ингредиенты добавлены в корзину", ShadowToast.getTextOfLatestToast());
        // Two backs leave the recipe and then the category screen, which brings the main screen
        // back on top.
        host.back();
        host.back();
        ListView basket = basket(main);
        assertEquals(List.of("Лук — 4 шт", "Перец чёрный — по вкусу", "Свиная шея — 1,5 кг",
                "Соль — по вкусу", "Уксус 9% — 2 ст. л."), rows(basket));

        // Ticking Лук moves it to the end of the five rows, index 4, drawn grey, while the new row
        // 0 stays black.
        checkBox(basket, 0).setChecked(true);
        AppHost.settle();
        assertEquals("Лук — 4 шт", rows(basket).get(4));
        assertTrue(checkBox(basket, 4).isChecked());
        assertEquals(Color.GRAY, checkBox(basket, 4).getCurrentTextColor());
        assertEquals(Color.BLACK, checkBox(basket, 0).getCurrentTextColor());

        // After that reorder, row 0 is Перец, so deleting it leaves four rows with Лук still last.
        row(basket, 0).findViewById(R.id.item_basket_delete_button).performClick();
        AppHost.settle();
        assertEquals(List.of("Свиная шея — 1,5 кг", "Соль — по вкусу", "Уксус 9% — 2 ст. л.", "Лук — 4 шт"),
                rows(basket));

        // The clear button sits in the list's header view, so it is looked up on the list itself.
        basket.findViewById(R.id.header_basket_clear_button).performClick();
        AppHost.settle();
        assertEquals(List.of(), rows(basket));
    }

    @Test
    public void addDialogAddsNothingWhenEmptyAndPlusOneOpensItAgain() {
        ListView basket = basket(startMain());
        basket.findViewById(R.id.header_basket_add).performClick();
        AppHost.settle();
        // Confirming with an empty text adds nothing, and the list stays empty.
        press(AlertDialog.BUTTON_POSITIVE, "");
        assertEquals(List.of(), rows(basket));

        basket.findViewById(R.id.header_basket_add).performClick();
        AppHost.settle();
        // The neutral button adds the item and keeps the dialog open for the next one, while the
        // positive button adds it and closes the dialog.
        press(AlertDialog.BUTTON_NEUTRAL, "Хлеб");
        assertTrue(AppHost.dialog() != null);
        press(AlertDialog.BUTTON_POSITIVE, "Молоко");
        assertEquals(List.of("Молоко", "Хлеб"), rows(basket));
        assertTrue(AppHost.dialog() == null);
    }

    @Test
    public void basketMenuResetsTicksAndSendsTheUnboughtItems() {
        MainActivity main = startMain();
        ListView basket = basket(main);
        basket.findViewById(R.id.header_basket_add).performClick();
        AppHost.settle();
        press(AlertDialog.BUTTON_NEUTRAL, "Хлеб");
        press(AlertDialog.BUTTON_NEUTRAL, "Молоко");
        press(AlertDialog.BUTTON_POSITIVE, "Сыр");
        // After sorting, row 0 is Молоко, so ticking it leaves only Сыр and Хлеб unbought.
        checkBox(basket, 0).setChecked(true);
        AppHost.settle();

        basket.findViewById(R.id.header_basket_contextmenu).performClick();
        choose(R.id.basket_action_send);
        // The app starts a chooser, and the ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only unticked items are listed, in their row order, joined by a comma with no space.
        assertEquals("Купить в магазине: Сыр,Хлеб", send.getStringExtra(Intent.EXTRA_TEXT));

        basket.findViewById(R.id.header_basket_contextmenu).performClick();
        choose(R.id.basket_action_remove_all_flags);
        // Resetting the ticks puts Молоко back in alphabetical place at the top.
        assertEquals(List.of("Молоко", "Сыр", "Хлеб"), rows(basket));
        for (int i = 0; i < 3; i++) {
            assertFalse(checkBox(basket, i).isChecked());
        }
    }

    /**
     * Expects the add dialog to be open already; the text is set before the click so that the
     * button reads it.
     */
    private static void press(int button, String text) {
        AlertDialog dialog = (AlertDialog) AppHost.dialog();
        ((TextView) dialog.findViewById(R.id.add_basket_item_title)).setText(text);
        dialog.getButton(button).performClick();
        AppHost.settle();
    }

    private ListView basket(MainActivity main) {
        ActionBar bar = main.getSupportActionBar();
        // Tab index 3 must match page(main, 3); settling after the selection lets the fragment
        // create its view before getView is called.
        bar.selectTab(bar.getTabAt(3));
        AppHost.settle();
        return (ListView) page(main, 3).getView();
    }

    private static View row(ListView basket, int position) {
        // A ListView with headers numbers its header rows first, so the position is shifted by
        // getHeaderViewsCount.
        return basket.getAdapter().getView(position + basket.getHeaderViewsCount(), null, basket);
    }

    private static CheckBox checkBox(ListView basket, int position) {
        return (CheckBox) row(basket, position).findViewById(R.id.item_basket_name);
    }
}
