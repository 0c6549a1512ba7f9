/*
 * Pager adapter over a list of fragments that the caller owns. getItem returns the list's own
 * fragment instances. The list is held as given, so changing it requires notifying the pager.
 * Titles come from ITitleItem fragments, else from the default.
 */
package vsoft.android.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import vaha.android.interfaces.ITitleItem;

/**
 * Pages the given fragments in list order. A page's title is the fragment's own where it
 * implements ITitleItem. Every page it made stays attached: the pages reuse the view they made,
 * which must stay in the pager.
 */
public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> maFragments;
	private final Context mContext;

	public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
		super(fm);
		maFragments = fragments;
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		return maFragments.get(position);
	}

	@Override
	public int getCount() {
		return maFragments.size();
	}

	/**
	 * An empty body keeps every page's fragment attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Fragment fragment = maFragments.get(position);
		// Fragments that aren't ITitleItem fall back to PagerAdapter's default, which is null.
		return fragment instanceof ITitleItem ? ((ITitleItem) fragment).getTitle(mContext) : super.getPageTitle(position);
	}
}
