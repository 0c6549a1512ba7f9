/*
 * Lists one recipe's ingredients, one row per semicolon-separated entry. The recipe id, database
 * name and favorite flag come from the activity intent. A provider loads the recipe, and an
 * IngredientsAdapter becomes the list adapter. setFontSize may be called before or after the
 * adapter exists, because the size is kept in _fontSize and applied when the adapter is created.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.adapters.IngredientsAdapter;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Recipe;

/**
 * Отображение ингредиентов
 *
 */
public class IngredientsFragment extends ListFragment {

    IngredientsAdapter _Adapter;

    float _fontSize = 0;
    IDBProvider mProvider = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.getActivity().getIntent() != null && this.getActivity().getIntent().getExtras() != null && this.getActivity().getIntent().getExtras().containsKey("RECIPE_ID")){

            final Bundle bundle = this.getActivity().getIntent().getExtras();
            final long idRecipe = bundle.getLong("RECIPE_ID", -2);
            final String dbname = bundle.getString("DB_NAME");
            final boolean isFavorite = bundle.getBoolean("DB_TYPE",false);

            IDBProvider provider = this.getProvider(this.getActivity(), dbname);
            Recipe recipe= provider.getRecipe(idRecipe, isFavorite);

            if(recipe!=null){
                // For example, "flour;sugar;eggs" gives three rows. String.split drops trailing
                // empty strings, so "flour;sugar;" gives two rows.
                String[] ingredients = recipe.getIngredients().split(";");

                _Adapter = new IngredientsAdapter(this.getActivity(), ingredients);
                _Adapter.setFontSize(_fontSize);
                setListAdapter(_Adapter);
            }
         }
    }

    private IDBProvider getProvider(final Context context, final String dbname) {

        // The provider is created on the first call and then cached, so a different dbname in a
        // later call has no effect.
        if (mProvider == null) {

            mProvider = ((IRecipeApplication) this.getActivity().getApplication()).getNewDBProvider(context, dbname);
        }

        return mProvider;
    }

    /**
     * Before the list is loaded, only _fontSize is stored. After it is loaded, the adapter is also
     * redrawn with the new size.
     */
    public void setFontSize(float value){
        if(_Adapter!=null){
        _Adapter.setFontSize(value);
        _Adapter.notifyDataSetChanged();
        }
        _fontSize = value;
    }
}
