/*
 * Lets the editing fragment register its callbacks, so the activity can forward saving to it.
 */
package vaha.recipesbase.activities;

import vaha.recipesbase.fragments.EditRecipeCallbacks;

/**
 * An activity whose save action goes to the editing fragment's callbacks.
 */
public interface IEditActivity {
    void setCallbacks(EditRecipeCallbacks callbacks);
}
