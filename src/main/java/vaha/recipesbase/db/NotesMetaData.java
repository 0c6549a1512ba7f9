/*
 * Describes the "notes" table, which holds one text note per row keyed by recipe_id, and reads the
 * note back from a cursor row.
 */
package vaha.recipesbase.db;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class NotesMetaData implements BaseColumns {
	public static final String TABLE_NAME = "notes";
	
	public static final String RECIPE_ID = "recipe_id";
	public static final String NOTE = "note";
   
	static final ArrayList<String> _Columns = new ArrayList<String>();
    static{
    	_Columns.add(_ID);
    	_Columns.add(RECIPE_ID);
    	_Columns.add(NOTE);
    }
    
    public static String getCreateTableQuery() {
    	return "CREATE TABLE " + TABLE_NAME + " ("+
    	_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
    	RECIPE_ID + " INTEGER, "+
    	NOTE + " TEXT"+
        ") ";
    }
    
    /**
     * Reads position 2, so the cursor must be on a row that lists _id, recipe_id and note in that
     * order.
     */
    public static String getNotes(Cursor cursor) {
    	return cursor.getString(_Columns.indexOf(NOTE));
    }
}
