/*
 * Maps BasketItem objects to and from rows of the basket_items table. The name constants describe
 * the schema, getItemFromCursor reads a row by fixed column positions, and getValuesFromItem
 * builds the ContentValues to write one.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import vaha.recipesbase.models.BasketItem;

public class BasketItemMetaData implements BaseColumns {
    public static final String TABLE_NAME = "basket_items";
    public static final String TITLE = "bi_title";
    public static final String IS_BUYED = "bi_is_buyed";

    public static final int COLUMN_TITLE = 1;
    public static final int COLUMN_IS_BUYED = 2;

    /**
     * Expects the columns in the order _id, title, bought flag; any stored flag other than 1 reads
     * as false.
     */
    public static BasketItem getItemFromCursor(Cursor cursor) {
        return new BasketItem(cursor.getLong(0),
                cursor.getString(COLUMN_TITLE),
                cursor.getLong(COLUMN_IS_BUYED) == 1);
    }

    public static ContentValues getValuesFromItem(BasketItem item) {
        ContentValues values = new ContentValues();

        if (item.getId() > -1) {
            values.put(BasketItemMetaData._ID, item.getId());
        }
        values.put(BasketItemMetaData.TITLE, item.getName());
        values.put(BasketItemMetaData.IS_BUYED, item.getIsBuyed() ? 1 : 0);

        return values;
    }
}
