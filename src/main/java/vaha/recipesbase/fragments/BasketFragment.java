/*
 * Shows the shopping basket as a list with a header holding clear, add and menu buttons, backed by
 * a DBProvider cursor shown through a BasketAdapter. Every change (clearing, adding, resetting
 * flags, deleting or updating a row) writes through mProvider and then refreshes the list by
 * giving the adapter a fresh cursor from getBasketItems. The provider and adapter are first
 * created in onResume, so the header buttons and adapter callbacks rely on onResume having run.
 * The list view is kept across view recreation and reattached rather than inflated again. Sharing
 * sends the names of items not yet bought as plain text.
 */
package vaha.recipesbase.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

import vaha.recipesbase.R;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.BasketAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.models.BasketItem;

public class BasketFragment extends BaseFragment implements BasketAdapter.IBascketCallbacks {

	private ListView mviewList = null;
	private DBProvider mProvider = null;
	private BasketAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The list and its header are built only once; the header buttons are found through
		// mviewList because the header view becomes part of the list's hierarchy.
		if (mviewList == null) {
			mviewList = (ListView) inflater.inflate(R.layout.fragment_basket,
					container, false);
			mviewList.addHeaderView(inflater.inflate(R.layout.header_basket,
					null));

			mviewList.findViewById(R.id.header_basket_clear_button)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mProvider.deleteAllBasketItems();
							mAdapter.changeCursor(mProvider.getBasketItems());
						}
					});
			mviewList.findViewById(R.id.header_basket_add).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialogAddItem();
							// showDialogAddItem returns as soon as the dialog is shown, so this
							// refresh runs before anything is entered; the dialog's own buttons
							// refresh again after inserting.
							mAdapter.changeCursor(mProvider.getBasketItems());
						}
					});
			mviewList.findViewById(R.id.header_basket_contextmenu)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showContextMenu(v);
						}
					});
		} else if (mviewList.getParent() != null) {
			// Reuse the existing list; detach it from its previous parent first, if it has one
			((ViewGroup) mviewList.getParent()).removeView(mviewList);
		}

		return mviewList;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showContextMenu(View v) {
		// Newer platforms get a PopupMenu anchored to the tapped button; otherwise the same two
		// actions appear in a list dialog.
		if (Storyboard.isICS()) {
			PopupMenu popup = new PopupMenu(getActivity(), v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.basket_actions, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.basket_action_remove_all_flags) {
						mProvider.resetBasketFlags();
						mAdapter.changeCursor(mProvider.getBasketItems());
					} else if (item.getItemId() == R.id.basket_action_send) {
						shareItems();
					}
					// Returning false reports the click as not consumed by this listener.
					return false;
				}
			});
			popup.show();
		} else {
			// Older platforms: show the same actions as a list dialog
			CharSequence[] items = {
					getResources().getString(R.string.remove_all_flags),
					getResources().getString(R.string.send) };
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Index 0 is the first entry, remove_all_flags; any other index is the send
					// entry.
					if (which == 0) {
						mProvider.resetBasketFlags();
						mAdapter.changeCursor(mProvider.getBasketItems());
					} else {
						shareItems();
					}

				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Builds the need_by_in_shop text followed by comma-joined names from getBasketItemsNotBueyd.
	 * For example, items "milk" and "bread" give the prefix plus "milk,bread". With no items, only
	 * the prefix is sent.
	 */
	void shareItems() {
		final StringBuilder sbText = new StringBuilder();
		final ArrayList<BasketItem> aItems = mProvider.getBasketItemsNotBueyd();
		final Intent sendIntent = new Intent();

		sbText.append(getString(R.string.need_by_in_shop));

		for (BasketItem item : aItems) {
			sbText.append(item.getName() + ",");
		}

		// Drop the trailing comma
		if (!aItems.isEmpty()) {
			// Only when at least one name was appended is there a trailing comma to remove;
			// otherwise this would cut the prefix's last character.
			sbText.deleteCharAt(sbText.length() - 1);
		}

		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, sbText.toString());
		sendIntent.setType("text/plain");
		// Wrapping the intent in a chooser asks the user to pick the target app, titled by
		// send_basket_to.
		startActivity(Intent.createChooser(sendIntent, getResources()
				.getText(R.string.send_basket_to)));

	}

	/**
	 * The positive button adds the typed item and closes the dialog. The neutral button adds it
	 * and opens a new dialog for the next entry. In both cases empty text adds nothing.
	 */
	protected void showDialogAddItem() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		builder.setTitle(R.string.add_basket_item_title)
				.setView(inflater.inflate(R.layout.dialog_add_basket_item, null))
				// Add action buttons
				.setPositiveButton(R.string.add,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The dialog layout is inflated inline with no reference kept, so
								// the text field is looked up through the dialog passed to the
								// listener.
								TextView txtTitle = ((TextView) ((AlertDialog) dialog)
										.findViewById(R.id.add_basket_item_title));

								if (txtTitle.getText().length() > 0) {
									// A new item is stored with id -1 and its flag unset.
									mProvider.addBasketItem(new BasketItem(-1,
											txtTitle.getText().toString(), false));
									mAdapter.changeCursor(mProvider
											.getBasketItems());
								}

								dialog.cancel();
							}
						})
				.setNeutralButton("Добавить +1",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								TextView txtTitle = ((TextView) ((AlertDialog) dialog)
										.findViewById(R.id.add_basket_item_title));

								if (txtTitle.getText().length() > 0) {
									mProvider.addBasketItem(new BasketItem(-1,
											txtTitle.getText().toString(), false));
									mAdapter.changeCursor(mProvider
											.getBasketItems());
								}
								// Each press builds and shows a fresh dialog, so the user can keep
								// adding items one after another.
								showDialogAddItem();
							}
						})
				.setNegativeButton(R.string.cancel_action,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The provider is created once and kept for the fragment's lifetime.
		if (mProvider == null) {
			mProvider = new DBProvider(getActivity());
		}
		
		// The first resume creates the adapter with this fragment as its callback target; later
		// resumes only swap in a new cursor to pick up changes.
		if (mviewList.getAdapter() == null) {
			mAdapter = new BasketAdapter(getActivity(),
					mProvider.getBasketItems(), this);
			mviewList.setAdapter(mAdapter);
		} else {
			mAdapter.changeCursor(mProvider.getBasketItems());
		}
	}

	/**
	 * Called by the adapter for a row's delete action; the list is re-queried afterwards so the
	 * row disappears.
	 */
	@Override
	public void deleteBasketItem(BasketItem item) {
		mProvider.deleteBasketItem(item);
		mAdapter.changeCursor(mProvider.getBasketItems());
	}

	@Override
	public void updateBasketItem(BasketItem item) {
		mProvider.updateBasketItem(item);
		mAdapter.changeCursor(mProvider.getBasketItems());
	}

}
