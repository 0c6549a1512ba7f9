/*
 * Holds the display data of a recipe, with text fields defaulting to empty strings and the image
 * decoded once from bytes. Ingredients are kept as one semicolon-separated string. The protected
 * fields are written directly by UserRecipe, which adds setters for them.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Recipe {
	
	protected long mnId = -1;
	protected String msTitle = "";
	/**
	 * Null when the constructor got no image bytes or an empty array.
	 */
	protected Bitmap mImage;
	private String msIngredients = "";
	private String msSkill = "";
	protected String msPortions = "";
	protected String msMinutes = "";
	/**
	 * No constructor sets this; only setUrl does, so it stays empty otherwise.
	 */
	private String _sUrl = "";
	/**
	 * Holds HTML markup, which the info fragment renders with Html.fromHtml.
	 */
	private String msAuthorHtml = "";
	private String msDuration ="";
	
	public Recipe(){
	}
	
	public Recipe(long nId, String sTitle, String sSkill, byte[] image, String sPortion, String sIngedients, String sAuthor, String sDuration){
		
		mnId = nId;
		msTitle = sTitle;
		msSkill = sSkill;
		msPortions = sPortion;
		msIngredients = sIngedients;
		msAuthorHtml = sAuthor;
		msDuration = sDuration;
		if (image != null && image.length > 0)
			mImage = BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	public String getTitle()
	{
		return msTitle;
	}
	
	public String getIngredients(){
		return msIngredients;
	}
	
	public Bitmap getIcon(){
		return mImage;
	}
	
	public String getPortions(){
		return msPortions;
	}
	
	public String getSkill(){
		return msSkill;
	}
	
	public long getId(){
		return mnId;
	}
	
	public void setUrl(String sUrl) {
		_sUrl = sUrl;		
	}
	
	public String getUrl(){
		return _sUrl;
	}
	
	/**
	 * Only UserRecipe writes msMinutes, so a plain Recipe always returns an empty string here.
	 */
	public CharSequence getMinutes(){
		return msMinutes;
	}
	
	@Override
	public String toString() {
		return msTitle;
	}
	
	public String getAuthor(){
		return msAuthorHtml;
	}
	
	public String getDuration(){
		return msDuration;
	}
	
	public void setDuration(String sDuration){
		msDuration = sDuration;
	}
}
