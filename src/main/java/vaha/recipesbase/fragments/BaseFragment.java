/*
 * Gives fragments the application's storyboard and the application itself, both reached through
 * the hosting activity's Application cast to IRecipeApplication.
 */
package vaha.recipesbase.fragments;

import android.support.v4.app.Fragment;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.IStoryboard;

public class BaseFragment extends Fragment {
	
	protected IStoryboard getStoryboard()
	{
		// Needs an attached activity; an application lacking IRecipeApplication gets an explicit
		// error instead of a cast failure.
		if (!(getActivity().getApplication() instanceof IRecipeApplication)) {
            throw new IllegalStateException("App implement IRecipeApplication.");
		}

		return ((IRecipeApplication)getActivity().getApplication()).getStoryboard();
	}
	
	protected IRecipeApplication getApp()
	{
		return (IRecipeApplication) getActivity().getApplication();
	}

}
