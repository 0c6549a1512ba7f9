/*
 * Gives callers a storyboard and a fresh database provider per named database.
 */
package vaha.recipesbase;

import android.content.Context;

import vaha.recipesbase.db.IDBProvider;

public interface IRecipeApplication {
    IStoryboard getStoryboard();
    IDBProvider getNewDBProvider(Context context, String dbName);
}
