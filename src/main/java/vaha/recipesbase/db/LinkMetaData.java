/*
 * Maps recipe links in the "recipeslinks" table to RecipeLink objects and back. Three column lists
 * describe three row shapes: the full table, a favorites projection and a filtered projection.
 * Each public reader passes its list to one private reader, which finds every value by that
 * column's index in the list. A cursor must therefore return its columns in the order of the list
 * its reader uses, and a column absent from the list yields -1, an empty string or no icon.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.RecipeLink;

public class LinkMetaData implements BaseColumns{
	public static final String TABLE_NAME = "recipeslinks";
	
	public static final String TITLE = "rl_title";
	public static final String CONTENT = "rl_content";
	public static final String PARENT_ID = "rl_parent_id";
	public static final String ICON = "rl_icon";
	public static final String RECIPE_ID = "rl_recipe_id";
	public static final String ICON_URI = "rl_icon_uri";
	public static final String BIG_ICON = "rl_big_icon";
	
	protected static final ArrayList<String> maColumns = new ArrayList<String>();
	protected static final ArrayList<String> maFavoriteColumns = new ArrayList<String>();
	protected static final ArrayList<String> maFilterColumns = new ArrayList<String>();
	
    static{
    	maColumns.add(_ID);
    	maColumns.add(TITLE);
    	maColumns.add(CONTENT);
    	maColumns.add(PARENT_ID);
    	maColumns.add(ICON);
    	maColumns.add(RECIPE_ID);
    	maColumns.add(ICON_URI);
    	maColumns.add(BIG_ICON);
    	
    	// The alias gives each favorite row an _id column whose value is 1; because the list entry
    	// is the whole expression, indexOf(_ID) finds nothing here and favorites are read back
    	// with id -1.
    	maFavoriteColumns.add("1 as "+_ID);
    	maFavoriteColumns.add(TITLE);
    	maFavoriteColumns.add(ICON);
    	maFavoriteColumns.add(RECIPE_ID);
    	maFavoriteColumns.add(ICON_URI);
    	maFavoriteColumns.add(BIG_ICON);
    	
    	maFilterColumns.add(_ID);
    	maFilterColumns.add(TITLE);
    	maFilterColumns.add(ICON);
    	maFilterColumns.add(RECIPE_ID);
    }
	
    /**
     * Joins maColumns with commas and a final space, giving "SELECT _id, rl_title, rl_content,
     * rl_parent_id, rl_icon, rl_recipe_id, rl_icon_uri, rl_big_icon FROM recipeslinks".
     */
    public String getSelect(){
    	StringBuilder sbQuery = new StringBuilder();
    	sbQuery.append("SELECT ");
    	for (int nIndex = 0; nIndex < maColumns.size(); nIndex ++) {
    		sbQuery.append(maColumns.get(nIndex) + (nIndex+1 < maColumns.size() ? ", ":" "));
    	}
    	sbQuery.append("FROM " + TABLE_NAME);
    	return sbQuery.toString();
    }
    
	/**
	 * Puts title, content and icon only; with no _ID, an insert gets a generated id.
	 */
	public static ContentValues getContentValuesFromLink(RecipeLink link){
		ContentValues values = new ContentValues();
    	values.put(TITLE, link.getTitle());
    	values.put(CONTENT, link.getContent());
    	values.put(ICON, link.getIconByteArray());
    	return values;
	}
	
	public static RecipeLink getLinkFromCursor(Cursor cursor) {
    	return getLinkFromCursor(cursor, maColumns);
    }
    
	public static RecipeLink getLinkFromFilteredCursor(Cursor cursor) {
    	return getLinkFromCursor(cursor, maFilterColumns);
    }

    public static RecipeLink getFavoriteFromCursor(Cursor cursor) {
    	return getLinkFromCursor(cursor, maFavoriteColumns);
    }

	
    /**
     * For the filter list the positions are _id 0, title 1, icon 2, recipe_id 3, so content and
     * icon URI come back as empty strings. At most one of the two icon arrays is set, and both
     * stay null when the columns read are null.
     */
    private static RecipeLink getLinkFromCursor(Cursor cursor, ArrayList<String> columns) {
    	long nID = -1;
    	if (columns.indexOf(_ID) > -1) nID = cursor.getInt(columns.indexOf(_ID));
    	String sTitle = cursor.getString(columns.indexOf(TITLE));
    	String sContent = columns.indexOf(CONTENT) > -1 ? cursor.getString(columns.indexOf(CONTENT)) : "";
    	long nRecipeId = cursor.getInt(columns.indexOf(RECIPE_ID));
    	String sIconUri = columns.indexOf(ICON_URI) > -1 ? cursor.getString(columns.indexOf(ICON_URI)) : "";
    	
    	byte[] iconData = null;
    	byte[] bigIconData = null;

    	// the big icon is preferred; the filter columns have none, so fall back to the small icon
    	if (columns.indexOf(BIG_ICON) > -1 && !cursor.isNull(columns.indexOf(BIG_ICON))) {
    		bigIconData = cursor.getBlob(columns.indexOf(BIG_ICON)); 
    	} else if (!cursor.isNull(columns.indexOf(ICON))) {
	    	iconData = cursor.getBlob(columns.indexOf(ICON)); 
    	}
		return new RecipeLink(nID, sContent, sTitle, iconData, nRecipeId, sIconUri, bigIconData);
    }
}
