/*
 * Shows digest links from DBProvider in a grid, filtered by this application's package name.
 * Tapping a cell moves the shared cursor to that row and opens the linked app or its market page.
 * The cursor is created in onActivityCreated, swapped into the adapter by updateView, and closed
 * in onDestroyView. The view is kept and reattached across view recreation. createCursor,
 * getAdapter and onLinkClicked are protected and can be overridden.
 */
package vaha.recipesbase.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import vaha.recipesbase.R;
import vaha.recipesbase.adapters.DigestsAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.DigestLinkMetaData;
import vaha.recipesbase.models.DigestLink;

public class DigestsFragment extends Fragment {

	private FrameLayout mViewRoot = null;
	protected GridView mGrid = null;
	protected DigestsAdapter mAdapter = null;
	protected Cursor mCursor = null;
	protected DBProvider mProvider = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mViewRoot == null) {

			mViewRoot = (FrameLayout) inflater.inflate(
					R.layout.fragment_links, container, false);
			mGrid = (GridView) mViewRoot.findViewById(R.id.categories_grid);
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// onLinkClicked reads whatever row the cursor is on, so moving to the tapped
					// position must come first.
					mCursor.moveToPosition(position);
					onLinkClicked();
				}
			});

			// Registering the grid lets long presses open the host's context menu.
			registerForContextMenu(mGrid);
		} else if (mViewRoot.getParent() != null) {
			// Reuse the existing view; detach it from its previous parent first, if it has one
			((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
		} 

		return mViewRoot;
	}

	// Launches the linked app if installed, otherwise opens its market page
	protected void onLinkClicked() {
		final DigestLink link = DigestLinkMetaData.getDigestFromCursor(mCursor);

		try {
			Intent intent = getActivity().getPackageManager()
					.getLaunchIntentForPackage(link.getMarketId());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				viewIntent.setData(Uri.parse("market://details?id="
						+ link.getMarketId()));
				startActivity(viewIntent);
			}
		} catch (Exception e) {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://details?id="
					+ link.getMarketId()));
			startActivity(marketIntent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (mProvider == null) {
			mProvider = new DBProvider(getActivity());
		}

		// A new cursor is queried each time the activity is created; an existing adapter receives
		// it through changeCursor.
		createCursor();

		if (mGrid.getAdapter() == null) {
			mGrid.setAdapter(getAdapter());
		} else {
			mAdapter.changeCursor(mCursor);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This closes the cursor opened in onActivityCreated once the view goes away.
		mCursor.close();
	}

	protected void createCursor() {
		// This application's own package name is passed to getDigests.
		mCursor = mProvider.getDigests(getActivity().getApplicationInfo().packageName);
	}

	/**
	 * The adapter is created lazily, only once, around the current cursor.
	 */
	protected DigestsAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new DigestsAdapter(getActivity(), mCursor);
		}
		return mAdapter;
	}

	/**
	 * Re-queries the digests and hands the new cursor to the adapter; this needs the adapter to
	 * exist already.
	 */
	public void updateView() {
		createCursor();
		mAdapter.changeCursor(mCursor);
	}

}
