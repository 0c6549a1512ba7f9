/*
 * Maps ingredients to and from the SQLite "ingredients" table: it builds the CREATE TABLE
 * statement, turns an Ingredient's title, amount and unit into ContentValues, and rebuilds an
 * Ingredient from a cursor row by the fixed positions in maColumns.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.Ingredient;

public class IngredientMetaData implements BaseColumns {
	public static final String TABLE_NAME = "ingredients";
	
	public static final String TITLE = "title";
	public static final String AMOUNT = "amount";
	public static final String UNIT = "unit";
	public static final String RECIPE_ID = "recipe_id";

	
	/**
	 * Cursor positions come from this list, in the CREATE TABLE order. A query must project these
	 * columns in this sequence.
	 */
	static final ArrayList<String> maColumns = new ArrayList<String>();
    static{
    	maColumns.add(_ID);
    	maColumns.add(TITLE);
    	maColumns.add(AMOUNT);
    	maColumns.add(RECIPE_ID);
    	maColumns.add(UNIT);
    }
    
    public static String getCreateTableQuery() {
    	return "CREATE TABLE " + TABLE_NAME + " ("+
    	_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
    	TITLE + " TEXT collate nocase, "+
    	AMOUNT + " NUMERIC, "+
    	RECIPE_ID + " NUMERIC, "+
    	UNIT + " TEXT collate nocase"+
        ") ";
    }
    
    /**
     * Only title, amount and unit are put; with no _ID, an insert of these values gets an
     * AUTOINCREMENT id.
     */
    public static ContentValues getContentValues(Ingredient item){
    	ContentValues values = new ContentValues();
    	values.put(TITLE, item.getTitle());
    	values.put(AMOUNT, item.getAmount());
    	values.put(UNIT, item.getUnit());
    	return values;
    }
    
    /**
     * Reads by position: title at 1, amount at 2 and unit at 4, so recipe_id at 3 is stepped over
     * and the cursor must already be on a row.
     */
    public static Ingredient getIngredientFromCursor(Cursor cursor) {
    	
		String sTitle = cursor.getString(maColumns.indexOf(TITLE));
		int nAmount = cursor.getInt(maColumns.indexOf(AMOUNT));
		String sUnit = cursor.getString(maColumns.indexOf(UNIT));
    	
		return new Ingredient(sTitle, nAmount, sUnit);
    }
}
