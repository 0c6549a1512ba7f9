/*
 * Shows the favorite recipe links in the inherited links grid, loading them with the provider's
 * favorites query instead of the parent-id query. On resume, the list is reloaded only when the
 * app-wide RecipesApp flag asks for it; LinksFragment sets that flag after adding a favorite.
 * Removing a favorite from the context menu forces a reload at once. Recipe links open through the
 * storyboard with mode 1, and category links fall back to the base class behavior.
 */
package vaha.recipesbase.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;

import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.RecipeLink;

/**
 * Избранное
 *
 */
public class FavoritesFragment extends LinksFragment {

    protected GridView _grid = null;
    protected IDBProvider mProvider = null;

    public FavoritesFragment() {
        super();
    }

    /**
     * Обновляет данные, если нужно
     */
    public void updateFavorites(boolean bForce) {
        // The flag is cleared only inside this branch. If the fragment is not attached to an
        // activity, the flag stays set and the next resume tries the reload again.
        if (bForce && this.getActivity() != null) {
            mCursor = this.getProvider().getFavoritesLinks();
            this.getAdapter().changeCursor(mCursor);

            // Флаг, о том что надо обновить избранное, сбрасываем
            RecipesApp.setIsNeedUpdateFavorites(false);
        }
    }

    /**
     * Forces a reload only when the shared flag is set, so resuming without any change keeps the
     * current cursor.
     */
    public void updateFavorites() {
        updateFavorites(RecipesApp.getIsNeedUpdateFavorites());
    }

    @Override
    protected void createCursor(){
        // Called from LinksFragment.onActivityCreated, so the first load of this fragment shows
        // the favorites rather than the children of mnParentId.
        mCursor = this.getProvider().getFavoritesLinks();
    }

    @Override
    public RecipeLink getLinkFromCursor(final Cursor cursor) {
        // Favorite rows are turned into links by LinkMetaData.getFavoriteFromCursor; the base
        // class returns null here.
        return LinkMetaData.getFavoriteFromCursor(cursor);
    }

    @Override
    public boolean isCanCreateLink() {
        return true;
    }

    @Override
    public void onClickLink(final RecipeLink link) {
        if(!link.getIsCategory()) {
            // Passes 1 as the last argument, where LinksFragment.onClickLink passes 0 for the same
            // call.
            this.getStoryboard().startRecipe(getActivity(), link, mDBName, 1);
        } else {
            super.onClickLink(link);
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the adapter already holds the refreshed cursor when the
        // base resume runs.
        this.updateFavorites();
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onShowLinkContextMenu(View v, final RecipeLink link){
        // Both branches offer a single remove action. Each removes by the link's recipe id and
        // then forces a reload.
        if (Storyboard.isICS()) {
            PopupMenu popup = new PopupMenu(getActivity(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.link_favorite_actions, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.link_action_remove_favorite) {
                        FavoritesFragment.this.getProvider().removeFavoriteLink(link.getRecipeId());
                        updateFavorites(true);
                    }
                    // Returning false tells PopupMenu that this listener did not consume the
                    // click.
                    return false;
                }
            });

            popup.show();
        } else {
            final CharSequence[] items = {
                    this.getResources().getString(R.string.remove_from_favorites)
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Index 0 is the only entry in items, the remove-from-favorites string.
                    if (item == 0) {
                        FavoritesFragment.this.getProvider().removeFavoriteLink(link.getRecipeId());
                        updateFavorites(true);
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
