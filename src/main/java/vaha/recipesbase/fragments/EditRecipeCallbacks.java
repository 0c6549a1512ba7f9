/*
 * Callback through which the editing activity asks its fragment to save the recipe.
 */
package vaha.recipesbase.fragments;

/**
 * What the editing activity asks of its fragment.
 */
public interface EditRecipeCallbacks {
    void saveRecipe();
}
