package vaha.recipesbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

/**
 * Opens the "myrecipes" file in the directory from DBHelper.getDir, and creates the steps,
 * ingredients, userrecipes and notes tables only when that file is new.
 */
public class UserRecipesDBHelper {

	private static final String TAG = "DatabaseHelper";
	public static final String DATABASE_NAME = "myrecipes";
	public String mDatabaseDir = "";
	
	private SQLiteDatabase mDataBase;
	
	
	public UserRecipesDBHelper(Context context) {
		try {
			mDatabaseDir = DBHelper.getDir(context);
			
			File dbFile = new File(mDatabaseDir + File.separator + DATABASE_NAME);
			// An existing file is opened as it is; no table is created or altered for it.
			if (!dbFile.exists()) {
				mDataBase = SQLiteDatabase.openOrCreateDatabase(mDatabaseDir+ File.separator + DATABASE_NAME, null);
			    createTables();
			} else {
				mDataBase = SQLiteDatabase.openDatabase(mDatabaseDir+ File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			}
		}
		catch (SQLiteException ex)
		{
			Log.e(TAG, "error -- " + ex.getMessage(), ex);
			// A file that could not be opened leaves no handle to create the tables on.
			if (mDataBase != null)
				createTables();
		}
		finally
		{
			// The constructor's connection, if one was opened, is closed here. getReadDB and
			// getWriteDB each open a new connection and overwrite mDataBase, and an earlier handle
			// is not closed by them.
			if (mDataBase != null)
				mDataBase.close();
		}
	}
    
	public SQLiteDatabase getReadDB() {
		mDataBase = SQLiteDatabase.openDatabase(mDatabaseDir+ File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
		return mDataBase;
	}
	
	public SQLiteDatabase getWriteDB() {
		mDataBase = SQLiteDatabase.openDatabase(mDatabaseDir+ File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		return mDataBase;
	}
	
	/**
	 * mDataBase must be open and writable here. The four tables do not depend on each other.
	 */
	private void createTables() {
	    mDataBase.execSQL(DirectionMetaData.getCreateTableQuery());
	    mDataBase.execSQL(IngredientMetaData.getCreateTableQuery());
	    mDataBase.execSQL(UserRecipeMetaData.getCreateTableQuery());
	    mDataBase.execSQL(NotesMetaData.getCreateTableQuery());
	}

}
