/*
 * Defines the digests table: its column names, its CREATE TABLE statement and how a row becomes a
 * DigestLink. getDigestFromCursor finds each value by its position in _Columns, so it needs a
 * cursor whose columns come in that same order, such as one that selects all columns.
 */
package vaha.recipesbase.db;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.DigestLink;

public class DigestLinkMetaData implements BaseColumns {

	public static final String TABLE_NAME = "digests";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String MARKET_ID = "marketId";
	public static final String ICON = "icon";

	/**
	 * The order here must match the CREATE TABLE order, because it gives the cursor positions used
	 * when reading a row.
	 */
	static final ArrayList<String> _Columns = new ArrayList<String>();
	static {
		_Columns.add(_ID);
		_Columns.add(TITLE);
		_Columns.add(DESCRIPTION);
		_Columns.add(MARKET_ID);
		_Columns.add(ICON);
	}

	public static DigestLink getDigestFromCursor(Cursor cur) {
		String title = cur.getString(_Columns.indexOf(TITLE));
		String description = cur.getString(_Columns.indexOf(DESCRIPTION));
		String marketId = cur.getString(_Columns.indexOf(MARKET_ID));
		byte[] image = cur.getBlob(_Columns.indexOf(ICON));
		// The stored icon bytes are decoded and copied into a mutable ARGB_8888 bitmap before
		// being passed to the model.
		Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
		return new DigestLink(bmp.copy(Bitmap.Config.ARGB_8888, true), description, title, marketId);
	}
	
	public static String getCreateTableQuery() {
		return "CREATE TABLE "
				+ DigestLinkMetaData.TABLE_NAME + " (" + DigestLinkMetaData._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "				
				+ DigestLinkMetaData.TITLE + " TEXT" + ", "
				+ DigestLinkMetaData.DESCRIPTION + " TEXT" + ", "				
				+ DigestLinkMetaData.MARKET_ID + " TEXT" + ", "
				+ DigestLinkMetaData.ICON + " BLOB"				
				+ ") ";
	}

}
