package vaha.recipesbase.db;

import android.database.Cursor;

import java.util.ArrayList;

import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;
import vaha.recipesbase.models.UserRecipe;

/**
 * Data access for links, recipes, steps, notes and favourites. A returned Cursor holds database
 * resources until it is closed.
 */
public interface IDBProvider {
	public Cursor getFilteredLinks(String LinkTitle);
	public Cursor getLinks(long LinkId);
	public Cursor getSteps(long recipeId, int portion);
	public String getNotes(long recipeId, boolean create);
	public void saveNotes(long recipeId, String notes, boolean create);

	public RecipeLink getLink(long linkId, boolean full);
	public Recipe getRecipe(long recipeId, boolean full);
	public Recipe getRecipe(long recipeId, int portion);
	
	public long addRecipe(UserRecipe recipe);
	public void updateRecipe(UserRecipe recipe);
	public UserRecipe getUserRicipe(long recipeId);
	
	public void addFavoriteLink(long linkId);
	public void addFavoriteLink(Recipe recipe);
	public void removeFavoriteLink(long linkId);
	public Cursor getFavoritesLinks();
	
	public ArrayList<Direction> getStepsArray(long recipeId, int portion);
}
