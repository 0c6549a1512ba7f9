/*
 * Tests the favourites page, a grid on page 2 of the main screen. A recipe marked from its options
 * menu, or from a link row's context button, appears there. Opening it from favourites shows the
 * recipe without the favourite item, and the row's context menu removes it. favourites reads the
 * grid inside the page's fragment, and rows gives its titles.
 */
package lia.recipes.meat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import java.util.List;

import org.junit.Test;

import vaha.recipesbase.R;
import vaha.recipesbase.activities.MainActivity;

public class FavouritesTest extends AppTest {

    @Test
    public void favouriteFromTheRecipeMenuIsListedOpensWithoutTheItemAndIsRemoved() {
        MainActivity main = startMain();
        Activity recipe = open("Говядина", "Жаркое по-домашнему");
        // Opened from a category, the recipe offers the favourite item.
        assertTrue(menu(recipe).findItem(R.id.recipe_menu_favorite).isVisible());
        menu(recipe).performIdentifierAction(R.id.recipe_menu_favorite, 0);
        host.back();
        host.back();
        GridView favourites = favourites(main);
        assertEquals(List.of("Жаркое по-домашнему"), rows(favourites));

        // The row is inflated once and used for both the open and the remove clicks below.
        View row = favourites.getAdapter().getView(0, null, favourites);
        row.findViewById(R.id.item_link_container).performClick();
        Activity opened = host.follow();
        assertEquals("Жаркое по-домашнему", opened.getTitle());
        // Opened from favourites, the favourite item is hidden.
        assertFalse(menu(opened).findItem(R.id.recipe_menu_favorite).isVisible());
        host.back();

        row.findViewById(R.id.item_link_context_button).performClick();
        choose(R.id.link_action_remove_favorite);
        assertEquals(List.of(), rows(favourites));
    }

    @Test
    public void linkContextButtonAddsToFavouritesOnce() {
        MainActivity main = startMain();
        Activity beef = open("Говядина");
        GridView links = (GridView) beef.findViewById(R.id.categories_grid);
        View row = links.getAdapter().getView(1, null, links);
        // The first link row has no visible context button, so the test works on row 1.
        assertEquals(View.INVISIBLE, links.getAdapter().getView(0, null, links)
                .findViewById(R.id.item_link_context_button).getVisibility());
        // Adding the same recipe twice must still list it once.
        for (int i = 0; i < 2; i++) {
            row.findViewById(R.id.item_link_context_button).performClick();
            choose(R.id.link_action_add_favorite);
        }
        host.back();
        assertEquals(List.of("Жаркое по-домашнему"), rows(favourites(main)));
    }

    private static GridView favourites(MainActivity main) {
        return (GridView) page(main, 2).getView().findViewById(R.id.categories_grid);
    }
}
