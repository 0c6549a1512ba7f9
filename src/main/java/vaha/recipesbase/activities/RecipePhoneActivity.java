/*
 * Shows one recipe on a phone as three swipeable pages (info, steps, notes), with action-bar tabs
 * kept in step with the pager in both directions. onCreate hands the lifecycle to
 * RecipeActivityHelper, and this activity serves as its Callbacks, supplying InitializeUI and
 * setFragmentsFontSize. onSaveInstanceState stores each page fragment's tag, and InitializeUI uses
 * those tags on recreation to find the fragments the fragment manager already holds, creating new
 * ones only for pages it can't find. Menu creation and item handling go to the helper first.
 */
package vaha.recipesbase.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import vaha.activities.ActionBarActivityEx;
import vaha.recipesbase.R;
import vaha.recipesbase.fragments.NotesFragment;
import vaha.recipesbase.fragments.RecipeInfoPhoneFragment;
import vaha.recipesbase.fragments.StepsFragment;

import vsoft.android.adapters.TitleFragmentPagerAdapter;

public class RecipePhoneActivity extends ActionBarActivityEx implements RecipeActivityHelper.Callbacks,
    ActionBar.TabListener 
{	
	/**
	 * Bundle keys under which the fragment-manager tag of each page fragment is saved and later
	 * looked up.
	 */
	final String INFO_FRAGMENT = "INFO_FRAGMENT";
	final String STEPS_FRAGMENT = "STEPS_FRAGMENT";
	final String INGREDIENTS_FRAGMENT = "INGREDIENTS_FRAGMENT";
	final String NOTES_FRAGMENT = "NOTES_FRAGMENT";
	
	/**
	 * Preference key for the stored font size; InitializeUI applies it only when the key exists.
	 */
	final String FONT_SIZE = "FONT_SIZE";
	
	RecipeActivityHelper mHelper = null;	
	RecipeInfoPhoneFragment mfrgmntRecipeInfo = null;
	StepsFragment mfrgmntSteps = null;
	NotesFragment mfrgmntNotes = null;
		
	TitleFragmentPagerAdapter mAdapter;
	ViewPager mPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setCallbacks runs before the helper's onCreate, so this activity is already its callback
		// target when that create step runs.
		mHelper = new RecipeActivityHelper(this);
		mHelper.setCallbacks(this);	
		
		mHelper.onCreate(savedInstanceState);			
	}	
	
	@Override
	public void InitializeUI(Bundle savedInstanceState)	{
		List<Fragment> fragments = new ArrayList<Fragment>();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		
		// On recreation the saved tags locate the existing fragment instances; a missing key or
		// unknown tag leaves the field null, and a new fragment is created below.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(INFO_FRAGMENT))
				mfrgmntRecipeInfo = (RecipeInfoPhoneFragment)getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString(INFO_FRAGMENT));
			
			if (savedInstanceState.containsKey(STEPS_FRAGMENT))
				mfrgmntSteps = (StepsFragment)getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString(STEPS_FRAGMENT));
			
			if (savedInstanceState.containsKey(NOTES_FRAGMENT))
				mfrgmntNotes = (NotesFragment)getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString(NOTES_FRAGMENT));			
		}
		
		if (mfrgmntRecipeInfo == null)
			mfrgmntRecipeInfo = new RecipeInfoPhoneFragment();
		
		if (mfrgmntSteps == null)
			mfrgmntSteps = new StepsFragment();
		
		if (mfrgmntNotes == null)
			mfrgmntNotes = new NotesFragment();
		
		// Adding order fixes the page index: 0 info, 1 steps, 2 notes. It must match namesRes and
		// the tab tags set below.
		fragments.add(mfrgmntRecipeInfo);
		fragments.add(mfrgmntSteps);
		fragments.add(mfrgmntNotes);		
			
		setAdvertViewParent(findViewById(R.id.recipe_advertparent));
		
		mAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, getApplicationContext());
		mPager = (ViewPager)findViewById(R.id.recipe_pager);
		
		mPager.setAdapter(mAdapter);		
		
		
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		// One title per page in adapter order; the adapter's page count must not exceed this
		// array's length.
		int[] namesRes = {R.string.description, R.string.what_do, R.string.notes};
		
		for(int nIndex = 0; nIndex < mAdapter.getCount(); nIndex++) {
			ActionBar.Tab tab = getSupportActionBar().newTab();
			tab.setText(getResources().getString(namesRes[nIndex]));
			tab.setTabListener(this);
			// The tag holds the page index, which onTabSelected reads back to move the pager.
			tab.setTag(nIndex);
			getSupportActionBar().addTab(tab);
		}
			
        // A swipe selects the matching tab; that selection calls onTabSelected, which sets the
        // pager to the page it already shows, so the two stay in step.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				RecipePhoneActivity.this.getSupportActionBar().getTabAt(position).select();						
			}});
		
		// The default 14 is never returned, since the key is checked first.
		if (prefs.contains(FONT_SIZE)) 
        	setFragmentsFontSize(prefs.getFloat(FONT_SIZE, 14));			
	}
	
	@Override
	public void setFragmentsFontSize(float fontSize) {
		// Only the steps and info pages take a font size; notes keep their own.
		mfrgmntSteps.setFontSize(fontSize);
		mfrgmntRecipeInfo.setFontSize(fontSize);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// These tags are read back in InitializeUI so the same fragment instances are reused after
		// recreation.
		outState.putString(INFO_FRAGMENT, mfrgmntRecipeInfo.getTag());
		outState.putString(STEPS_FRAGMENT, mfrgmntSteps.getTag());	
		outState.putString(NOTES_FRAGMENT, mfrgmntNotes.getTag());	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mHelper.onCreateOptionsMenu(menu);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper gets the first chance at a menu item; anything it doesn't handle goes to the
		// base class.
		if (mHelper.onOptionsItemSelected(item))
			return true;
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {		
		mPager.setCurrentItem((Integer)tab.getTag());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
}
