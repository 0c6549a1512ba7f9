/*
 * Edits one UserRecipe: its title, description, portions and minutes in text fields, plus
 * ingredient and direction lists shown in ListViews. onAttach obtains the IDBProvider,
 * onCreateView builds or reuses the view tree, and onActivityCreated loads the recipe by id from
 * saved state or the intent extras and fills the views, so the calls must come in that order. Add
 * and edit dialogs and per-row context menus change the recipe's lists in place, and each change
 * rebuilds that list's adapter. saveRecipe copies the field text back and inserts or updates the
 * recipe; it runs when the view is destroyed and when state is saved.
 */
package vaha.recipesbase.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

import vaha.recipesbase.R;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.activities.IEditActivity;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Ingredient;
import vaha.recipesbase.models.UserRecipe;
import vaha.views.ViewsHelper;

public class EditRecipeFragment extends BaseFragment implements View.OnClickListener, EditRecipeCallbacks {

	/**
	 * Inflated once and kept for the fragment's life, so a later onCreateView hands back the same
	 * views with their typed text instead of inflating new ones.
	 */
	View mViewRoot = null;
	/**
	 * Starts as a new, unstored recipe; onActivityCreated replaces it when a stored id is found.
	 * Add, edit, move and delete all act on the lists this object returns.
	 */
	UserRecipe mRecipe = new UserRecipe();
	/**
	 * Set in onAttach, before onActivityCreated and saveRecipe use it.
	 */
	IDBProvider mDBProvider = null;
	IngredientsAdapter mIngredAdapter = null;
	EditText mtxtTitle = null, mtxtDescription = null, mtxtPortions = null, mtxtTime = null;
	ListView mListIngredients = null, mListDirections = null;
	
	public EditRecipeFragment(){}
	
