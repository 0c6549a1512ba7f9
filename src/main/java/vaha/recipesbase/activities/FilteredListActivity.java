/*
 * Shows filtered search results, titling the screen with the search title string plus the FILTER
 * extra when present. onCreateOptionsMenu returns true without inflating and without calling
 * super, so the menu stays empty and the inherited search setup in ListBaseActivity is skipped.
 */
package vaha.recipesbase.activities;

import android.os.Bundle;
import android.view.Menu;

import vaha.recipesbase.R;
import vaha.recipesbase.fragments.LinksFragment;

public class FilteredListActivity extends ListBaseActivity {

    LinksFragment _fragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filtered);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("FILTER"))
            setTitle(getString(R.string.search_title) + " " + getIntent().getStringExtra("FILTER"));

        setAdvertViewParent(findViewById(R.id.filtered_advertparent));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
