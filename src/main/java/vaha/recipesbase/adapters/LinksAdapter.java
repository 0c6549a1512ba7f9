/*
 * Cursor adapter for recipe link rows (title, content, icon) whose clicks go to a Callbacks
 * object. Each row's RecipeLink is built either by the callbacks or by LinkMetaData, chosen per
 * row through isCanCreateLink. The adapter is itself the click listener for the row container and
 * the context button; each of those views carries its RecipeLink as a tag, and onClick dispatches
 * on the view id.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import vaha.recipesbase.R;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.RecipeLink;

public class LinksAdapter extends CursorAdapter implements View.OnClickListener {

	Context mContext = null;	
	LayoutInflater mInflater = null;
	Callbacks mCallbacks = null;
	
	/**
	 * getLinkFromCursor is used only while isCanCreateLink returns true; the other two receive the
	 * clicked link.
	 */
	public interface Callbacks {
		public RecipeLink getLinkFromCursor(Cursor c);
		public boolean isCanCreateLink();		
		public void onClickLink(RecipeLink link);		
		public void onShowLinkContextMenu(View v, RecipeLink link);
	}
	
	public LinksAdapter(Context context, Cursor cursor, Callbacks callbacks) {		
		super(context, cursor, false);

		mContext = context;		
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		mCallbacks = callbacks;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		RecipeLink link = getLinkFromCursor(cursor);
		
		ImageButton btnContext = (ImageButton)view.findViewById(R.id.item_link_context_button);				
		View layout = view.findViewById(R.id.item_link_container);
								
		TextView txt_title = (TextView)view.findViewById(R.id.link_row_title);
		txt_title.setText(link.getTitle());		
		
		TextView txt_description = (TextView)view.findViewById(R.id.link_row_description);
		txt_description.setText(link.getContent());
		
		ImageView img_link = (ImageView)view.findViewById(R.id.link_row_icon);
		if (link.getIcon() != null) {
			img_link.setImageBitmap(link.getIcon());
		} else {
			// Clearing the image keeps a recycled row from showing the previous link's icon.
			img_link.setImageDrawable(null);
		}
				
		// Category rows hide the button but keep its space; an invisible view gets no clicks, so
		// any old listener on it stays inactive.
		if (link.getIsCategory()) {
			btnContext.setVisibility(View.INVISIBLE);
		} else {
			btnContext.setVisibility(View.VISIBLE);
			btnContext.setOnClickListener(this);
			btnContext.setTag(link);
		}
		
		// The whole container is clickable for both category and ordinary links.
		layout.setOnClickListener(this);
		layout.setTag(link);					
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View root_view = mInflater.inflate(R.layout.item_link, null);
		
		View resultView = root_view.findViewById(R.id.link_row_root);
			
		bindView(resultView, context, cursor);		
		
		return resultView;
	}
	
	protected RecipeLink getLinkFromCursor(Cursor cursor) {
		// With no callbacks, or when they can't create links, LinkMetaData reads the row.
		return (mCallbacks!=null && mCallbacks.isCanCreateLink()) ? mCallbacks.getLinkFromCursor(cursor) : LinkMetaData.getLinkFromCursor(cursor);
	}
	
	@Override
	public void onClick(View v) {
		// Without callbacks every click is ignored.
		if (mCallbacks == null) return;
		
		// Both clickable views get a RecipeLink tag in bindView.
		RecipeLink link = (RecipeLink)v.getTag();
		
		if (v.getId() == R.id.item_link_context_button) { 			
			mCallbacks.onShowLinkContextMenu(v, link);
		} else
		if (v.getId() == R.id.item_link_container) {
			mCallbacks.onClickLink(link);
		}
	}
	
	
}
