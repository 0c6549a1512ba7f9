/*
 * Measures every adapter row of a ListView and fixes the list's height to their total plus
 * dividers. It is meant for lists placed inside scrolling containers, which would otherwise show
 * only part of them.
 */
package vaha.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * View sizing helpers.
 */
public class ViewsHelper {

	/**
	 * Sizes a list that sits inside a scroll view to the sum of its rows and dividers, so that it
	 * shows all of them without scrolling itself.
	 */
	public static void updateListViewHeight(ListView list) {
		// Without an adapter the height is left as it was.
		ListAdapter adapter = list.getAdapter();
		if (adapter == null)
			return;

		// Before layout the list has no width yet; the screen's width bounds the rows then.
		int nWidth = list.getWidth() > 0 ? list.getWidth() : list.getResources().getDisplayMetrics().widthPixels;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(nWidth, View.MeasureSpec.AT_MOST);
		int nHeight = 0;
		for (int nIndex = 0; nIndex < adapter.getCount(); nIndex++) {
			// A null convertView makes the adapter build each row fresh, so measuring doesn't
			// disturb rows on screen.
			View row = adapter.getView(nIndex, null, list);
			// An unspecified height lets each row report its full natural height.
			row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			nHeight += row.getMeasuredHeight();
		}

		// The list must already have layout params, that is, it must sit in a layout.
		ViewGroup.LayoutParams params = list.getLayoutParams();
		// Dividers fall only between rows. For example, 3 rows of 40 px with a 2 px divider give
		// 120 + 2 * 2 = 124; with no rows, max keeps the result at 0.
		params.height = nHeight + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		list.setLayoutParams(params);
	}
}
