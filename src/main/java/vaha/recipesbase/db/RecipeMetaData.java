/*
 * Maps recipe details in the "recipes" table to Recipe objects and back. mColumns lists the
 * table's own columns, while mSelectClmns is the projection used for reading; it also takes the
 * title and icon from recipeslinks columns, so a query built with getSelectColumns must include
 * that table. getRecipeFromCursor finds each value by its index in mSelectClmns, so the select
 * list and the reader stay in step as long as both use that list.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.Recipe;

public class RecipeMetaData implements BaseColumns {
	public static final String TABLE_NAME = "recipes";
	
	public static final String SKILL = "r_skill";
	public static final String PORTIONS = "r_portions";
	public static final String INGRIDIENTS = "r_ingredients";
	public static final String URL = "r_uri";
	public static final String AUTHOR = "r_author";
	public static final String DURATION = "r_duration";
	
	
	static final ArrayList<String> mColumns = new ArrayList<String>();
	static final ArrayList<String> mSelectClmns = new ArrayList<String>();
    static{
    	mColumns.add(_ID);
    	mColumns.add(SKILL);
    	mColumns.add(PORTIONS);
    	mColumns.add(INGRIDIENTS);
    	mColumns.add(URL);
    	mColumns.add(AUTHOR);
    	mColumns.add(DURATION);
    	
    	// Qualified with the table name because recipeslinks also has an _id column, and an
    	// unqualified _id would be ambiguous once both tables are in the query.
    	mSelectClmns.add(TABLE_NAME + "." + _ID);
    	mSelectClmns.add(LinkMetaData.TITLE);
    	mSelectClmns.add(SKILL);
    	mSelectClmns.add(PORTIONS);
    	mSelectClmns.add(INGRIDIENTS);
    	mSelectClmns.add(URL);
    	mSelectClmns.add(AUTHOR);
    	mSelectClmns.add(DURATION);
    	mSelectClmns.add(LinkMetaData.ICON);
    }
    
    public static ContentValues getContentValues(Recipe item){
    	ContentValues values = new ContentValues();
    	// _ID is written from the recipe itself, so the stored row keeps the recipe's existing id.
    	values.put(_ID, item.getId());
    	values.put(SKILL, item.getSkill());
    	values.put(PORTIONS, item.getPortions());
    	values.put(PORTIONS, item.getPortions());
    	values.put(INGRIDIENTS, item.getIngredients());
    	values.put(URL, item.getUrl());
    	values.put(AUTHOR, item.getAuthor());
    	values.put(DURATION, item.getDuration());
    	return values;
    }
    
    /**
     * Returns only the column list, with no SELECT or FROM: "recipes._id, rl_title, r_skill,
     * r_portions, r_ingredients, r_uri, r_author, r_duration, rl_icon " with a trailing space.
     */
    public static String getSelectColumns() {
	    	StringBuilder sbQuery = new StringBuilder();
	    	for (int nIndex = 0; nIndex < mSelectClmns.size(); nIndex ++) {
	    		sbQuery.append(mSelectClmns.get(nIndex) + (nIndex+1 < mSelectClmns.size() ? ", ":" "));
	    	}
	    	return sbQuery.toString();
	}
        
    public static Recipe getRecipeFromCursor(Cursor cursor) {
	    	
    		long nID = cursor.getInt(mSelectClmns.indexOf(TABLE_NAME + "." + _ID));
			String sTitle = cursor.getString(mSelectClmns.indexOf(LinkMetaData.TITLE));
			String sSkill = cursor.getString(mSelectClmns.indexOf(SKILL));
			String sProtions = cursor.getString(mSelectClmns.indexOf(PORTIONS));

			byte []icon = cursor.getBlob(mSelectClmns.indexOf(LinkMetaData.ICON));
			String sIngredients = cursor.getString(mSelectClmns.indexOf(INGRIDIENTS));
			String sUri = cursor.getString(mSelectClmns.indexOf(URL));
			String sAuthor = cursor.getString(mSelectClmns.indexOf(AUTHOR));
			String sDuration = cursor.getString(mSelectClmns.indexOf(DURATION));
			
			Recipe recipe = new Recipe(nID, sTitle, sSkill, icon, sProtions, sIngredients, sAuthor, sDuration);
    		recipe.setUrl(sUri);
    		
	    	return recipe;
    	}
}
