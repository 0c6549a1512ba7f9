/*
 * Cursor adapter for digest rows showing title, description and an optional icon. Each cursor row
 * is turned into a DigestLink by DigestLinkMetaData, and newView binds the freshly inflated row at
 * once.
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
import vaha.recipesbase.db.DigestLinkMetaData;
import vaha.recipesbase.models.DigestLink;

public class DigestsAdapter extends CursorAdapter {	
	
	public DigestsAdapter(Context context, Cursor cursor) {		
		// The false flag turns off automatic requery of the cursor.
		super(context, cursor, false);		
	}		
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root_view = inflater.inflate(R.layout.item_digest, null);
		// The inner root view is returned as the row, not the inflated top view.
		View resultView = root_view.findViewById(R.id.digest_row_root);
		
		bindView(resultView, context, cursor);
		
		return resultView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
			
		DigestLink digest = DigestLinkMetaData.getDigestFromCursor(cursor);					
		
		TextView txt_title = (TextView)view.findViewById(R.id.digest_row_title);
		txt_title.setText(digest.getTitle());		
		
		TextView txt_description = (TextView)view.findViewById(R.id.digest_row_description);
		txt_description.setText(digest.getDescription());
		
		// Only a present icon is written; a null icon leaves the image view as it was.
		if (digest.getIcon() != null) {
			ImageView img_link = (ImageView)view.findViewById(R.id.digest_row_icon);
			img_link.setImageBitmap(digest.getIcon());
		}
	}
}
