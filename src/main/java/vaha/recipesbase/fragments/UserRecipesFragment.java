/*
 * Shows the user's own recipes screen from a cached layout and turns on an add item in the options
 * menu; selecting it starts recipe creation through the storyboard. Like the recipe info fragment,
 * it reuses its root view across view recreations.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;

public class UserRecipesFragment extends BaseFragment {
		
	private View mViewRoot = null;
	
	protected DBProvider mProvider = null; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Without this call the fragment is not asked to take part in the options menu, so the add
		// item would stay hidden.
		setHasOptionsMenu(true);
		
		// The root view is reused across view recreations, detached from its old parent first if it
		// still has one.
		if (mViewRoot == null){
			mViewRoot = (FrameLayout)inflater.inflate(
					R.layout.fragment_my_recipes, container, false);							
		}
		else if (mViewRoot.getParent() != null){
			((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
		}
		
		
		return mViewRoot;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Rather than inflating its own menu, this only shows an item that is already there, so
		// the activity's menu must contain main_menu_add.
		menu.findItem(R.id.main_menu_add).setVisible(true);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
				
		// Returning false for other items leaves them to the activity or other fragments.
		if (item.getItemId() == R.id.main_menu_add){
			
			getStoryboard().startCreateRecipe(getActivity());			
			return true;
		}
		
		return false;
	}

}
