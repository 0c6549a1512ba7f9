/*
 * Holds one shopping-basket row: an id, the item text and a bought flag. Only the flag can change
 * after construction.
 */
package vaha.recipesbase.models;

public class BasketItem {

	/**
	 * The recipe info fragment passes -1 for new rows it adds to the basket.
	 */
	private long mnId = -1;
	private String msName = "";
	private boolean mbIsBuyed = false;
	
	public BasketItem(long id, String name, boolean isBuyed){
		
		mnId = id;
		msName = name;
		mbIsBuyed = isBuyed;
	}
	
	public String getName(){
		return msName;
	}
	
	public boolean getIsBuyed(){
		return mbIsBuyed;
	}
	
	public long getId(){
		return mnId;
	}
	
	public void setIsBueyd(boolean value){
		mbIsBuyed = value;
	}
}
