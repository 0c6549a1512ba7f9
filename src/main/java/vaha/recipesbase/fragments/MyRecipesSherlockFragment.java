/*
 * Hosts the my-recipes layout and shows an add item in the options menu that opens recipe creation
 * through the application's storyboard. The root view is inflated once and then reused, and it is
 * detached from any old parent. Calling setHasOptionsMenu in onCreateView makes the framework call
 * onCreateOptionsMenu, which only makes an existing item visible.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.IStoryboard;
import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;

public class MyRecipesSherlockFragment extends Fragment{

	private View mViewRoot = null;
	protected DBProvider mProvider = null;

	public MyRecipesSherlockFragment(){
		super();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);

        if (mViewRoot == null) {
            mViewRoot = (FrameLayout)inflater.inflate(R.layout.fragment_my_recipes, container, false);
        } else if (mViewRoot.getParent() != null) {

            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }


        return mViewRoot;
    }

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu the activity builds must already contain main_menu_add. findItem returns null
		// when it does not.
		menu.findItem(R.id.main_menu_add).setVisible(true);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

        boolean bResult = true;

        // Returns true only for the add item. Returning false lets the activity or other fragments
        // handle the remaining items.
        if (item.getItemId() == R.id.main_menu_add) {

            this.getStoryboard().startCreateRecipe(getActivity());
        } else {

			bResult = false;
		}

		return bResult;
	}

    protected IStoryboard getStoryboard() {

        // Storyboard access requires that the application implement IRecipeApplication. Any other
        // application class gets an IllegalStateException.
        if (!(this.getActivity().getApplication() instanceof IRecipeApplication)) {
            throw new IllegalStateException("App implement IRecipeApplication.");
        }

        return ((IRecipeApplication) this.getActivity().getApplication()).getStoryboard();
    }

}
