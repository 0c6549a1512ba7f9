/*
 * Creates and migrates the favorites database. A new database runs every step from version 0,
 * while an upgrade runs only the steps after the old version, each adding one table.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBFavoritesHelper extends SQLiteOpenHelper {

    /**
     * Raising this needs a matching new case in onUpgrade, or the new version is recorded with no
     * schema change.
     */
    static final int DB_VERSION = 4;

    public DBFavoritesHelper(Context context) {
        super(context, "favorites", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: upgrading from 2 to 4 runs case 3 and then case 4, each once.
        while (oldVersion + 1 <= newVersion) {
            oldVersion++;
            switch (oldVersion) {
                case 1:
                    db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, content TEXT, is_category TEXT, original_id NUMERIC, icon BLOB)");
                    break;
                case 2:
                    db.execSQL(DigestLinkMetaData.getCreateTableQuery());
                    break;
                case 3:
                    db.execSQL(NotesMetaData.getCreateTableQuery());
                    break;
                case 4:
                    db.execSQL("CREATE TABLE favoritesrecipes (_id INTEGER PRIMARY KEY, recipe_id NUMERIC)");
                    break;
            }
        }
    }

}
