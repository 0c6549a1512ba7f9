/*
 * Runs the recipe screen for a host activity. onCreate sets the layout and up navigation, then
 * calls back into the host to build its fragments. After that it reads the recipe id, database
 * name and type from the launching intent and loads the recipe, then may show an interstitial ad
 * and a tooltip. The menu offers a plain-text share built from the recipe and its steps, a
 * favorite link, and a font size picker whose choice is saved and pushed back through Callbacks.
 * setCallbacks must be called before onCreate, because InitializeUI is reached through mCallbacks.
 */
package vaha.recipesbase.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.util.Date;

import vaha.activities.ActionBarActivityEx;
import vaha.adverts.AdvertManager;
import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.Logger;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.db.DirectionMetaData;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Recipe;

public class RecipeActivityHelper {

	/**
	 * These keys match the host activity's. FONT_SIZE must stay equal there, so the size saved by
	 * the picker here is the one the activity reads when it builds its fragments.
	 */
	final String INFO_FRAGMENT = "INFO_FRAGMENT";
	final String STEPS_FRAGMENT = "STEPS_FRAGMENT";
	final String INGREDIENTS_FRAGMENT = "INGREDIENTS_FRAGMENT";
	final String NOTES_FRAGMENT = "NOTES_FRAGMENT";
	final String FONT_SIZE = "FONT_SIZE";
	
	Boolean _isPremiumVersion = null;
	protected Recipe mRecipe = null;
	/**
	 * Stays empty unless onCreate finds RECIPE_ID in the intent extras. getDBName hands it to the
	 * activity, which opens its own provider with it.
	 */
	protected String mDBName = "";
	private InterstitialAd mInterstitial;
	/**
	 * Comes from the DB_TYPE extra and defaults to 0. It is passed to every provider query, and a
	 * value of 1 hides the favorite menu item.
	 */
	protected int mnDBType = 0;
	protected long mLinkId = -1;
	SharedPreferences mPreferences;

	ToolTipRelativeLayout mToolTipRelativeLayout;
	private ToolTipView mviewToolTip;
	Callbacks mCallbacks = null;
	ActionBarActivityEx mActivity;
	
	/**
	 * Implemented by the host activity. InitializeUI runs inside onCreate before the recipe is
	 * loaded, so getRecipeInfo is still null during that call. setFragmentsFontSize runs after the
	 * user picks a size.
	 */
	public interface Callbacks{
		void setFragmentsFontSize(float newFontSize);
		void InitializeUI(Bundle savedInstanceState);
	}

	public RecipeActivityHelper(ActionBarActivityEx activity) {
		super();
		mActivity = activity;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
	}

	public void setCallbacks(Callbacks callbacks){
		mCallbacks = callbacks;
	}
	
	public void onCreate(Bundle savedInstanceState){
		mActivity.setContentView(R.layout.activity_recipe);

		//Определяем параметры ActionBar
		ActionBar actionBar = mActivity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);//Кнопка возврата в главное меню, появляющаяся в вехнем левом углу
		
		//Инициоализируем интерфейс и общие поля

		mCallbacks.InitializeUI(savedInstanceState);
		
