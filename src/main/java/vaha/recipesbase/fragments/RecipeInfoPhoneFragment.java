/*
 * Shows one recipe's details on the phone layout. It reads the recipe id, database name, favorite
 * flag and optional icon bytes from the hosting activity's intent extras, then loads the recipe
 * through the application's provider and fills the portions, duration, author, source link and
 * ingredient views. The inflated root is cached in a field and reused when the view is recreated,
 * so onActivityCreated always writes into the widgets found in onCreateView. Ingredients come from
 * one semicolon-separated string, and the basket button stores each piece as a basket row.
 */
package vaha.recipesbase.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import vaha.android.interfaces.ITrackerProvider;
import vaha.recipesbase.R;
import vaha.recipesbase.adapters.IngredientsAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.models.BasketItem;
import vaha.recipesbase.models.Recipe;
import vaha.views.ViewsHelper;

public class RecipeInfoPhoneFragment extends BaseFragment{

	private ScrollView mViewRoot = null;
	private ImageView mimgviewIcon = null;
	private TextView mtxtPortions = null;
	private TextView mtxtUri = null;
	private TextView mtxtAuthor = null;
	private TextView mtxtTime = null;
	private ListView mListView = null;
	
	IngredientsAdapter mAdapter;
	/**
	 * Stays 0 until setFontSize is called; the adapter built in onActivityCreated starts with this
	 * value.
	 */
	float mFontSize = 0;
	
	View mbtnAddToBasket = null;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The first call inflates the layout and looks up the child views. Later calls return the
		// same root, detached from its previous parent first, because a view with a parent cannot
		// be added to another container.
		if (mViewRoot == null){
			
			mViewRoot = (ScrollView)inflater.inflate(
					R.layout.fragment_recipe_info, container, false);
			
			mimgviewIcon = (ImageView)mViewRoot.findViewById(R.id.recipe_info_icon);
			mtxtPortions = (TextView)mViewRoot.findViewById(R.id.recipe_info_portions);
			mtxtUri = (TextView)mViewRoot.findViewById(R.id.recipe_info_site_url);
			mtxtTime = (TextView)mViewRoot.findViewById(R.id.recipe_info_duration);
			mtxtAuthor = (TextView)mViewRoot.findViewById(R.id.recipe_info_author);
			mListView = (ListView)mViewRoot.findViewById(R.id.recipe_info_list_ingredients);
			mbtnAddToBasket = mViewRoot.findViewById(R.id.recipe_info_add_to_basket);
		}
		else if (mViewRoot.getParent() != null){
			((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
		}
		return mViewRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
		
		String dbName = "";
		
		// Without RECIPE_ID in the extras nothing is loaded, and the views keep their layout
		// defaults.
		if (getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null ||
				!getActivity().getIntent().getExtras().containsKey("RECIPE_ID"))
			return;
		
		Bundle extra = getActivity().getIntent().getExtras();		
		
		if (extra.containsKey("DB_NAME"))
			dbName = extra.getString("DB_NAME");
		
		// The key is known to be present here, so the -2 default is returned only when the stored
		// value is not a long.
		long recipeId = extra.getLong("RECIPE_ID", -2);
		// DB_TYPE is read as a boolean and passed to getRecipe as the favorite flag.
		boolean isFavorite = extra.getBoolean("DB_TYPE", false);
		
		Recipe info = getApp().getNewDBProvider(getActivity(), dbName).getRecipe(recipeId, isFavorite);
		
		// For example, "salt;sugar;flour" gives three list rows. The array is null when no recipe
		// was found, and it is final so the click listener can capture it.
		final String[] aIngedients = info != null ? info.getIngredients().split(";") : null;

		if (info != null)
		{			
			// The icon comes from the extras, not from the loaded recipe. When it is absent, the
			// image view keeps whatever the layout set.
			if (extra.getByteArray("ICON") != null)
			{
				byte[] aIcon = extra.getByteArray("ICON");
				mimgviewIcon.setImageBitmap(BitmapFactory.decodeByteArray(aIcon, 0, aIcon.length));
			}
			
			// A null or empty value falls back to a fixed placeholder text; duration and author
			// below follow the same rule.
			if (info.getPortions() != null && !info.getPortions().equals(""))
				mtxtPortions.setText(info.getPortions());
			else
				mtxtPortions.setText("неизвестно");
			
			if (info.getDuration() != null && !info.getDuration().equals(""))
				mtxtTime.setText(info.getDuration());
			else
				mtxtTime.setText("неизвестно");
			
			// The author value is HTML, and LinkMovementMethod makes any anchors in it respond to
			// taps.
			if (info.getAuthor() != null && !info.getAuthor().equals("")){
				mtxtAuthor.setText(Html.fromHtml(info.getAuthor()));
				mtxtAuthor.setMovementMethod(LinkMovementMethod.getInstance());
			}
			else
				mtxtAuthor.setText("неизвестен");
			
			
			if (!info.getUrl().equalsIgnoreCase("")){
				// The raw URL becomes both the href and the visible text of a single anchor.
				String sHtml = "<a href='"+info.getUrl() +"'>"+info.getUrl()+"</a>";
				mtxtUri.setText(Html.fromHtml(sHtml));	
				mtxtUri.setMovementMethod(LinkMovementMethod.getInstance());
			}
			else{
				mtxtUri.setText("неизвестно");
			}							
			
			mAdapter = new IngredientsAdapter(getActivity(), aIngedients); 
			mAdapter.setFontSize(mFontSize);
			mListView.setAdapter(mAdapter);
			// Runs after setAdapter so the helper works on the filled list.
			ViewsHelper.updateListViewHeight(mListView);
			
			if (mbtnAddToBasket != null){
				
				// dbName is copied into a final local so the anonymous listener can capture it.
				final String sDb = dbName;
				
				mbtnAddToBasket.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// Each click opens its own DBProvider for the same database name and adds
						// one BasketItem per ingredient piece, with id -1 and marked not bought.
						DBProvider dbProvider = new DBProvider(getActivity(), sDb);
						
						for (String sRaw : aIngedients) {
							dbProvider.addBasketItem(new BasketItem(-1, sRaw, false));
						}
						
						// The cast requires the application class to implement ITrackerProvider.
						if (getActivity().getApplication() != null){
							((ITrackerProvider)getActivity().getApplication()).getTracker(null)
							.send(new HitBuilders.EventBuilder()
							.setCategory("Корзина покупок")
							.setAction("Ингредиенты в корзину")
							.build());
														
						}
						
						Toast.makeText(getActivity(), R.string.ingredients_added_to_basket, Toast.LENGTH_LONG).show();

					}
				});
			}
		}
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		// Every resume scrolls the details back to the top.
		mViewRoot.smoothScrollTo(0, 0);
	}
	
	/**
	 * An existing adapter gets the size and redraws at once; the stored value covers an adapter
	 * created later.
	 */
	public void setFontSize(float size)
	{
		
		if (mAdapter != null){
			mAdapter.setFontSize(size);
			mAdapter.notifyDataSetChanged();
		}
		
		mFontSize = size;
		
	}
	
	/**
	 * Returns null until onCreateView has inflated the root.
	 */
	public View getAdvertContainer(){
		return mViewRoot != null ? mViewRoot.findViewById(R.id.recipe_advertparent) : null;
	}
}