	/**
	 * Runs before the view and activity callbacks, so the database provider is ready for loading
	 * in onActivityCreated. When the host implements IEditActivity, this fragment registers itself
	 * as its EditRecipeCallbacks, letting the activity call saveRecipe.
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		mDBProvider = getApp().getNewDBProvider(activity, "");
		if (activity instanceof IEditActivity){
			((IEditActivity)activity).setCallbacks(this);
		}
	}
	
	/**
	 * Loads the recipe before filling the views that onCreateView has already created. An id in
	 * the saved state wins over one in the intent extras; with neither, the empty recipe from the
	 * field initializer stays and every field starts from its values.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		if (savedInstanceState != null){
			// This key is written by onSaveInstanceState, after saveRecipe has given a new recipe
			// its database id.
			long id = savedInstanceState.getLong("RECIPE_ID");
			mRecipe = mDBProvider.getUserRicipe(id);
		}
		else if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null 
				&& getActivity().getIntent().getExtras().containsKey("RECIPE_ID")){
			long recipeID = getActivity().getIntent().getExtras().getLong("RECIPE_ID");
			mRecipe = mDBProvider.getUserRicipe(recipeID);
		}
		
		mtxtTitle.setText(mRecipe.getTitle());
		mtxtDescription.setText(mRecipe.getDescription());
		mtxtPortions.setText(mRecipe.getPortions());
		mtxtTime.setText(mRecipe.getMinutes());
		// Both lists are rebuilt here because onCreateView fills only the title.
		updateIngredientsList();
		updateDirectionsList();
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Saving here keeps text typed into the fields when the view goes away; the field references
	 * are still set at this point.
	 */
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		saveRecipe();
	}
	
	/**
	 * Saves before writing the id: for a recipe never stored, saveRecipe first inserts it and sets
	 * the new id, so the bundle does not carry the unsaved -1 and a restore can load the row back.
	 */
	public void onSaveInstanceState(Bundle state){
		super.onSaveInstanceState(state);
		saveRecipe();
		state.putLong("RECIPE_ID", mRecipe.getId());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		//Инициализирует меню этого фрагмента.
		setHasOptionsMenu(true);
		
		// The first call inflates the layout and binds fields and click handlers. Later calls
		// reuse mViewRoot; if it is still attached to the previous container it is removed first,
		// since an Android view can have only one parent and adding it again would throw.
		if (mViewRoot == null){
			mViewRoot = (FrameLayout)inflater.inflate(R.layout.fragment_edit_recipe, container, false);

			mtxtTitle = (EditText)mViewRoot.findViewById(R.id.edit_recipe_title);
			mtxtDescription = (EditText)mViewRoot.findViewById(R.id.edit_recipe_description);
			mtxtTime = (EditText)mViewRoot.findViewById(R.id.edit_recipe_minutes);
			mtxtPortions = (EditText)mViewRoot.findViewById(R.id.edit_recipe_portions);

			mListIngredients = (ListView)mViewRoot.findViewById(R.id.edit_recipe_ingredients);
			mListDirections = (ListView)mViewRoot.findViewById(R.id.edit_recipe_directions);
			
			mViewRoot.findViewById(R.id.edit_recipe_add_direction).setOnClickListener(this);
			mViewRoot.findViewById(R.id.edit_recipe_add_ingredient).setOnClickListener(this);
			
			// saveRecipe treats id -1 as not yet stored, so a larger id means the recipe came from
			// the database.
			if (mRecipe.getId() > -1){
				mtxtTitle.setText(mRecipe.getTitle());
			}
		}
		else if (mViewRoot.getParent() != null){
			((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
		}
		return mViewRoot;
	}
	
	/**
	 * Copies all four text fields into mRecipe, then writes it through the provider. The lists are
	 * not read from the views because the dialogs and menus already changed them inside mRecipe.
	 * The fields must be bound, so this relies on onCreateView having run.
	 */
	@Override
	public void saveRecipe(){
		mRecipe.setTitle(mtxtTitle.getText().toString());
		mRecipe.setDescription(mtxtDescription.getText().toString());
		mRecipe.setPortions(mtxtPortions.getText().toString());
		mRecipe.setMinutes(mtxtTime.getText().toString());
		
		// -1 marks a recipe with no row yet: it is inserted and the returned id stored, so the
		// next save updates the same row instead of inserting it again.
		if (mRecipe.getId() == -1){
			long id = mDBProvider.addRecipe(mRecipe);
			mRecipe.setId(id);
		}
		else{
			mDBProvider.updateRecipe(mRecipe);
		}
	}

	/**
	 * Both add buttons open their dialog with -1, the position value that means append rather than
	 * replace.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_recipe_add_ingredient){
			showEditIngredientDlg(-1);
		}
		else if (v.getId() == R.id.edit_recipe_add_direction){
			showEditDirectionDlg(-1);
		}
	}
	
	/**
	 * position -1 appends to the end; any other value replaces the item at that index, which must
	 * exist in the list. The list view is rebuilt afterwards to show the change.
	 */
	void addIngredient(int position, Ingredient i){
		if (position == -1)
			mRecipe.getIngredientsArray().add(i);
		else
			mRecipe.getIngredientsArray().set(position, i);
		updateIngredientsList();
	}

	/**
	 * Same rule as addIngredient: -1 appends, any other index is overwritten in place.
	 */
	void addDirection(int position, Direction d){
		if (position == -1)
			mRecipe.getDirections().add(d);
		else
			mRecipe.getDirections().set(position, d);
		updateDirectionsList();
	}
	
	/**
	 * Opens an ingredient dialog. With position -1 the fields start empty and the result is
	 * appended; with a valid index they are filled from that ingredient and the result replaces
	 * it. The button labels change with the mode.
	 */
	void showEditIngredientDlg(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No parent is given because the dialog supplies one once setView attaches the content.
		View viewContent = inflater.inflate(R.layout.fragment_edit_ingredient, null);
		final EditText txtTitle = (EditText)viewContent.findViewById(R.id.edit_ingredient_title);
		final EditText txtUnit = (EditText)viewContent.findViewById(R.id.edit_ingredient_unit);
		final EditText txtAmount = (EditText)viewContent.findViewById(R.id.edit_ingredient_amount);

        if (position > -1){
        	Ingredient i = mRecipe.getIngredientsArray().get(position);
        	txtTitle.setText(i.getTitle());
        	txtUnit.setText(i.getUnit());
        	// The amount goes through String.valueOf before setText, and getAmount parses the
        	// field back on save.
        	txtAmount.setText(String.valueOf(i.getAmount()));
        }
        
		builder.setView(viewContent)
		// Add action buttons
		.setPositiveButton(position > -1 ? "Сохранить" : "Добавить", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				addIngredient(position, new Ingredient(txtTitle.getText().toString(), getAmount(txtAmount), txtUnit.getText().toString()));
			}
		})
		.setNeutralButton(position > -1 ? "Сохранить +1" : "Добавить +1", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				addIngredient(position, new Ingredient(txtTitle.getText().toString(), getAmount(txtAmount), txtUnit.getText().toString()));
				// The +1 button stores the current entry and at once opens a fresh add dialog, so
				// several ingredients can be entered in a row; the new dialog always appends, even
				// when the first one edited an existing item.
				showEditIngredientDlg(-1);
			}
		})
		.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * An amount field that is empty or not a whole number gives 0, the Ingredient default.
	 */
	private static int getAmount(EditText txtAmount){
		try {
			return Integer.parseInt(txtAmount.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Works like showEditIngredientDlg with a single text field for the step description. The
	 * title shows the 1-based step number, position+1 when editing or the current count plus one
	 * when adding.
	 */
	void showEditDirectionDlg(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewContent = inflater.inflate(R.layout.fragment_edit_direction, null);
		final EditText txtContent = (EditText)viewContent.findViewById(R.id.edit_direction_content);
		
        if (position > -1){
        	Direction d = mRecipe.getDirections().get(position);
        	txtContent.setText(d.getDescription());
        }
        
		 builder.setView(viewContent)
		 		.setTitle(position > -1 ? "Редактирование шага №"+(position+1) : "Новый шаг инструкции №"+(mRecipe.getDirections().size()+1))
		 		.setPositiveButton(position > -1 ? "Сохранить" : "Добавить", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The step number is 1-based. Editing keeps position+1. Adding uses
						// size()+1 read before the add, so three existing steps give 4.
						addDirection(position, new Direction(position > -1 ? position+1 : mRecipe.getDirections().size()+1, txtContent.getText().toString(), null));
					}
				})
				.setNeutralButton(position > -1 ? "Сохранить +1" :"Добавить +1", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						addDirection(position, new Direction(position > -1 ? position+1 : mRecipe.getDirections().size()+1, txtContent.getText().toString(), null));
						// As with ingredients, +1 saves this step and opens an empty dialog for
						// the next one, appended to the end.
						showEditDirectionDlg(-1);
					}
				})
				.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		 		
		 		
		 AlertDialog dialog = builder.create();
		 dialog.show();
	}
	
	/**
	 * Offers move up, move down, edit and delete for the ingredient at position. Move up is left
	 * out for the first row and move down for the last. With Storyboard.isICS() true a PopupMenu
	 * anchored to the row's button is shown; otherwise a plain list dialog is used, whose clicks
	 * arrive as indices.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showIngredientContextMenu(View v, int position){
		
		// Индексы пунктов в списке диалога; отрицательное значение - пункт отсутствует
		final int ACTION_UP = position > 0 ? 0 : -1;
		// Traced cases: a middle row gives up 0, down 1, edit 2, delete 3; the first of several
		// gives up -1, down 0, edit 1, delete 2; the last of several gives up 0, down -1, edit 1,
		// delete 2; a single row gives up -1, down -2, edit 0, delete 1.
		final int ACTION_DOWN = ACTION_UP + (position < mRecipe.getIngredientsArray().size() - 1 ? 1 : -1);
		// ACTION_UP + ACTION_DOWN is positive only for a middle row. Otherwise both moves are
		// absent only when UP is -1 and DOWN is -2, which puts edit at 0; with one move present
		// edit sits at 1.
		final int ACTION_EDIT = ACTION_UP + ACTION_DOWN > 0 ? 2 : ACTION_UP != -1 || ACTION_DOWN != -2 ? 1 : 0;
		final int ACTION_DELETE = ACTION_UP + ACTION_DOWN > 0 ? 3 : ACTION_UP != -1 || ACTION_DOWN != -2 ? 2 : 1;

		if (Storyboard.isICS()){
	        PopupMenu popup = new PopupMenu(getActivity(), v);
	        MenuInflater inflater = popup.getMenuInflater();
	        inflater.inflate(R.menu.actions_new_item, popup.getMenu());
	        
	        // Items are hidden rather than removed, so the menu ids stay fixed and the listener
	        // compares ids, not positions.
	        if (position == 0){
				popup.getMenu().findItem(R.id.action_new_item_up).setVisible(false);
			}
	        if (position == mRecipe.getIngredientsArray().size()-1){
				popup.getMenu().findItem(R.id.action_new_item_down).setVisible(false);
			}
	        
	        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.action_new_item_edit){
						showEditIngredientDlg(position);
					}
					else if (item.getItemId() == R.id.action_new_item_delete){
						mRecipe.getIngredientsArray().remove(position);
						updateIngredientsList();
					}
					else{
						// The item is removed first, then put back one slot away. After the
						// removal, index position+1 places it just after its former next
						// neighbour. For example, moving a down in [a,b,c] gives [b,c] after
						// removal, then adding at 1 gives [b,a,c].
						Ingredient i = mRecipe.getIngredientsArray().remove(position);
						if (item.getItemId() == R.id.action_new_item_up){
							// Moving up reinserts one slot earlier: with c in [a,b,c], removal
							// gives [a,b] and adding at 1 gives [a,c,b].
							mRecipe.getIngredientsArray().add(position-1, i);
						}
						else if (item.getItemId() == R.id.action_new_item_down){
							mRecipe.getIngredientsArray().add(position+1, i);
						}
						updateIngredientsList();
					}
					return false;
				}
			});
	        
	        popup.show();
		}
		else{
			// The dialog list is built from the string array, whose entries 0 to 3 are taken as
			// up, down, edit and delete in that order, keeping only those that apply so the
			// indices match the ACTION_* values.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    String[] items = getResources().getStringArray(R.array.actions_new_item);
		    
		    // Edit and delete are always present; up and down add one each. For the first of three
		    // rows the length is 2 + 0 + 1 = 3.
		    String[] trueItems = new String[2 + (position > 0 ? 1 : 0) + (position < mRecipe.getIngredientsArray().size()-1 ? 1 : 0)];
		    int nIndex = 0;
		    if (position > 0) {
		    	trueItems[nIndex++] = items[0];
		    }
		    if (position < mRecipe.getIngredientsArray().size()-1) {
		    	trueItems[nIndex++] = items[1];
		    }
		    trueItems[nIndex++] = items[2];
		    trueItems[nIndex++] = items[3];
		    
		    builder.setItems(trueItems, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int item) {
		        	if (item == ACTION_EDIT){
		        		showEditIngredientDlg(position);
		        	}
		        	else if (item == ACTION_DELETE){
						mRecipe.getIngredientsArray().remove(position);
						updateIngredientsList();
					}
					else{
						Ingredient i = mRecipe.getIngredientsArray().remove(position);
						if (item == ACTION_UP){
							mRecipe.getIngredientsArray().add(position-1, i);
						}
						else if (item == ACTION_DOWN){
							mRecipe.getIngredientsArray().add(position+1, i);
						}
						updateIngredientsList();
					}
		        }
		    });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
	}
	
	/**
	 * Same menu logic as showIngredientContextMenu, applied to the recipe's directions and
	 * reopening the direction dialog for edit.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showDirectionContextMenu(View v, int position){
		
		// Индексы пунктов в списке диалога; отрицательное значение - пункт отсутствует
		final int ACTION_UP = position > 0 ? 0 : -1;
		final int ACTION_DOWN = ACTION_UP + (position < mRecipe.getDirections().size() - 1 ? 1 : -1);
		final int ACTION_EDIT = ACTION_UP + ACTION_DOWN > 0 ? 2 : ACTION_UP != -1 || ACTION_DOWN != -2 ? 1 : 0;
		final int ACTION_DELETE = ACTION_UP + ACTION_DOWN > 0 ? 3 : ACTION_UP != -1 || ACTION_DOWN != -2 ? 2 : 1;

		if (Storyboard.isICS()){
		        PopupMenu popup = new PopupMenu(getActivity(), v);
		        MenuInflater inflater = popup.getMenuInflater();
		        inflater.inflate(R.menu.actions_new_item, popup.getMenu());
		        
		        if (position == 0){
					popup.getMenu().findItem(R.id.action_new_item_up).setVisible(false);
				}
		        if (position == mRecipe.getDirections().size()-1){
					popup.getMenu().findItem(R.id.action_new_item_down).setVisible(false);
				}
		        
		        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.action_new_item_edit){
							showEditDirectionDlg(position);
						}
						else if (item.getItemId() == R.id.action_new_item_delete){
							mRecipe.getDirections().remove(position);
							updateDirectionsList();
						}
						else{
							Direction d = mRecipe.getDirections().remove(position);
							if (item.getItemId() == R.id.action_new_item_up){
								mRecipe.getDirections().add(position-1, d);
							}
							else if (item.getItemId() == R.id.action_new_item_down){
								mRecipe.getDirections().add(position+1, d);
							}
							updateDirectionsList();
						}
						return false;
					}
				});
		        
		        popup.show();
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			    String[] items = getResources().getStringArray(R.array.actions_new_item);
			    
			    String[] trueItems = new String[2 + (position > 0 ? 1 : 0) + (position < mRecipe.getDirections().size()-1 ? 1 : 0)];
			    int nIndex = 0;
			    if (position > 0) {
			    	trueItems[nIndex++] = items[0];
			    }
			    if (position < mRecipe.getDirections().size()-1) {
			    	trueItems[nIndex++] = items[1];
			    }
			    trueItems[nIndex++] = items[2];
			    trueItems[nIndex++] = items[3];
			    
			    builder.setItems(trueItems, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int item) {
			        	if (item == ACTION_EDIT){
			        		showEditDirectionDlg(position);
			        	}
			        	else if (item == ACTION_DELETE){
							mRecipe.getDirections().remove(position);
							updateDirectionsList();
						}
						else{
							Direction d = mRecipe.getDirections().remove(position);
							if (item == ACTION_UP){
								mRecipe.getDirections().add(position-1, d);
							}
							else if (item == ACTION_DOWN){
								mRecipe.getDirections().add(position+1, d);
							}
							updateDirectionsList();
						}
			        }
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
			}
	}
	
	/**
	 * A fresh adapter is built over the recipe's current list on every change rather than
	 * notifying an existing one, so each list edit above is followed by this call.
	 */
	void updateIngredientsList(){
		mListIngredients.setAdapter(new IngredientsAdapter(getActivity(), mRecipe.getIngredientsArray()));
		ViewsHelper.updateListViewHeight(mListIngredients);
	}
	
	void updateDirectionsList(){
		mListDirections.setAdapter(new DirectionsAdapter(getActivity(), mRecipe.getDirections()));
		ViewsHelper.updateListViewHeight(mListDirections);
	}
	
	
	/**
	 * Shows one row per ingredient from the list passed in, not from ArrayAdapter's own storage,
	 * which is why getCount is overridden to that list's size. Each row's button opens the
	 * ingredient context menu for that row.
	 */
	class IngredientsAdapter extends ArrayAdapter<Ingredient>{
		 
	    private final LayoutInflater mInflater;
	    private final ArrayList<Ingredient> maIngredients;
	 
	    public IngredientsAdapter(Context context, ArrayList<Ingredient> values) {
	        super(context, R.layout.item_new_ingredient);
	 
	        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        maIngredients = values;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A new row is inflated on every call and convertView is not reused, so no listener or
	        // tag from another row carries over.
	        View rowView = mInflater.inflate(R.layout.item_new_ingredient, parent, false);
	        TextView textView = (TextView) rowView.findViewById(R.id.item_add_ingredient_text);
	        View contetxButton = rowView.findViewById(R.id.item_add_ingredient_cntxbtn);
	        
	        textView.setText(maIngredients.get(position).toString());
	 
	        contetxButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showIngredientContextMenu(v, Integer.parseInt(v.getTag().toString()));
				}
			});
	        // The row index is kept as the button's tag and read back on click with toString and
	        // Integer.parseInt, so the menu acts on the index the row had when it was built.
	        contetxButton.setTag(position);
	        
	        return rowView;
	    }
	    
	    @Override
	    public int getCount() {
	    	return maIngredients.size();
	    }
	}
	
	/**
	 * Same pattern as IngredientsAdapter for directions, with rows inflated from the direction
	 * layout.
	 */
	class DirectionsAdapter extends ArrayAdapter<Direction>{
		 
	    private final LayoutInflater mInflater;
	    private final ArrayList<Direction> maDirections;
	 
	    public DirectionsAdapter(Context context, ArrayList<Direction> values) {
	        super(context, R.layout.item_new_ingredient);
	 
	        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        maDirections = values;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View rowView = mInflater.inflate(R.layout.item_new_direction, parent, false);
	        TextView textDescription = (TextView)rowView.findViewById(R.id.item_add_direction_text);
	        TextView textNumber = (TextView)rowView.findViewById(R.id.item_add_direction_number);
	        View contetxButton = rowView.findViewById(R.id.item_add_direction_cntxbtn);
	        
	        textDescription.setText(maDirections.get(position).getDescription());
	        // The shown step number comes from the row position plus one, not from the number
	        // stored in the Direction, so it runs 1, 2, 3 down the list.
	        textNumber.setText(String.valueOf(position+1));
	        
	        contetxButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDirectionContextMenu(v, Integer.parseInt(v.getTag().toString()));
				}
			});
	        contetxButton.setTag(position);
	        
	        return rowView;
	    }
	    
	    @Override
	    public int getCount() {
	    	return maDirections.size();
	    }
	}
}
