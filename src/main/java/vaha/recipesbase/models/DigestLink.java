/*
 * Describes one promoted link read from XML by the Simple framework, with four attributes mapped
 * to title, description, market id and icon URL. The icon bitmap is not in the XML; it comes from
 * setIcon or the second constructor and can be turned back into PNG bytes.
 */
package vaha.recipesbase.models;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class DigestLink {

	@Attribute(name="Description")
	private String _sDescription;
	@Attribute(name="Title")
	private String _sTitle;
	
	@Attribute(name="MarketId")
	private String _sMarketId;
	@Attribute(name="IconUrl")
	private String _sIconUrl;
	
	private Bitmap _bmpIcon;
	
		
	/**
	 * Simple builds objects from XML through this constructor, matching each parameter annotation
	 * to the field annotation of the same name.
	 */
	public DigestLink(@Attribute(name="Title")
	String sTitle,
	@Attribute(name="Description")
	String sDescription,
	@Attribute(name="MarketId")
	String sMarektId,
	@Attribute(name="IconUrl")
	String sIconUrl){
		
		_sTitle = sTitle;
		_sDescription = sDescription;
		_sMarketId = sMarektId;
		_sIconUrl = sIconUrl;
	}
	
	public DigestLink(Bitmap icon, String desc, String sTitle, String sMarketId){
		
		_bmpIcon = icon;
		_sDescription = desc;
		_sTitle = sTitle;
		_sMarketId = sMarketId;
	}
	
	
	public String getTitle(){
		return _sTitle;
	}
	
	public String getDescription(){
		return _sDescription;
	}
	
	public Bitmap getIcon(){
		return _bmpIcon;
	}
	
	public String getMarketId(){
		return _sMarketId;
	}
	
	/**
	 * Returns an empty array when no bitmap is set. PNG is lossless, so the quality value 50 has
	 * no effect.
	 */
	public byte[] getIconByteArray(){
		
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		
		if (_bmpIcon != null)
			_bmpIcon.compress(Bitmap.CompressFormat.PNG,50, baos);
		return baos.toByteArray();
	}
	
	public String getIconUrl(){
		return _sIconUrl;
	}
	
	public void setIcon(Bitmap icon){
		_bmpIcon = icon;		
	}
}
