/*
 * Cursor adapter for recipe steps. Each row shows a step label, the description at an optional
 * font size, and an icon collapsed to zero size when the step has none. newView stores the child
 * views in a ViewHolder tag so bindView can skip findViewById, which means bindView only works on
 * views that newView created.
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
import vaha.recipesbase.db.DirectionMetaData;
import vaha.recipesbase.models.Direction;

public class StepsAdapter extends CursorAdapter {

	/**
	 * 0 keeps the layout's text size; a positive value is applied from the next bind on.
	 */
	private float _fontSize = 0;
	
	public StepsAdapter(Context context, Cursor cursor) {
		super(context, cursor, false);		
	}
	
	public void setFontSize(float fontSize) {
		_fontSize = fontSize;
	}
	
	/**
	 * Cached child views of one row, set as the row's tag.
	 */
	static class ViewHolder {
		public ImageView icon;
		public TextView number;
		public TextView description;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Direction step = DirectionMetaData.getStepFromCursor(cursor);
								
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		
		// A negative number gives an empty label; number 3 gives the step string, a space, then 3.
		if (step.getNumber() > -1) 
			viewHolder.number.setText(context.getString(R.string.step) + " " + step.getNumber());
		else
			viewHolder.number.setText("");
		
		viewHolder.description.setText(step.getDescription());
		
		if (_fontSize > 0) {
			viewHolder.description.setTextSize(_fontSize);
		}
		
		if (step.getIcon() != null) {
			// A recycled row may have been shrunk for a step without an icon.
			viewHolder.icon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.icon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.icon.setImageBitmap(step.getIcon());
		} else {
			// Zero width and height hide the icon slot without changing its visibility.
			viewHolder.icon.getLayoutParams().height = 0;
			viewHolder.icon.getLayoutParams().width = 0;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root_view = inflater.inflate(R.layout.step_row, null);
		View resultView = root_view.findViewById(R.id.step_row_root);
		
		// The holder is filled before the first bind, because bindView reads it from the tag.
		ViewHolder viewHolder = new ViewHolder();
		
		viewHolder.icon = (ImageView)resultView.findViewById(R.id.step_row_icon);
		viewHolder.number = (TextView)resultView.findViewById(R.id.step_row_number);
		viewHolder.description = (TextView)resultView.findViewById(R.id.step_row_content);
				
		resultView.setTag(viewHolder);
		
		bindView(resultView, context, cursor);
		
		return resultView;
	}
	
}
