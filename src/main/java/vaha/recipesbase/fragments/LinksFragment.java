/*
 * Shows a grid of recipe links, both categories and recipes, under a parent id in a named
 * database, and serves as the base for the favorites and filtered lists. onCreate reads PARENT_ID
 * and DB_NAME from the arguments. onCreateView inflates the grid once. onActivityCreated builds
 * the cursor through the overridable createCursor and attaches or refreshes the adapter, and
 * onDestroyView closes that cursor. A click on a category opens a nested list, and a click on a
 * recipe opens the recipe. The context menu adds a recipe to favorites and sets the app-wide flag
 * that FavoritesFragment checks when it resumes.
 */
package vaha.recipesbase.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.google.android.gms.analytics.HitBuilders;

import vaha.android.interfaces.ITrackerProvider;
import vaha.recipesbase.Logger;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.LinksAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;

/**
 * The fragment passes itself to LinksAdapter as its Callbacks in getAdapter.
 */
public class LinksFragment extends BaseFragment implements LinksAdapter.Callbacks {
	
	private FrameLayout mviewRoot = null;
	protected GridView mGridView = null;
	protected Cursor mCursor = null;
    protected IDBProvider mProvider = null;
    protected LinksAdapter mAdapter = null;
    /**
     * Holds -1 until arguments arrive. The id is read with getInt, so arguments that lack
     * PARENT_ID give 0.
     */
    protected long mnParentId = -1;
    protected String mDBName = "";

	public LinksFragment(){
		super();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
		    // Only int-range ids can arrive through arguments. setParameters accepts a full long.
		    mnParentId = this.getArguments().getInt("PARENT_ID");
            mDBName = this.getArguments().containsKey("DB_NAME") ? this.getArguments().getString("DB_NAME") : "";
        }
	}

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The root view is inflated once and reused. On later calls it is detached from its old
        // parent first, if it still has one, because a view may have only one parent.
        if (mviewRoot == null) {
            mviewRoot = (FrameLayout)inflater.inflate(R.layout.fragment_links, container, false);
            mGridView = (GridView)mviewRoot.findViewById(R.id.categories_grid);
        } else if (mviewRoot.getParent() != null) {

            ((ViewGroup) mviewRoot.getParent()).removeView(mviewRoot);
        }

        return mviewRoot;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.createCursor();

        // On the first creation, the adapter is built around the new cursor. When the view is
        // reused, the grid already has the adapter, and only the cursor is swapped.
        if (mGridView.getAdapter() == null) {

            mGridView.setAdapter(this.getAdapter());
        } else {
            mAdapter.changeCursor(mCursor);
        }
    }

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// The cursor is closed on every view teardown. A new one is made in the next
		// onActivityCreated.
		mCursor.close();
	}

	/**
	 * Built lazily with whatever mCursor holds at the first call, so createCursor must already
	 * have run.
	 */
	protected LinksAdapter getAdapter(){

		if (mAdapter ==null){

			mAdapter = new LinksAdapter(getActivity(), mCursor, this);
		}

		return mAdapter;
	}

    /**
     * Built once for the current mDBName. Later name changes reach the provider only through
     * setParameters.
     */
    public IDBProvider getProvider(){

        if (mProvider == null){

                mProvider = this.getApp().getNewDBProvider(this.getActivity(), mDBName);
        }

        return mProvider;
    }

	/**
	 * Создает курсор
	 */
	protected void createCursor(){

		// On any exception, a tracker event records the parent id and the query is retried once. A
		// second failure propagates to the caller.
		try {

			mCursor = this.getProvider().getLinks(mnParentId);

		} catch (Exception ex) {

			ITrackerProvider appTrack = (ITrackerProvider) this.getActivity().getApplication();

			if (appTrack != null) {

				appTrack.getTracker(null).send(new HitBuilders.EventBuilder()
						.setCategory("Ошибка")
						.setAction("Фрагмент getLinks")
						.setLabel("mnParentId=" + mnParentId)
						.build());
			}

			mCursor = this.getProvider().getLinks(mnParentId);
		}
	}

    /**
     * Acts only when the parent id or the database name (compared case-insensitively) changes. The
     * provider, cursor and adapter are rebuilt only if a provider already exists. Otherwise the
     * new values are just stored, and the normal lifecycle uses them. Example: parent 5 changed to
     * 7 in the same database gives mnParentId 7, a new DBProvider and a fresh cursor in the
     * adapter.
     */
    public void setParameters(final long parentId, final String dbname) {
        if (mnParentId != parentId || !mDBName.equalsIgnoreCase(dbname)) {
            mnParentId = parentId;

            if (!mDBName.equalsIgnoreCase(dbname)) {
                mDBName = dbname;
            }

            if (mProvider != null) {

                mProvider = new DBProvider(getActivity(), mDBName);
                this.createCursor();
                mAdapter.changeCursor(mCursor);
            }
        }
    }

    /**
     * Обработка клика по ссылке
     * @param link  Ссылка
     */
    public void onClickLink(final RecipeLink link){
        if (link.getIsCategory()){
            // Opens a nested list for this category in the same database, with the category title.
            Storyboard.startLinksList(getActivity(), link.getId(), link.getTitle(), mDBName);
        } else {
            // Passes 0 as the last argument, where FavoritesFragment passes 1.
            this.getStoryboard().startRecipe(getActivity(), link, mDBName, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onShowLinkContextMenu(final View v, final RecipeLink link){
        // Loaded with the favorite flag false before the menu appears, so both listeners below use
        // this same recipe object.
        final Recipe recipe = this.getProvider().getRecipe(link.getRecipeId(), false);

        if (Storyboard.isICS()) {
            PopupMenu popup = new PopupMenu(getActivity(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.link_actions, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.link_action_add_favorite) {
                        try{
                            Logger.Write(getActivity(),"Пометим рецепт как избранный:"+recipe.toString());
                            LinksFragment.this.getProvider().addFavoriteLink(recipe);
                            // Tells FavoritesFragment to reload the next time it resumes.
                            RecipesApp.setIsNeedUpdateFavorites(true);
                        } catch(Exception ex){
                            Logger.Write(getActivity(),ex.getMessage());
                        }
                    }
                    return false;
                }
            });

            popup.show();
        } else {
            final CharSequence[] items = {
                    this.getResources().getString(R.string.add_to_favorites)
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        try{
                            Logger.Write(getActivity(),"Пометим рецепт как избранный:"+recipe.toString());
                            LinksFragment.this.getProvider().addFavoriteLink(recipe);
                            RecipesApp.setIsNeedUpdateFavorites(true);
                        } catch(Exception ex){
                            Logger.Write(getActivity(),ex.getMessage());
                        }
                    }
                }
            });

            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * По курсору возвращает ссылку
     */
    public RecipeLink getLinkFromCursor(Cursor cursor) {
        // The base list maps no rows itself. FavoritesFragment overrides this.
        return null;
    }

    public boolean isCanCreateLink(){
        // Reported to the adapter through the Callbacks interface. FavoritesFragment returns true.
        return false;
    }
}
