/*
 * Holds an ingredient's title, whole-number amount and unit. toString joins them: title "Flour",
 * amount 200 and unit "g" give "Flour - 200 g".
 */
package vaha.recipesbase.models;

public class Ingredient {

	String msTitle;
	String msUnit;
	int mnAmount;
	
	public Ingredient(String sTitle){
	}
	
	public Ingredient(String sTitle, int nAmount, String sUnit){
		
		msTitle = sTitle;
		mnAmount = nAmount;
		msUnit = sUnit;
	}
	
	@Override
	public String toString() {
		return msTitle + " - " + mnAmount + " " + msUnit;
	}
	
	public String getTitle(){
		return msTitle;
	}
	
	public String getUnit(){
		return msUnit;
	}
	
	public int getAmount(){
		return mnAmount;
	}
}