		// The recipe is loaded only when the extras hold RECIPE_ID. Otherwise mRecipe stays null,
		// mDBName stays empty and the title is unchanged. If the key holds no long value,
		// getLongExtra returns -2.
		if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null && mActivity.getIntent().getExtras().containsKey("RECIPE_ID")){
			
			long idRecipe = mActivity.getIntent().getLongExtra("RECIPE_ID", -2);
			mDBName = mActivity.getIntent().getStringExtra("DB_NAME");
			mnDBType = mActivity.getIntent().getIntExtra("DB_TYPE", 0);
			
			mRecipe = getProvider(mActivity,mDBName).getRecipe(idRecipe,mnDBType);
			Recipe recipe = getProvider(mActivity,mDBName).getRecipe(idRecipe,mnDBType);
			
			if (recipe != null) {
				mActivity.setTitle(recipe.getTitle());
			}
		}


		// Both run after InitializeUI, and showToolTip looks up views in the layout set at the
		// start of onCreate.
		interstitialAds();
		showToolTip();
	}
	
	/**
	 * The tooltip shows only while NEED_SHOW_TOOLTIP_RECIPE is true, which is the default when the
	 * key is absent. The flag is cleared and committed right after showing, so later visits skip
	 * it.
	 */
	void showToolTip(){
		//Tooltip c описанием использования экрана
		if (mPreferences.getBoolean(RecipesApp.NEED_SHOW_TOOLTIP_RECIPE, true)){
			SharedPreferences.Editor editor = mPreferences.edit();
			

			ToolTip toolTipActionBar = new ToolTip()
			        .withText("Добавить в избранное и изменить размер текста можно в верхнем меню.")
			        .withTextColor(mActivity.getResources().getColor(R.color.tootltip_textcolor))
			        .withColor(mActivity.getResources().getColor(R.color.tootltip_background))
			        .withShadow()
	    	        .withAnimationType(ToolTip.AnimationType.NONE);

			mToolTipRelativeLayout = (ToolTipRelativeLayout)mActivity.findViewById(R.id.recipe_tooltipRelativeLayout);

			mviewToolTip = mToolTipRelativeLayout.
					showToolTipForView(toolTipActionBar, mActivity.findViewById(R.id.recipe_tooltip_stub));
	    	mToolTipRelativeLayout.setVisibility(View.VISIBLE);

			editor.putBoolean(RecipesApp.NEED_SHOW_TOOLTIP_RECIPE, false);
			editor.commit();
			
			
			//Обработчик Видимости тултипа
			mActivity.findViewById(R.id.tooltip_hide_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This hides the tooltip only for the current screen. The preference was
					// already cleared when the tooltip was shown.
					mToolTipRelativeLayout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	protected IDBProvider getProvider(Context context, String name){
		return ((IRecipeApplication)mActivity.getApplication()).getNewDBProvider(context, name);
	}
	
	/**
	 * An ad is requested only when all three hold: IS_NO_ADVERT is false, the interstitial unit id
	 * string is not empty, and AdvertManager.isLongerInterval accepts 120 * 1000 = 120000 ms for
	 * the Interstitial_show key.
	 */
	void interstitialAds(){
		//Межстраничная реклама
		if (!PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("IS_NO_ADVERT", false) &&
			!mActivity.getString(R.string.interstitial_ads_id).equalsIgnoreCase("") &&
			AdvertManager.isLongerInterval(120 * 1000L, "Interstitial_show", mActivity)){//Прошло больше 2 минут

			mInterstitial = new InterstitialAd(mActivity);
			mInterstitial.setAdUnitId(mActivity.getString(R.string.interstitial_ads_id));
			
			AdRequest adRequest = new AdRequest.Builder()
				.build();
			
			mInterstitial.loadAd(adRequest);
			
			mInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// The timestamp is written only when the ad is actually shown, so a load that
					// never completes does not restart the wait.
					if (mInterstitial.isLoaded()) {
						mInterstitial.show();
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
						SharedPreferences.Editor editor = sp.edit();
						editor.putLong("Interstitial_show", new Date().getTime());
						editor.commit();
					}
				}
			});
		}		
	}
	
	/**
	 * The share text is built by plain concatenation: the title, then each ingredient split on ';'
	 * and followed by a space, then "Шаг N description " for each step row. For example, the
	 * ingredients "a;b" give "a b ". Without a recipe the method returns true before any intent is
	 * attached, so the favorite item stays visible.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		mActivity.getMenuInflater().inflate(R.menu.activity_recipe, menu);

		MenuItem miShare = menu.findItem(R.id.recipe_menu_share_action);
		MenuItem miFavorite = menu.findItem(R.id.recipe_menu_favorite);
		
		ShareActionProvider actionProvider = 
		    (ShareActionProvider)MenuItemCompat.getActionProvider(miShare);
		
		Intent sharingIntent = new Intent ( Intent.ACTION_SEND );

		StringBuilder sbContent = new StringBuilder();
		
		// mRecipe is set only when the intent carried RECIPE_ID and the recipe was found; without it
		// there is nothing to share.
		if (mRecipe == null)
			return true;
		sbContent.append(mRecipe.getTitle());
		sbContent.append("Что надо:");
		String[] aIngredients = mRecipe.getIngredients().split(";");
		for(String ingredient:aIngredients) sbContent.append(ingredient + " ");
	
		sbContent.append("Что делать:");
		
		Cursor cursor = getProvider(mActivity,mDBName).getSteps(mRecipe.getId(),mnDBType);
		
		// Steps are appended in cursor order. An empty cursor leaves only the two headings, and
		// the cursor is closed either way.
		if(cursor.moveToFirst()){					
    	    do {
    	    	Direction step = DirectionMetaData.getStepFromCursor(cursor); 
    			sbContent.append("Шаг " + step.getNumber() + " ");
    			sbContent.append(step.getDescription() + " ");
    	    	
    	    } while (cursor.moveToNext());
		}
		cursor.close();
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, sbContent.toString());
		
		actionProvider.setShareHistoryFileName("share_history.xml");
		actionProvider.setShareIntent(sharingIntent);
		
		miFavorite.setVisible(mnDBType != 1);
		return true;
	}
	
	/**
	 * Returns true for the favorite and font size items. Any other item returns false, so the host
	 * falls through to super.onOptionsItemSelected.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		boolean result = true;
		if (item.getItemId() ==R.id.recipe_menu_favorite){
			// Any exception from logging or the provider is caught and written to the log. The
			// favorites update flag is set only when addFavoriteLink returns normally.
			try{
				Logger.Write(mActivity, "Пометим рецепт как избранный:" + mRecipe.toString());
				getProvider(mActivity,mDBName).addFavoriteLink(mRecipe);
				//Указываем что избранное следует обновить
				RecipesApp.setIsNeedUpdateFavorites(true);
			}
			catch (Exception ex)
			{
				Logger.Write(mActivity, ex.getMessage());
			}
		} else if (item.getItemId() ==R.id.recipe_menu_font_size){
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("Выберете размер текста");
			builder.setAdapter(new FontSizesAdapter(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					// A fresh adapter is created only to read its sizes array, which equals the
					// one the dialog displays. So which maps by position; for example, which = 2
					// gives 18.
					float newFontSize = new FontSizesAdapter().getSizes()[which];

					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putFloat(FONT_SIZE, newFontSize);
					editor.commit();

					mCallbacks.setFragmentsFontSize(newFontSize);
				}
			});
			builder.create().show();
		} else {
			result = false;
		}
		
		return result;
	}

	/**
	 * Lists five rows that show the same label at sizes 14 to 22 in steps of 2. getItem returns
	 * the position and getItemId is always 0, so the dialog listener relies on the index alone.
	 */
	private class FontSizesAdapter extends BaseAdapter {

		final float [] _aSizes = new float[]{14,16,18,20,22};
		LayoutInflater mInflater; 
		
		public FontSizesAdapter() {
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// The list hands back a used row as convertView for reuse. Text and size are set again
			// on every call, so a reused row never keeps an earlier size.
			if (convertView == null) {
				convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			TextView txtView = (TextView)convertView.findViewById(android.R.id.text1);
			txtView.setText(R.string.font_size_text);
			txtView.setTextSize(_aSizes[position]);
			
			
			return convertView;
		}

		public float[] getSizes(){
			return _aSizes;
		}
		
		@Override
		public int getCount() {
			return _aSizes.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	public String getDBName() {
		return mDBName;
	}

	public Recipe getRecipeInfo() {
		return mRecipe;
	}

}
