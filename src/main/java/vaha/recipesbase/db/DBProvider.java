/*
 * Routes the app's storage through several SQLite databases: a main recipe database chosen by
 * name, a favorites database that also holds notes and digests, a user-recipes database, and a
 * common database for basket items. The helpers are static, so every instance shares them, and
 * each is created lazily on first use. The main helper is replaced, and the old one closed,
 * whenever a different name is asked for. Most methods build SQL, run it on the right handle and
 * turn rows into models through the metadata classes. Cursors that are returned to callers stay
 * open, so callers must close them.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;

import vaha.recipesbase.Logger;
import vaha.recipesbase.models.BasketItem;
import vaha.recipesbase.models.DigestLink;
import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Ingredient;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;
import vaha.recipesbase.models.UserRecipe;

public class DBProvider implements IDBProvider {
	/**
	 * One shared main helper; it always follows the name most recently passed to getHelper.
	 */
	private static DBHelper mHelper = null;
	private static DBFavoritesHelper _FavoritesHelper = null;
	private static UserRecipesDBHelper mMyRecipesHelper = null;
	private static DBCommonHelper mCommonHelper = null;	
	
	/**
	 * Favorites handles are cached per instance after their first fetch, while user-recipe handles
	 * are fetched again on every call.
	 */
	private SQLiteDatabase mFavoritesWriteDB;
	private SQLiteDatabase mFavoritesReadDB;
	
	private SQLiteDatabase mMyRecipesReadDB;
	private SQLiteDatabase mMyRecipesWriteDB;
	
	private SQLiteDatabase mCommonReadDB;
	
	/**
	 * An empty name makes getHelper use the DBHelper constructor that takes no name.
	 */
	protected String mDBName = "";
	protected Context mContext;

	/**
	 * The favorites helper is created here so it exists before the first favorites query.
	 */
	public DBProvider(Context context){
		this.mContext = context;
		getFavoritesHelper(mContext);
	}
	public DBProvider(Context context, String dbName) {
		this.mDBName = dbName;
		this.mContext = context;		
		getFavoritesHelper(mContext);
	}

	/**
	 * Each call goes through getHelper, so two instances with different names make the shared
	 * helper close and reopen each time they take turns.
	 */
	public synchronized SQLiteDatabase getReadSingleDB() {
		return getHelper(mContext, mDBName).getReadableDatabase();
	}


	/**
	 * Example: if the helper is open on "a" and "b" is asked for, the "a" helper is closed and a
	 * new one opened on "b" with version 1; asking for "a" again repeats the swap. The name is
	 * compared without regard to case.
	 */
	public static DBHelper getHelper(Context context, String dbName) {
		if (mHelper == null) {
			if(dbName.equalsIgnoreCase("")){
				mHelper = new DBHelper(context);
			} else {
				mHelper = new DBHelper(context, dbName, 1);
			}
		}
		else if (! mHelper.getDBName().equalsIgnoreCase(dbName)){
			mHelper.close();
			mHelper = new DBHelper(context, dbName, 1);
		}			
		return mHelper;
	}
	
	private static DBCommonHelper getCommonHelper(Context context){
		if(mCommonHelper==null)
		{
				mCommonHelper = new DBCommonHelper(context);
		}
		return mCommonHelper;
	}
	
	protected SQLiteDatabase getReadCommonDB(){
		// getCommonHelper never returns null, so this check only forces the helper to be created
		// before its field is read.
		if (mCommonReadDB == null && getCommonHelper(mContext)!=null){
			mCommonReadDB = mCommonHelper.getReadableDatabase();
		}
		return mCommonReadDB;
	}
	
	protected SQLiteDatabase getWriteCommonDB(){
		// The write handle is not cached; it is fetched from the helper on each call.
		return getCommonHelper(mContext).getWritableDatabase();
	}

	public static DBFavoritesHelper getFavoritesHelper(Context context) {
		if (_FavoritesHelper == null) {
			_FavoritesHelper = new DBFavoritesHelper(context);
		}
		return _FavoritesHelper;
	}
	
	public static UserRecipesDBHelper getMyRecipesHelper(Context context) {
		if (mMyRecipesHelper == null) {
			mMyRecipesHelper = new UserRecipesDBHelper(context);
		}
		return mMyRecipesHelper;
	}

	protected SQLiteDatabase getReadFavoritesDB() {
		if (mFavoritesReadDB == null && getFavoritesHelper(mContext)!=null){
			mFavoritesReadDB = _FavoritesHelper.getReadableDatabase();
		}
		return mFavoritesReadDB;
	}

	protected SQLiteDatabase getWriteFavoritesDB() {
		if (mFavoritesWriteDB == null && getFavoritesHelper(mContext)!=null){
			mFavoritesWriteDB = _FavoritesHelper.getWritableDatabase();
		}
		return mFavoritesWriteDB;
	}
	
	protected SQLiteDatabase getReadMyRecipesDB() {
		// The handle is refetched on every call instead of being cached like the favorites
		// handles.
		if (getMyRecipesHelper(mContext)!=null){
			mMyRecipesReadDB = mMyRecipesHelper.getReadDB();
		}
		return mMyRecipesReadDB;
	}

	protected SQLiteDatabase getWriteMyRecipesDB() {
		if (getMyRecipesHelper(mContext) != null) {
			mMyRecipesWriteDB = mMyRecipesHelper.getWriteDB();
		}
		return mMyRecipesWriteDB;
	}
	
	@Override
	public Cursor getLinks(long parentId) {
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables("recipeslinks");
		sqliteBuilder.appendWhere("rl_parent_id=" + parentId);
		return sqliteBuilder.query(getReadSingleDB(), null, null,
				null, null, null, null);
	}

	@Override
	public void addFavoriteLink(long recipeId) {
		String sQuery = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id=" + recipeId;
		Logger.Write(mContext, "AFL запрос: " + sQuery);
		Cursor c = getReadFavoritesDB().rawQuery(sQuery, null);
		if (!c.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("recipe_id", recipeId);			
			getWriteFavoritesDB().insert("favoritesrecipes", null,
					values);
			Logger.Write(mContext, "AFL записали в БД " + recipeId);
		} else {
			Logger.Write(mContext, "AFL рецепт уже в избранном " + recipeId);
		}
		c.close();
	}
	
	@Override
	public void addFavoriteLink(Recipe r) {
		String sQuery = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id=" + r.getId();
		Logger.Write(mContext, "AFL запрос: " + sQuery);
		Cursor c = getReadFavoritesDB().rawQuery(sQuery, null);
		if (!c.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("recipe_id", r.getId());			
			getWriteFavoritesDB().insert("favoritesrecipes", null,
					values);
			Logger.Write(mContext, "AFL записали в БД " + r.toString());
		} else {
			Logger.Write(mContext, "AFL рецепт уже в избранном " + r.toString());
		}
		c.close();
	}
	
	@Override
	public Cursor getFavoritesLinks() {
		Cursor cFav = getReadFavoritesDB().rawQuery(
				"SELECT recipe_id FROM favoritesrecipes",
				null);

		String sWhere = "";
		if (cFav.moveToFirst()) {
			StringBuilder sb = new StringBuilder();
			do{
				// isLast leaves the separator off the final id.
				sb.append(cFav.getString(0)).append(cFav.isLast() ? "" : ", ");
			} while (cFav.moveToNext());
			sWhere = sb.toString();
		}
		cFav.close();

		StringBuilder sbColumns = new StringBuilder();

		// Columns are joined by ", " and the last one is followed by a space, so "FROM" comes
		// straight after it.
		for (int nIndex = 0; nIndex < LinkMetaData.maFavoriteColumns.size(); nIndex++) {
			sbColumns.append(LinkMetaData.maFavoriteColumns.get(nIndex))
					.append(nIndex + 1 == LinkMetaData.maFavoriteColumns.size() ? " " : ", ");
		}
		String sQuery = "SELECT DISTINCT " + sbColumns.toString() + "FROM recipeslinks WHERE rl_recipe_id in (" + sWhere + ") ";		
		return getReadSingleDB().rawQuery(sQuery, null);
	}
	
	@Override
	public void removeFavoriteLink(long recipeId){
		String sQuery = "SELECT recipe_id FROM favoritesrecipes WHERE recipe_id=" + recipeId;
		Logger.Write(mContext, "RFL запрос: " + sQuery);
		Cursor c = getReadFavoritesDB().rawQuery(sQuery, null);
		if (c.moveToFirst()) {
			Logger.Write(mContext, "RFL удаляем из избранного.");
			getWriteFavoritesDB().delete(
					"favoritesrecipes",
					"recipe_id=" + recipeId, null);		
		} else {
			Logger.Write(mContext, "AFL рецепта нет в избранном.");
		}
		c.close();
	}

	
	@Override
	public ArrayList<Direction> getStepsArray(long recipeId, int databaseId) {
		ArrayList<Direction> result = new ArrayList<Direction>();
		Cursor cursor = getSteps(recipeId, databaseId);
		if (cursor.moveToFirst()) {
			do {
				result.add(DirectionMetaData.getStepFromCursor(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	@Override
	public Cursor getSteps(long recipeId, int databaseId) {
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables("steps");
		sqliteBuilder.appendWhere("s_recipe_id="
				+ recipeId);
		return sqliteBuilder.query(getReadDB(databaseId), null, null,
				null, null, null, null);
	}

	@Override
	public Recipe getRecipe(long recipeId, boolean isfavorite) {
		return getRecipe(recipeId, getReadSingleDB());
	}

	/**
	 * The join gives one row per link of the recipe; ORDER BY rl_title with LIMIT 1 keeps the link
	 * whose title sorts first. Returns null when the recipe has no linked row.
	 */
	protected Recipe getRecipe(long recipeId, SQLiteDatabase readDB) {
		Recipe res = null;
		String query = "SELECT " + RecipeMetaData.getSelectColumns()
				+ " FROM recipes, recipeslinks WHERE recipes._id=rl_recipe_id AND recipes._id=" + recipeId
				+ " ORDER BY rl_title LIMIT 1";
		Cursor cursor = readDB.rawQuery(query, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				res = RecipeMetaData.getRecipeFromCursor(cursor);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return res;
	}

	@Override
	public RecipeLink getLink(long linkId, boolean isfavorite) {		
		return getLink(linkId, getReadSingleDB());
	}

	/**
	 * Returns null when no link has that _id.
	 */
	protected RecipeLink getLink(long linkId, SQLiteDatabase readDB) {
		RecipeLink res = null;
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables("recipeslinks");
		sqliteBuilder.appendWhere("_id=" + linkId);		
		Cursor cursor = sqliteBuilder.query(readDB, null, null, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			res = LinkMetaData.getLinkFromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return res;
	}
	
	@Override
	public Cursor getFilteredLinks(String filter) {
		boolean isFilterEmpty = filter.length() == 0;
		String sCapitalizedFilter = isFilterEmpty ? "" : filter.toUpperCase().substring(0, 1) + filter.substring(1);
		// quotes are doubled so the filter stays inside the SQL string literals
		String sEscapedFilter = filter.replace("'", "''");
		// The capitalized form comes from the raw filter, so it needs its own quote doubling.
		sCapitalizedFilter = sCapitalizedFilter.replace("'", "''");
		String sWhereTitle = "(rl_title LIKE '%"
				+ sEscapedFilter + "%' OR rl_title LIKE '%"
				+ sCapitalizedFilter + "%')";
		String sWhereIngridients =  "(r_ingredients LIKE '%"
				+ sEscapedFilter + "%' OR r_ingredients LIKE '%"
				+ sCapitalizedFilter + "%')";

		String query = "SELECT  DISTINCT *  FROM recipeslinks";

		if (!isFilterEmpty) {
			// The title test is limited to links with a recipe id above zero; the ingredients
			// branch needs no such test, because only ids found in recipes can pass the IN check.
			query = query + " WHERE (rl_recipe_id>0 "
					+ " AND " + sWhereTitle + ") " + " OR "
					+ "rl_recipe_id IN (SELECT "
					+ "_id"
					+ " FROM recipes WHERE "
					+ sWhereIngridients + ")";
		} else {
			query = query + " WHERE rl_recipe_id>0";
		}
		
		return getReadSingleDB().rawQuery(query, null);
	}
	
	/**
	 * Lists digests from the favorites database, leaving out the one whose market id equals
	 * marketId and any whose market id contains "vaha". appendWhereEscapeString quotes marketId as
	 * an SQL string literal.
	 */
	public Cursor getDigests(String marketId) {
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables(DigestLinkMetaData.TABLE_NAME);
		sqliteBuilder.appendWhere(DigestLinkMetaData.MARKET_ID + " <> ");
		sqliteBuilder.appendWhereEscapeString(marketId);
		sqliteBuilder.appendWhere(" ");
		sqliteBuilder.appendWhere(" AND "+DigestLinkMetaData.MARKET_ID+" NOT LIKE '%vaha%'");
		return sqliteBuilder.query(getReadFavoritesDB(), null, null, null, null,
				null, null);
	}
	
	/**
	 * True when at least one stored digest has the same market id.
	 */
	public boolean isDigestInDB(DigestLink digest){
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables(DigestLinkMetaData.TABLE_NAME);
		sqliteBuilder.appendWhere(DigestLinkMetaData.MARKET_ID + "=");
		sqliteBuilder.appendWhereEscapeString(digest.getMarketId());
		Cursor cursor = sqliteBuilder.query(getReadFavoritesDB(), null, null, null, null,
				null, null);
		boolean res = false;
		if (cursor.moveToFirst()) {
			res = true;
		}
		
		if(cursor!=null)
		{
			cursor.close();
		}
		return res;
	}

	/**
	 * Inserts the digest only when no row with its market id exists, so each market id is stored
	 * once; the icon is stored as bytes.
	 */
	public void addDigest(DigestLink digest) {
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables(DigestLinkMetaData.TABLE_NAME);
		sqliteBuilder.appendWhere(DigestLinkMetaData.MARKET_ID + "=");
		sqliteBuilder.appendWhereEscapeString(digest.getMarketId());
		Cursor cursor = sqliteBuilder.query(getReadFavoritesDB(), null, null, null, null,
				null, null);

		if (!cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put(DigestLinkMetaData.TITLE, digest.getTitle());
			values.put(DigestLinkMetaData.DESCRIPTION, digest.getDescription());
			values.put(DigestLinkMetaData.ICON, digest.getIconByteArray());
			values.put(DigestLinkMetaData.MARKET_ID, digest.getMarketId());
			getWriteFavoritesDB().insert(DigestLinkMetaData.TABLE_NAME, null, values);
		}
		cursor.close();
	}
	
	@Override
	public String getNotes(long recipeId, boolean isfavorite){
		return getNotes(recipeId, getReadFavoritesDB());
	}

	/**
	 * Only the first matching row is read; returns "" when the recipe has no notes.
	 */
	public String getNotes(long recipeId, SQLiteDatabase readDB) {
		String sRes = "";
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables("notes");
		sqliteBuilder.appendWhere("recipe_id=" + recipeId);
		Cursor cursor = sqliteBuilder.query(readDB, null, null, null,
				null, null, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			sRes = NotesMetaData.getNotes(cursor);
		}
		if(cursor!=null)
		{
			cursor.close();
		}
		return sRes;
	}

	@Override
	public void saveNotes(long recipeId, String newNotes, boolean isfavorite) {		
		saveNotes(recipeId, newNotes, getReadFavoritesDB(), getWriteFavoritesDB());
	}

	/**
	 * An existing note row is updated only when the text differs ignoring case, so changing "salt"
	 * to "Salt" is not saved. Clearing a note sets the text to "" and keeps the row. An empty note
	 * for a recipe with no row writes nothing.
	 */
	public void saveNotes(long recipeId, String newNotes, SQLiteDatabase readDB,
			SQLiteDatabase writeDB) {
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables("notes");
		sqliteBuilder.appendWhere("recipe_id=" + recipeId);
		Cursor cursor = sqliteBuilder.query(readDB, null, null, null,
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String oldNotes = NotesMetaData.getNotes(cursor);
			if (!newNotes.equalsIgnoreCase(oldNotes)) {
				ContentValues values = new ContentValues();
				values.put("recipe_id", recipeId);
				values.put("note", newNotes);
				// The query selects all columns, and the first one is used as the row key for the
				// update.
				writeDB.update("notes", values,
						"_id="
								+ cursor.getLong(0), null);
			}
		} else if (!newNotes.equalsIgnoreCase("")) {			
			ContentValues values = new ContentValues();
			values.put("recipe_id", recipeId);
			values.put("note", newNotes);
			writeDB.insert("notes", null,
					values);
		}
		cursor.close();
	}

	/**
	 * 2 picks the user-recipes database; any other value falls back to the main database.
	 */
	protected SQLiteDatabase getReadDB(int databaseId) {
		SQLiteDatabase readDB;
		switch (databaseId) {
		// 2 selects the user recipes database
		case 2: {
			readDB = getReadMyRecipesDB();
			break;
		}
		default:
			readDB = getReadSingleDB();
		}
		return readDB;
	}	

	@Override
	public Recipe getRecipe(long recipeId, int databaseId) {
		return getRecipe(recipeId, getReadDB(databaseId));
	}

	@Override
	public long addRecipe(UserRecipe recipe) {
		ContentValues values = UserRecipeMetaData.getContentValues(recipe);
		long nNewRecipeId = getWriteMyRecipesDB().insert(
				"userrecipes", null, values);
		for (Direction d : recipe.getDirections()) {
			values = DirectionMetaData.getContentValues(d);
			values.put("s_recipe_id", nNewRecipeId);
			getWriteMyRecipesDB().insert("steps", null, values);
		}
		for (Ingredient i : recipe.getIngredientsArray()){
			values = IngredientMetaData.getContentValues(i);
			values.put("recipe_id", nNewRecipeId);
			getWriteMyRecipesDB().insert("ingredients", null, values);
		}
		return nNewRecipeId;
	}
	
	@Override
	public void updateRecipe(UserRecipe recipe){
		ContentValues values = UserRecipeMetaData.getContentValues(recipe);		
		getWriteMyRecipesDB().update("userrecipes", values, "_id=" + recipe.getId(), null);
		getWriteMyRecipesDB().delete("steps", "s_recipe_id=" + recipe.getId(), null);
		for (Direction d : recipe.getDirections()) {
			values = DirectionMetaData.getContentValues(d);
			values.put("s_recipe_id", recipe.getId());
			getWriteMyRecipesDB().insert("steps", null, values);
		}
		getWriteMyRecipesDB().delete("ingredients", "recipe_id=" + recipe.getId(), null);		
		for (Ingredient i : recipe.getIngredientsArray()){
			values = IngredientMetaData.getContentValues(i);
			values.put("recipe_id", recipe.getId());
			getWriteMyRecipesDB().insert("ingredients", null, values);
		}
	}
	
	@Override
	public UserRecipe getUserRicipe(long recipeId){
		UserRecipe res = null;
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables("userrecipes");
		sqliteBuilder.appendWhere("_id=" + recipeId);		
		Cursor cursor = sqliteBuilder.query(getReadMyRecipesDB(), null, null, null,
				null, null, null);
		if (cursor!=null && cursor.moveToFirst()) {
			res = UserRecipeMetaData.getRecipeFromCursor(cursor);
			res.setDirections(getStepsArray(recipeId, 2));
			res.setIngredients(getIngredients(recipeId, 2));
		}
		if (cursor!=null) {
			cursor.close();
		}
		return res;
	}

	/**
	 * Returns an empty list when the recipe has no ingredients.
	 */
	private ArrayList<Ingredient> getIngredients(long recipeId, int databaseId) {
		ArrayList<Ingredient> aIngredients = new ArrayList<Ingredient>();
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();
		sqliteBuilder.setTables("ingredients");
		sqliteBuilder.appendWhere("recipe_id=" + recipeId);		
		Cursor cursor = sqliteBuilder.query(getReadDB(databaseId), null, null, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				aIngredients.add(IngredientMetaData.getIngredientFromCursor(cursor));

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return aIngredients;
	}
	
	/**
	 * Basket items live in the common database, shared by every instance through the static common
	 * helper.
	 */
	public void addBasketItem(BasketItem item)
	{
		getWriteCommonDB().insert("basket_items", null, BasketItemMetaData.getValuesFromItem(item));
	}
	
	public void updateBasketItem(BasketItem item)
	{		
		getWriteCommonDB().update("basket_items", BasketItemMetaData.getValuesFromItem(item), "_id=" + item.getId(), null);
	}
	
	public void deleteBasketItem(BasketItem item)
	{
		getWriteCommonDB().delete("basket_items", "_id=" + item.getId(), null);
	}
	
	public void deleteAllBasketItems()
	{
		getWriteCommonDB().delete("basket_items", null, null);		
	}
	
	public Cursor getBasketItems() {
		// Items are sorted by bi_is_buyed ascending and then by title.
		return getReadCommonDB().rawQuery(
				"SELECT * FROM basket_items ORDER BY bi_is_buyed, bi_title", null);		
	}
	
	public void resetBasketFlags() {
		// Sets bi_is_buyed to 0 on every basket row at once.
		ContentValues values = new ContentValues();
		values.put("bi_is_buyed", 0);
		getWriteCommonDB().update("basket_items", values, null, null);		
	}

	/**
	 * Returns only items whose bi_is_buyed is 0, sorted by title.
	 */
	public ArrayList<BasketItem> getBasketItemsNotBueyd() {
		ArrayList<BasketItem> aRes = new ArrayList<BasketItem>();
		Cursor c = getReadCommonDB()
				.rawQuery(
						"SELECT * FROM basket_items WHERE bi_is_buyed=0 ORDER BY bi_title", null);		
		if (c.moveToFirst()) {
			do {
				aRes.add(BasketItemMetaData.getItemFromCursor(c));
			} while (c.moveToNext());
		}
		if(c!=null){
			c.close();
		}
		
		return aRes;
	}	

}
