/*
 * Base for cursor-backed drop-down suggestions. Subclasses supply the query and the text for each
 * row. This class turns the filter's constraint into a query on the filter's background thread,
 * and binds each row into a one-line text view.
 */
package vsoft.android.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Suggestions for an auto-complete field: the filter queries through createCursor, and each row
 * shows getTitleFromCursor.
 */
public abstract class AutoCompleteCursorAdapter extends CursorAdapter {

	public AutoCompleteCursorAdapter(Context context, Cursor cursor) {
		// false turns off auto-requery, so the cursor isn't re-run when its content changes.
		super(context, cursor, false);
	}

	protected abstract Cursor createCursor(String search);

	protected abstract String getTitleFromCursor(Cursor cursor);

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint, as when the field is cleared, becomes "", so createCursor always gets
		// a string.
		return createCursor(constraint != null ? constraint.toString() : "");
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
	}

	/**
	 * The root of the inflated platform layout is a TextView, which the cast relies on.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(getTitleFromCursor(cursor));
	}
}
