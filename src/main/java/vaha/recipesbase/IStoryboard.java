/*
 * Navigation contract for opening one recipe from a named database of a given type, or for opening
 * the create-recipe screen.
 */
package vaha.recipesbase;

import android.app.Activity;

import vaha.recipesbase.models.RecipeLink;

/**
 * Starts the recipe screens.
 */
public interface IStoryboard {
    void startRecipe(Activity context, RecipeLink linkRecipe, String dbname, int dbType);
    void startCreateRecipe(Activity context);
}
