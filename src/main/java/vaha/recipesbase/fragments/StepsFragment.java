/*
 * Lists a recipe's cooking steps in a ListFragment. When the activity is created, it reads the
 * recipe id, database name and type from the intent extras, asks a cached provider for a cursor of
 * steps, and hands that cursor to a StepsAdapter. The cursor stays open while the list shows it
 * and is closed in onDestroy.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;

import vaha.android.interfaces.ITitleItem;
import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.R;
import vaha.recipesbase.adapters.StepsAdapter;
import vaha.recipesbase.db.IDBProvider;

public class StepsFragment extends ListFragment implements ITitleItem{

	StepsAdapter _Adapter = null;
	IDBProvider mProvider = null;
	float mFontSize = 0;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
		
		String dbName = "";
		if (getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null ||
				!getActivity().getIntent().getExtras().containsKey("RECIPE_ID"))
			return;
		
		Bundle extra = getActivity().getIntent().getExtras();		
		
		if (extra.containsKey("DB_NAME"))
			dbName = extra.getString("DB_NAME");
		
		long recipeId = extra.getLong("RECIPE_ID", -2);
		// DB_TYPE is read as an int here, defaults to 0, and goes straight to getSteps.
		int type = extra.getInt("DB_TYPE", 0);
		
		// Steps load only when the id is at least -1. The -2 default appears only when the stored
		// value is not a long.
		if (recipeId > -2)
		{
			Cursor cur = getProvider(getActivity(), dbName).getSteps(recipeId, type);
			_Adapter = new StepsAdapter(getActivity(), cur);
			_Adapter.setFontSize(mFontSize);
			this.setListAdapter(_Adapter);
		}														
	}
	
	/**
	 * The provider is created once and cached. On later calls the dbName argument has no effect.
	 */
	private IDBProvider getProvider(Context ctx, String dbName)
	{		
		if (mProvider == null)
			mProvider = ((IRecipeApplication)getActivity().getApplication()).getNewDBProvider(ctx, dbName);
		return mProvider;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cursor held by the adapter, which exists only if steps were loaded.
		if (_Adapter != null)
			_Adapter.getCursor().close();
	}

	@Override
	public String getTitle(Context ctx) {	
		return ctx.getString(R.string.what_do);
	}
	
	/**
	 * The size is stored so that an adapter created later starts with it.
	 */
	public void setFontSize(float size){
		mFontSize = size;
		if (_Adapter != null){
			_Adapter.setFontSize(size);
			_Adapter.notifyDataSetChanged();
		}
	}
}
