/*
 * Keeps a query-text listener that callers set ahead of search; setting it again replaces it, and
 * null clears it.
 */
package vik.android.helpers;

import android.support.v7.widget.SearchView;

/**
 * Holds the listener that hears the action bar's search text before the search runs.
 */
public class SearchActionBarHelper {
	private SearchView.OnQueryTextListener mPreSearchListener = null;

	public void setPreSearchListener(SearchView.OnQueryTextListener listener) {
		mPreSearchListener = listener;
	}
}
