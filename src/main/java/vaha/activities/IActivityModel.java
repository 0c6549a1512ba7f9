/*
 * Declares creation, options-menu creation and item-selection callbacks that take support-library
 * menu types.
 */
package vaha.activities;

import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuView;

public interface IActivityModel {
	public void onCreate();
	public boolean onCreateOptionsMenu(MenuView menu);
	public boolean onOptionsItemSelected(MenuItemImpl item);
}
