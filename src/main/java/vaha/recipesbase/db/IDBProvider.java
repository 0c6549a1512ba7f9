/*
 * Declares the data access the rest of the app uses: cursors over filtered links, links under a
 * parent id, favorite links and steps; recipe and link lookups chosen either by an isFavorite flag
 * or by a databaseId; reading and saving notes; and adding, updating and reading user recipes.
 */
package vaha.recipesbase.db;

import android.database.Cursor;

import java.util.ArrayList;

import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;
import vaha.recipesbase.models.UserRecipe;

public interface IDBProvider {
	public Cursor getFilteredLinks(String filter);
	public Cursor getLinks(long parentId);
	public Cursor getSteps(long recipeId, int databaseId);
	public String getNotes(long recipeId, boolean isFavorite);
	public void saveNotes(long recipeId, String notes, boolean isFavorite);

	public RecipeLink getLink(long linkId, boolean isFavorite);
	public Recipe getRecipe(long recipeId, boolean isFavorite);
	public Recipe getRecipe(long recipeId, int databaseId);
	
	public long addRecipe(UserRecipe recipe);
	public void updateRecipe(UserRecipe recipe);
	public UserRecipe getUserRicipe(long recipeId);
	
	public void addFavoriteLink(long recipeId);
	public void addFavoriteLink(Recipe recipe);
	public void removeFavoriteLink(long recipeId);
	public Cursor getFavoritesLinks();
	
	public ArrayList<Direction> getStepsArray(long recipeId, int databaseId);
}
