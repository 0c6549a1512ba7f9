/*
 * Maps user-written recipes to and from the "userrecipes" table: it builds the CREATE TABLE
 * statement, turns title, description, portions and minutes into ContentValues, and rebuilds a
 * UserRecipe from a cursor row. Reads use the fixed positions in maColumns, so a query must return
 * the columns in CREATE TABLE order.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.UserRecipe;

public class UserRecipeMetaData implements BaseColumns {
	public static final String TABLE_NAME = "userrecipes";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String PORTIONS = "portions";
	public static final String MINUTES = "minutes";
	public static final String ICON = "icon";

   
	/**
	 * Cursor positions come from this order, the CREATE TABLE order.
	 */
	static final ArrayList<String> maColumns = new ArrayList<String>();
    static{
    	maColumns.add(_ID);
    	maColumns.add(TITLE);
    	maColumns.add(DESCRIPTION);
    	maColumns.add(ICON);
    	maColumns.add(PORTIONS);
    	maColumns.add(MINUTES);
    }
    
    public static String getCreateTableQuery() {
    	return "CREATE TABLE " + TABLE_NAME + " ("+
    	_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
    	TITLE + " TEXT collate nocase, "+
    	DESCRIPTION + " TEXT collate nocase, "+
    	ICON + " BLOB, "+
    	PORTIONS + " TEXT collate nocase, "+
    	MINUTES + " TEXT collate nocase"+
        ") ";
    }
    
    /**
     * getMinutes() must not be null, since toString is called on it; minutes are stored as text in
     * a TEXT column.
     */
    public static ContentValues getContentValues(UserRecipe item){
    	ContentValues values = new ContentValues();
    	values.put(TITLE, item.getTitle());
    	values.put(DESCRIPTION, item.getDescription());
    	values.put(PORTIONS, item.getPortions());
    	values.put(MINUTES, item.getMinutes().toString());
    	return values;
    }
    
    /**
     * Reads title at 1, description at 2, portions at 4 and minutes at 5; the icon at 3 is not
     * read, and null is passed in its place.
     */
    public static UserRecipe getRecipeFromCursor(Cursor cursor) {
    	
    	long nID = cursor.getInt(maColumns.indexOf(_ID));
		String sTitle = cursor.getString(maColumns.indexOf(TITLE));
		String sDescription = cursor.getString(maColumns.indexOf(DESCRIPTION));
		String sprotions = cursor.getString(maColumns.indexOf(PORTIONS));
		String sminutes = cursor.getString(maColumns.indexOf(MINUTES));
		
		return new UserRecipe(nID, sTitle, sDescription, null, sprotions, sminutes);
    }
}
