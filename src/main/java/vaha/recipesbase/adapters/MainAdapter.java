/*
 * Pager adapter for the main screen's four tabs. getItem builds a new fragment for a position, and
 * the fragment manager decides when to call it. instantiateItem records whichever fragment it
 * returns, whether new or restored, so getFragment can hand the live page to the activity.
 */
package vaha.recipesbase.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import vaha.recipesbase.fragments.BasketFragment;
import vaha.recipesbase.fragments.DigestsFragment;
import vaha.recipesbase.fragments.FavoritesFragment;
import vaha.recipesbase.fragments.LinksFragment;

/**
 * The main screen's pages, in the order of its tabs: digests, the root list of recipes,
 * favourites, basket.
 */
public class MainAdapter extends FragmentPagerAdapter {

	/**
	 * Filled only by instantiateItem and keyed by position; a page the pager has not shown yet has
	 * no entry.
	 */
	private final SparseArray<Fragment> maFragments = new SparseArray<Fragment>();

	public MainAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return new DigestsFragment();
			case 1:
				return new LinksFragment();
			case 2:
				return new FavoritesFragment();
			// Every position from 3 up lands here, so the basket is the fourth tab.
			default:
				return new BasketFragment();
		}
	}

	@Override
	public int getCount() {
		// Must equal the number of pages getItem distinguishes; raising it alone would add extra
		// basket pages.
		return 4;
	}

	/**
	 * Also keeps fragments that the fragment manager restored, which getItem never made.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super either reuses the fragment found under its tag or calls getItem, so the recorded
		// fragment matches the one on screen in both cases.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		maFragments.put(position, fragment);
		return fragment;
	}

	/**
	 * Keeps the page's fragment attached: the pages reuse the view they made, which must stay in
	 * the pager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * The page's fragment, or null while the pager has not made it.
	 */
	public Fragment getFragment(int position) {
		return maFragments.get(position);
	}
}
