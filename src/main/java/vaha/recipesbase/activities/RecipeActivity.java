package vaha.recipesbase.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import vaha.activities.ActionBarActivityEx;
import vaha.android.interfaces.ITrackerProvider;
import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.fragments.IngredientsFragment;
import vaha.recipesbase.fragments.NotesFragment;
import vaha.recipesbase.fragments.RecipeInfoFragment;
import vaha.recipesbase.fragments.StepsFragment;
import vaha.recipesbase.models.BasketItem;

import vik.android.helpers.DeviceHelper;

import vsoft.android.adapters.TitleFragmentPagerAdapter;

/**
 * Recipe screen. Setup, menu, ads and the tooltip live in RecipeActivityHelper; this class builds
 * the fragments and the pager through the Callbacks it implements.
 */
public class RecipeActivity extends ActionBarActivityEx implements ActionBar.TabListener, RecipeActivityHelper.Callbacks {
	final String INFO_FRAGMENT = "INFO_FRAGMENT";
	final String STEPS_FRAGMENT = "STEPS_FRAGMENT";
	final String INGREDIENTS_FRAGMENT = "INGREDIENTS_FRAGMENT";
	final String NOTES_FRAGMENT = "NOTES_FRAGMENT";
	final String FONT_SIZE = "FONT_SIZE";
	
	TitleFragmentPagerAdapter _Adapter;
	ViewPager _Pager;

