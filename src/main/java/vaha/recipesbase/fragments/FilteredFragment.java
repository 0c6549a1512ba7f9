/*
 * Shows the links that match a filter string passed in the launching activity's intent, and reuses
 * LinksFragment for the grid, adapter and clicks. The extras are read before
 * super.onActivityCreated, because that call runs createCursor, which here queries
 * getFilteredLinks with msFilter.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;

/**
 * Отображение фильтрованных ссылок
 *
 */
public class FilteredFragment extends LinksFragment {
    /**
     * Stays empty when the intent carries no FILTER extra.
     */
    private String msFilter = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (this.getActivity().getIntent() != null && this.getActivity().getIntent().getExtras() != null && this.getActivity().getIntent().getExtras().containsKey("FILTER")){
            final Bundle bundle = this.getActivity().getIntent().getExtras();

            msFilter = bundle.getString("FILTER");
            // When present, this value replaces the DB_NAME from the fragment arguments. It does
            // so before getProvider first builds the provider.
            mDBName = bundle.containsKey("DB_NAME") ? bundle.getString("DB_NAME") : "";
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Создает курсор
     */
    @Override
    protected void createCursor(){
        mCursor = this.getProvider().getFilteredLinks(msFilter);
    }
}
