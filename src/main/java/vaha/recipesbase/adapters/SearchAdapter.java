/*
 * Cursor adapter for search result rows showing each filtered link's title and icon. Rows are read
 * with LinkMetaData.getLinkFromFilteredCursor, the same reader getLink uses to turn a list
 * position back into a RecipeLink.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vaha.recipesbase.R;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.RecipeLink;

public class SearchAdapter extends CursorAdapter {
	
	LayoutInflater mInflater = null;

	public SearchAdapter(Context context, Cursor c) {
		super(context, c);
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {	
		// This cursor comes from the filtered query, so the filtered reader is used instead of
		// getLinkFromCursor.
		RecipeLink link = LinkMetaData.getLinkFromFilteredCursor(cursor);
		
		TextView txt_title = (TextView)view.findViewById(R.id.item_searchview_text);
		txt_title.setText(link.getTitle());
		
		ImageView imgView = (ImageView)view.findViewById(R.id.item_searchview_image);
		if (link.getIcon() != null) {
			imgView.setImageBitmap(link.getIcon());
		} else {
			// Clearing the image keeps a recycled row from showing an earlier icon.
			imgView.setImageDrawable(null);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View root_view = mInflater.inflate(R.layout.item_searchview, null);
		View resultView = root_view.findViewById(R.id.item_searchview_root);
		
		bindView(resultView, context, cursor);
		
		return resultView;
	}
	
	public RecipeLink getLink(int position) {
		// CursorAdapter.getItem moves the cursor to the position and returns it, so the link read
		// next is that row's.
		Cursor c = (Cursor)getItem(position);
		return LinkMetaData.getLinkFromFilteredCursor(c);
	}

}
