/*
 * Autocomplete adapter whose suggestions are links matching the typed text, queried from a
 * DBProvider opened with the given name. createCursor runs the filtered query for each search
 * string, and convertToString returns the same title that getTitleFromCursor gives, so the text
 * put into the field when a suggestion is picked matches the title it showed.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;

import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.LinkMetaData;

import vsoft.android.adapters.AutoCompleteCursorAdapter;

public class AutoCompleteSearchDigestAdapter extends AutoCompleteCursorAdapter  {
	
	private DBProvider _Provider = null;

	public AutoCompleteSearchDigestAdapter(Context context, Cursor cursor, String name) {
		super(context, cursor);
		
		_Provider = new DBProvider(context, name);
	}	
	
	@Override
    protected Cursor createCursor(String search) {		
		return _Provider.getFilteredLinks(search);
    }

	@Override
	protected String getTitleFromCursor(Cursor item) {		
		return LinkMetaData.getLinkFromFilteredCursor(item).getTitle();
	}	
	
	@Override	
    public CharSequence convertToString(Cursor currentItem) {
        return getTitleFromCursor(currentItem);
    }
	
}
