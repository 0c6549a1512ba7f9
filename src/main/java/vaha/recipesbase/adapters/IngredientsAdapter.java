/*
 * Lists ingredient strings in simple text rows at an adjustable font size and adds one blank row
 * after them, except on extra-large screens. Views are reused through convertView.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class IngredientsAdapter extends BaseAdapter {
	
	String maIngedients[] = null;
	float mfontSize = 14;
	LayoutInflater mInflater = null;	
	/**
	 * Blank rows added after the ingredients. For example, 5 ingredients on a phone give getCount
	 * 6, and position 5 shows a single space.
	 */
	int mExtraRowCount = 1;

	public IngredientsAdapter(Context ctx, String[] ingredients) {		
		maIngedients = ingredients;
		
		mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		
		// Masking screenLayout gives the screen size class; only extra-large drops the blank row.
		if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
				Configuration.SCREENLAYOUT_SIZE_XLARGE)
			mExtraRowCount = 0;
	}
 
	@Override
	public int getCount() {
		return maIngedients.length+mExtraRowCount;	
	}

	@Override
	public Object getItem(int position) {	
		// The item is just its position, and every id is 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		
		TextView txtView = (TextView)convertView.findViewById(android.R.id.text1);
		
		if (maIngedients.length > position) {
			txtView.setText(maIngedients[position]);
		
			// A size of 0 or less keeps the text view's own size; a new size reaches only rows
			// bound after setFontSize.
			if (mfontSize > 0)
				txtView.setTextSize(mfontSize);
		} else {
			// The padding row gets a space and no font size.
			txtView.setText(" ");
		}
		
		return convertView;
	}
	
	public void setFontSize(float fontsize) {
		mfontSize = fontsize;		
	}	
}
