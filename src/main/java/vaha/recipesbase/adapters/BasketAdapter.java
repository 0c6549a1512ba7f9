/*
 * Binds shopping-basket rows from a cursor, where each row is a checkbox for the bought state plus
 * a delete button. Both widgets report changes through IBascketCallbacks. The BasketItem read from
 * the current cursor row is stored as both widgets' tag, so a listener always acts on the item its
 * row is currently bound to, even after the view has been recycled.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import vaha.recipesbase.R;
import vaha.recipesbase.db.BasketItemMetaData;
import vaha.recipesbase.models.BasketItem;

public class BasketAdapter extends CursorAdapter {
	
	LayoutInflater mInflater = null;	
	IBascketCallbacks mCallbacks = null;
	
	public BasketAdapter(Context context, Cursor c, IBascketCallbacks callbacks) {
		super(context, c);
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCallbacks = callbacks;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		BasketItem item = BasketItemMetaData.getItemFromCursor(cursor);
		CheckBox chckbxIsBuyed = (CheckBox)view.findViewById(R.id.item_basket_name);
		ImageButton btnDelete = (ImageButton)view.findViewById(R.id.item_basket_delete_button);
		
		chckbxIsBuyed.setTag(item);
		chckbxIsBuyed.setChecked(item.getIsBuyed());
		chckbxIsBuyed.setText(item.getName());
		// Bought items are greyed; the colour is set only here, so it changes on the next bind.
		chckbxIsBuyed.setTextColor(item.getIsBuyed() ? Color.GRAY : Color.BLACK);
		
		// A new listener replaces the old one on each bind; it reads the item from the tag rather
		// than capturing it.
		chckbxIsBuyed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mCallbacks != null && buttonView.getTag() instanceof BasketItem) {
					BasketItem item = (BasketItem)buttonView.getTag();
					
					// setChecked above can fire the listener left from a previous bind, but by
					// then the tag already holds the new item, whose state equals isChecked, so no
					// update is sent.
					if (item.getIsBuyed() != isChecked) {
						// The item is changed in place before the callback is told, so the tag
						// object matches the checkbox state.
						item.setIsBueyd(isChecked);
					
						mCallbacks.updateBasketItem(item);
					}
				}
			}
		});
		
		btnDelete.setTag(item);		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getTag() instanceof BasketItem && mCallbacks != null) 
					mCallbacks.deleteBasketItem((BasketItem)v.getTag());				
			}
		});
	}		

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The row is inflated with no parent, and the inner root view is returned as the list
		// item.
		View root_view = mInflater.inflate(R.layout.item_basket, null);
		View resultView = root_view.findViewById(R.id.item_basket_root);		
		
		bindView(resultView, context, cursor);
		
		return resultView;
	}
	
	/**
	 * Receives the item whose bought state changed, or the item whose delete button was pressed.
	 */
	public interface IBascketCallbacks {
		public void updateBasketItem(BasketItem item);
		public void deleteBasketItem(BasketItem item);
	}
}
