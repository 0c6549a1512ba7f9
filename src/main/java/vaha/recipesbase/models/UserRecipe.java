/*
 * Extends Recipe with a description, ordered directions and a list of Ingredient objects, and adds
 * setters for fields that Recipe only reads. The structured ingredient list is separate from the
 * base's semicolon-separated ingredient string.
 */
package vaha.recipesbase.models;

import java.util.ArrayList;

public class UserRecipe extends Recipe{
	
	private ArrayList<Direction> maDirections = new ArrayList<Direction>(); 
	private String msDescription = "";
	private ArrayList<Ingredient> maIngredients = new ArrayList<Ingredient>();
				
	public UserRecipe(){
		super();
	}
	
	public UserRecipe(long nId, String sTitle, String sDesc, byte[] image, String sPortions, String sMinutes){
		// Skill, ingredient string, author and duration are left empty. Minutes are set here
		// because the base constructor has no parameter for them.
		super(nId, sTitle, "", image, sPortions, "", "", "");
		msMinutes = sMinutes;		
		msDescription = sDesc;
	}
	
	public UserRecipe(Recipe rec){
		
		// A null image keeps the base from decoding anything. The source's Bitmap object is then
		// shared as is, while URL, minutes and description keep their defaults.
		super(rec.getId(), rec.getTitle(), rec.getSkill(), null, rec.getPortions(), rec.getIngredients(), rec.getAuthor(), rec.getDuration());		
		mImage = rec.getIcon();		
	}
	
	/**
	 * Returns the live list, so changes made by callers affect this recipe.
	 */
	public ArrayList<Direction> getDirections(){
		return maDirections;
	}
	
	public ArrayList<Ingredient> getIngredientsArray(){
		return maIngredients;
	}
	
	public void setDirections(ArrayList<Direction> aDir){
		maDirections = aDir;
	}
	
	public String getDescription(){
		return msDescription;
	}
	
	
	public void setId(long id){
		mnId = id;
	}
	
	public void setTitle(String sTitle){
		msTitle = sTitle;
	}
	
	public void setDescription(String sDescription){
		msDescription = sDescription;
	}
	
	public void setPortions(String sPortions){
		msPortions = sPortions;
	}
	
	public void setMinutes(String sMinutes){
		msMinutes = sMinutes;
	}
	
	public void setIngredients(ArrayList<Ingredient> aIngredients){
		maIngredients = aIngredients;
	}	
}
