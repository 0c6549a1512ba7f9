/*
 * Holds one numbered step of a user recipe: its text and an optional picture. Picture bytes are
 * decoded once in the constructor and re-encoded as JPEG when bytes are requested.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class Direction {

	/**
	 * Stays 0 until setRecipeId is called, because no constructor sets it.
	 */
	private long mnRecipeId;
	
	private Integer mnNumber;
	private String _sDescription;
	private Bitmap mIcon;
	
	public Direction(int nNumber, String sDescription, byte[] iconContent){
		
		mnNumber = nNumber;
		_sDescription = sDescription;
		
		// Null or empty bytes leave mIcon null.
		if (iconContent != null && iconContent.length > 0)
			mIcon = BitmapFactory.decodeByteArray(iconContent, 0, iconContent.length);
	}
	
	public Integer getNumber(){
		return mnNumber;
	}
	
	public String getDescription(){
		return _sDescription;
	}
	
	public Bitmap getIcon(){
		return mIcon;
	}
	
	public void setRecipeId(long id){	
		mnRecipeId = id;
	}
	
	public long getRecipeId(){
		return mnRecipeId;
	}
	
	public String getContent(){
		return null;
	}
	
	/**
	 * Returns null when there is no picture. The JPEG output at quality 50 is lossy, so it differs
	 * from the bytes first passed in.
	 */
	public byte[] getIconByteArray(){
			
		byte[] b = null;
		if (mIcon != null){
			
			ByteArrayOutputStream baos=new ByteArrayOutputStream();			
			mIcon.compress(Bitmap.CompressFormat.JPEG,50, baos);
			b = baos.toByteArray();
		}
		
		return b;
	
	}
	
	public void setNumber(int nNumber){
		mnNumber = nNumber;
	}
}
