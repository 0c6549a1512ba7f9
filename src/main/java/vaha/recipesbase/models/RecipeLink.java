/*
 * Represents one entry of a recipe list that points either to a category or to a recipe, with
 * title, content and a single decoded icon. The big icon is preferred over the small one, and a
 * flag records which was used.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class RecipeLink {

	private String _sContent;
	private String msTitle;
	private long _nId = -1;
	/**
	 * Defaults to -2; getIsCategory treats -1 as a category entry.
	 */
	private long mnRecipeId = -2;
	private String msIconUri;
	private Bitmap _bmpIcon;
	private boolean mbIsHaveBigIcon = false; 
	
	public RecipeLink(long id, String content, String sTitle, byte[] icon, long nRecipeId, String sIconUri, byte[] bigIcon){
		
		_nId = id;
		_sContent = content;
		msTitle = sTitle;
		mnRecipeId = nRecipeId;
		msIconUri = sIconUri;
		
		// If both arrays are non-empty, only the big one is decoded and the flag becomes true. If
		// only the small one has bytes, it is decoded and the flag stays false.
		if (bigIcon != null && bigIcon.length > 0)
		{
			_bmpIcon = BitmapFactory.decodeByteArray(bigIcon, 0, bigIcon.length);
			mbIsHaveBigIcon = true;
		}		
		else if (icon != null && icon.length > 0)
			_bmpIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
	}
	
	public String getTitle()
	{
		return msTitle;
	}
	
	public String getContent(){
		return _sContent;
	}
	
	public boolean getIsCategory(){
		return mnRecipeId == -1;
	}
	
	public byte[] getIconByteArray(){
		
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		// Re-encodes the decoded icon as JPEG at quality 90, so the bytes differ from those
		// originally passed in.
		_bmpIcon.compress(Bitmap.CompressFormat.JPEG,90, baos);
		return baos.toByteArray();
	}
	
	public long getId(){
		return _nId;
	}
	
	public Bitmap getIcon(){
		return _bmpIcon;
	}
	
	public long getRecipeId(){
		return mnRecipeId;
	}
}
