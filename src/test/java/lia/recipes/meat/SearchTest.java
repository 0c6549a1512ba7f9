/*
 * Tests the main screen's search view end to end, using the host, startMain and rows helpers
 * inherited from AppTest. Typing sets the query without submitting and reads the rendered
 * suggestion rows, and a tap on a suggestion opens a recipe. Submitting a query opens a result
 * screen whose grid rows are compared. The digest adapter is also filtered directly, without the
 * search view.
 */
package lia.recipes.meat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import vaha.recipesbase.R;
import vaha.recipesbase.adapters.AutoCompleteSearchDigestAdapter;

public class SearchTest extends AppTest {

    @Test
    public void threeLettersSuggestByTitleOrIngredientAndASuggestionOpensTheRecipe() {
        SearchView search = search(startMain());
        // A two-letter query gets no rows, while the five-letter query below gets two.
        assertEquals(List.of(), suggest(search, "ст"));
        assertEquals(List.of("Стейк рибай на сковороде", "Стейк из вырезки с перечным соусом"), suggest(search, "стейк"));
        // The expected title does not contain "Черносл", so this row is matched on something other
        // than the title.
        assertEquals(List.of("Жаркое по-домашнему"), suggest(search, "Черносл"));

        AutoCompleteTextView field = AppHost.find(search, AutoCompleteTextView.class);
        // Calls the listener as a tap on position 0 would, with null views; the list holds only
        // the rows of the last query typed.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppHost.settle();
        assertEquals("Жаркое по-домашнему", host.follow().getTitle());
    }

    @Test
    public void submittingOpensTheLinksThatMatch() {
        search(startMain()).setQuery("шашлык", true);
        AppHost.settle();
        Activity found = host.follow();
        assertEquals("Поиск шашлык", found.getTitle());
        assertEquals(List.of("Шашлык из свиной шеи / Классический маринад с луком и уксусом"),
                rows((GridView) found.findViewById(R.id.categories_grid)));
    }

    @Test
    public void searchTextWithAQuoteFindsNothingAndDoesNotFail() {
        // The query holds an apostrophe; the screen must still open and simply list no rows.
        search(startMain()).setQuery("д'артаньян", true);
        AppHost.settle();
        Activity found = host.follow();
        assertEquals(List.of(), rows((GridView) found.findViewById(R.id.categories_grid)));
    }

    @Test
    public void autoCompleteDigestAdapterSuggestsLinksByTitleFromTheRecipeOrTheSearchDatabase() {
        Activity main = startMain();
        // Both values of the adapter's third constructor argument must give the same two matches,
        // with the ribeye steak first.
        for (String db : new String[] {"", "meatfilter"}) {
            AutoCompleteSearchDigestAdapter adapter = new AutoCompleteSearchDigestAdapter(main, null, db);
            adapter.getFilter().filter("стейк");
            AppHost.settle();
            assertEquals(2, adapter.getCount());
            assertEquals("Стейк рибай на сковороде", adapter.convertToString((Cursor) adapter.getItem(0)));
        }
    }

    private static SearchView search(Activity main) {
        return AppHost.find(main.getWindow().getDecorView(), SearchView.class);
    }

    private static List<String> suggest(SearchView search, String text) {
        // Passing false leaves the query unsubmitted, so only the suggestions update; settle lets
        // the filter finish before the count is read.
        search.setQuery(text, false);
        AppHost.settle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < search.getSuggestionsAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every index, so each row
            // is read on its own.
            titles.add(AppHost.texts(search.getSuggestionsAdapter().getView(i, null, search)));
        }
        return titles;
    }
}
