/*
 * Hosts the recipe editing screen: onCreate sets the layout, up navigation and advert container.
 * The save menu item is passed to an EditRecipeCallbacks object, which must first be registered
 * through setCallbacks; until then, save falls through to the base class handler.
 */
package vaha.recipesbase.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import vaha.activities.ActionBarActivityEx;
import vaha.recipesbase.R;
import vaha.recipesbase.fragments.EditRecipeCallbacks;

public class EditRecipeActivity extends ActionBarActivityEx implements IEditActivity {
	
    //region Fields
    EditRecipeCallbacks mCallbacks = null;
    //endregion
    
    //region Public Methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_recipe);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setAdvertViewParent(findViewById(R.id.edit_recipe_advertparent));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_edit_recipe, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean bResult = true;
		
		// Save is handled here only when callbacks are registered. For any other item, or with no
		// callbacks, the base class decides the result.
		if(item.getItemId() == R.id.edit_recipe_menu_save && mCallbacks != null) {
			mCallbacks.saveRecipe();
		} else
			bResult = super.onOptionsItemSelected(item);

		return bResult;
	}
    //endregion

    @Override
    public void setCallbacks(EditRecipeCallbacks callbacks) {
        mCallbacks = callbacks;
    }
}
