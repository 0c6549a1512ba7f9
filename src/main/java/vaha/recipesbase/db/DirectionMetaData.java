/*
 * Maps recipe steps to and from the SQLite "steps" table: it builds the CREATE TABLE statement,
 * turns a Direction into ContentValues for writing, and rebuilds a Direction from a cursor row.
 * Reading relies on maColumns, whose order matches the CREATE TABLE column order, so a query must
 * return the columns in that order.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.Direction;

public class DirectionMetaData implements BaseColumns {
	public static final String TABLE_NAME = "steps";
	
	public static final String DESCRIPTION = "s_content";
	public static final String NUMBER = "s_number";
	public static final String RECIPE_ID = "s_recipe_id";
	public static final String ICON = "s_icon";
	public static final String ICON_URI = "s_icon_uri";
	public static final String BIG_ICON = "s_big_icon";
	
	/**
	 * Cursor positions come from this list: description at 1, number at 2, icon at 3.
	 */
	static final ArrayList<String> maColumns = new ArrayList<String>();
    static{
    	maColumns.add(_ID);
    	maColumns.add(DESCRIPTION);
    	maColumns.add(NUMBER);
    	maColumns.add(ICON);
    	maColumns.add(RECIPE_ID);
    	maColumns.add(ICON_URI);
    	maColumns.add(BIG_ICON);
    }
    
    public static String getCreateTableQuery() {
    	return "CREATE TABLE " + TABLE_NAME + " ("+
    	_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
    	DESCRIPTION + " TEXT collate nocase, "+
    	NUMBER + " NUMERIC, "+
    	ICON + " BLOB, "+ 
    	RECIPE_ID + " NUMERIC, "+
    	ICON_URI + " TEXT, "+
    	BIG_ICON + " BLOB"+
        ") ";
    }
    
    /**
     * No _ID is put, so an insert gets a generated id; RECIPE_ID ties the step to its recipe.
     */
    public static ContentValues getContentValues(Direction item){
    	ContentValues values = new ContentValues();
    	values.put(DESCRIPTION, item.getDescription());
    	values.put(NUMBER, item.getNumber());
    	values.put(ICON, item.getIconByteArray());
    	values.put(RECIPE_ID, item.getRecipeId());
    	return values;
    }
    
    public static Direction getStepFromCursor(Cursor cursor) {
    	
		String sDescription = cursor.getString(maColumns.indexOf(DESCRIPTION));
		int nNumber = cursor.getInt(maColumns.indexOf(NUMBER));
		
		byte []iconContent = cursor.getBlob(maColumns.indexOf(ICON));
		return new Direction(nNumber, sDescription, iconContent);
    }
}