	RecipeInfoFragment 			_frgmntRecipeInfo = null;
	StepsFragment 				mfrgmntSteps = null;
	IngredientsFragment 	mfrgmntIngredients = null;
	NotesFragment				_frgmntNotes = null;
	RecipeActivityHelper mHelper = null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setCallbacks must come before mHelper.onCreate, because that call goes straight back
		// into InitializeUI through mCallbacks.
		mHelper = new RecipeActivityHelper (this);
		mHelper.setCallbacks(this);
		mHelper.onCreate(savedInstanceState);
	}
	
	@Override
	public void setFragmentsFontSize(float newFontSize) {
		// Only steps and ingredients take a font size. Both are assigned in InitializeUI, so this
		// is valid only after it has run.
		mfrgmntSteps.setFontSize(newFontSize);
		mfrgmntIngredients.setFontSize(newFontSize);		
	}

	@Override
	public void InitializeUI(Bundle savedInstanceState) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		View btnAddToBasket = findViewById(R.id.recipe_info_add_to_basket);
		
		//  Находим фрагменты, если приложение восстанавливается после смены ориентации или уничтожения 
        if (savedInstanceState != null){
			// A key is looked up only if it was written to the bundle. onSaveInstanceState below
			// writes the tags of all four fragments.
			if (savedInstanceState.containsKey(INFO_FRAGMENT))
				_frgmntRecipeInfo = (RecipeInfoFragment) getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString(INFO_FRAGMENT));
			if (savedInstanceState.containsKey(STEPS_FRAGMENT))
				mfrgmntSteps = (StepsFragment) getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString(STEPS_FRAGMENT));
			if (savedInstanceState.containsKey(INGREDIENTS_FRAGMENT))
				mfrgmntIngredients = (IngredientsFragment) getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString(INGREDIENTS_FRAGMENT));
			if (savedInstanceState.containsKey(NOTES_FRAGMENT))
				_frgmntNotes = (NotesFragment) getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString(NOTES_FRAGMENT));
		}		
		
		// Фрагменты в завивимости от размера экрана могут определяться как статически так и динамически
		// Если экран большого размера, то делаем их в layout и находим по id
		if (DeviceHelper.isXLargeScreen(this)){
			// On an extra-large screen these two fragments come from the layout by id. This
			// overrides anything restored above, and they are not added to the pager list.
			_frgmntRecipeInfo = (RecipeInfoFragment) getSupportFragmentManager().findFragmentById(R.id.activity_recipe_info_fragment);
			mfrgmntIngredients = (IngredientsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_recipe_ingredients_fragment);
			
		// Если экран малого или среднего размера, то делаем их динамически и добавляем в ViewPager
		} else {
			// Restored instances are reused, so the pager never receives a second copy of the same
			// fragment.
			if (_frgmntRecipeInfo == null)
				_frgmntRecipeInfo = new RecipeInfoFragment();
			if (mfrgmntIngredients == null)
				mfrgmntIngredients = new IngredientsFragment();
			fragments.add(_frgmntRecipeInfo);
			fragments.add(mfrgmntIngredients);
		}
		
		//Остальные фрагменты создаются в любом случае динамически
		if (mfrgmntSteps == null)
			mfrgmntSteps = new StepsFragment();
		if (_frgmntNotes == null)
			_frgmntNotes = new NotesFragment();
        
		// List order is page order: info, ingredients, steps, notes on smaller screens, and only
		// steps, notes on extra-large ones.
		fragments.add(mfrgmntSteps);		
		fragments.add(_frgmntNotes);
		
		//Определяем родителя рекламы
		// Если экран большого размера, то берем из фрагмента _frgmntRecipeInfo
		if (DeviceHelper.isXLargeScreen(this)){
			// This relies on the layout fragment already having its view. The helper calls
			// setContentView before InitializeUI.
			setAdvertViewParent(_frgmntRecipeInfo.getAdvertContainer());
		// Если экран малого или среднего размера, то берем root
		} else {
			setAdvertViewParent(findViewById(R.id.recipe_advertparent));
		}
        
		_Adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, this.getApplicationContext());
		
		_Pager = (ViewPager) findViewById(R.id.recipe_pager);
		_Pager.setAdapter(_Adapter);
		
		View view = findViewById(R.id.recipe_pagerindicator);
		// Only some layouts carry the indicator. instanceof is also false for a missing view,
		// which returns null.
		if (view instanceof TitlePageIndicator){
			TitlePageIndicator indicator = (TitlePageIndicator)view;
			indicator.setViewPager(_Pager);
		}
		
		//Получаем сохранненый размер шрифта фрагментов с шагами и ингредиентами 
		if (preferences.contains(FONT_SIZE)){
			// The default is never used because contains() was checked. Without a stored value the
			// fragments keep their own size.
			float fontSize = 14;
			fontSize = preferences.getFloat(FONT_SIZE, fontSize);

			mfrgmntIngredients.setFontSize(fontSize);
			mfrgmntSteps.setFontSize(fontSize);
		}
		
		
		if (btnAddToBasket != null){
			btnAddToBasket.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The recipe is read at click time. It is loaded in the helper after
					// InitializeUI returns. Without a loaded recipe there is nothing to add.
					if (mHelper.getRecipeInfo() == null)
						return;
					DBProvider provider = new DBProvider(RecipeActivity.this,mHelper.getDBName());

					// Ingredients are stored separated by semicolons, and each piece becomes one
					// unchecked basket item. "a;b;" gives 2 items, "a;;b" gives 3 including an
					// empty one, and "" gives one empty item.
					String [] aIngedients = mHelper.getRecipeInfo().getIngredients().split(";");
					for(String ingredient:aIngedients){
						provider.addBasketItem(new BasketItem(-1L, ingredient, false));
					}
					
					if (RecipeActivity.this.getApplication() != null) {
						((ITrackerProvider)RecipeActivity.this.getApplication()).getTracker(null)
					    .send(new HitBuilders.EventBuilder()
				    	.setCategory("Корзина покупок")
				    	.setAction("Ингредиенты в корзину")
				    	.build());
					}
					Toast.makeText(RecipeActivity.this, R.string.ingredients_added_to_basket, Toast.LENGTH_LONG).show();				
				}
			});
		}
	}
	
	protected IDBProvider getProvider(Context context, String name){
		return ((IRecipeApplication)getApplication()).getNewDBProvider(context, name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mHelper.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items the helper does not handle fall through to the base class.
		return mHelper.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
	} 
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		//Фрагменты, создаваемые во время выполнения программы, необходимо сохранить, чтоб они привязались к Адаптеру в случае
		//смены ориентации или уничтожения приложения.
		
		outState.putString(INFO_FRAGMENT, _frgmntRecipeInfo.getTag());
		outState.putString(STEPS_FRAGMENT, mfrgmntSteps.getTag());
		outState.putString(INGREDIENTS_FRAGMENT, mfrgmntIngredients.getTag());
		// These tags are what InitializeUI passes to findFragmentByTag after recreation.
		outState.putString(NOTES_FRAGMENT, _frgmntNotes.getTag());
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Each tab's tag must be an Integer page index, otherwise the cast throws.
		_Pager.setCurrentItem((Integer)tab.getTag());
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
}
