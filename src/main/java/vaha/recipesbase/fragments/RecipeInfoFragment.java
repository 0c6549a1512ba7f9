/*
 * Shows a recipe's summary: icon, portions, cooking time, author and source link. onCreateView
 * inflates the layout and looks up the views once. onActivityCreated reads the recipe id, database
 * name and favorite flag from the intent extras, loads the recipe through a new provider, and
 * fills each field. Where a value is missing or empty, it uses fallback text instead. The icon
 * comes from an ICON byte array in the intent, not from the recipe. getAdvertContainer gives a
 * child view for ads, or null before the view exists.
 */
package vaha.recipesbase.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vaha.recipesbase.R;
import vaha.recipesbase.models.Recipe;

public class RecipeInfoFragment extends BaseFragment {

	private LinearLayout mViewRoot = null;
	private ImageView mimgviewIcon = null;
	private TextView mtxtPortions = null;
	private TextView mtxtUri = null;
	private TextView mtxtAuthor = null;
	private TextView mtxtTime = null;

	public RecipeInfoFragment(){
		super();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up only on first inflation. Later calls reuse the same root and detach
        // it from its old parent, if it still has one.
        if (mViewRoot == null) {

            mViewRoot =  (LinearLayout)inflater.inflate(R.layout.fragment_recipe_info, container, false);
			mimgviewIcon= (ImageView)mViewRoot.findViewById(R.id.recipe_info_icon);
			mtxtPortions = (TextView)mViewRoot.findViewById(R.id.recipe_info_portions);
			mtxtUri = (TextView)mViewRoot.findViewById(R.id.recipe_info_site_url);
			mtxtTime = (TextView)mViewRoot.findViewById(R.id.recipe_info_duration);
			mtxtAuthor = (TextView)mViewRoot.findViewById(R.id.recipe_info_author);
        } else if (mViewRoot.getParent() != null) {

            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }

        return mViewRoot;
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (this.getActivity().getIntent() != null && this.getActivity().getIntent().getExtras() != null && this.getActivity().getIntent().getExtras().containsKey("RECIPE_ID")){
            final Bundle bundle = this.getActivity().getIntent().getExtras();
			final String dbname = bundle.containsKey("DB_NAME") ? bundle.getString("DB_NAME") : "";
            final long idRecipe = bundle.getLong("RECIPE_ID", -2);
			final boolean isFavorite = bundle.getBoolean("DB_TYPE",false);

            final Recipe recipe= this.getApp().getNewDBProvider(this.getActivity(), dbname).getRecipe(idRecipe, isFavorite);
           
            if(recipe!=null){
                
                // The icon is optional. Without it, the ImageView keeps what the layout set.
                // BitmapFactory returns null for bytes it cannot decode, and that clears the
                // image.
                if (bundle.getByteArray("ICON") != null){
                    
                    byte[] imgbyte = bundle.getByteArray("ICON");
                    mimgviewIcon.setImageBitmap(BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length));
                }

				// Null or empty portions show the placeholder text. Cooking time below follows the
				// same rule.
				if(recipe.getPortions()!=null && !recipe.getPortions().equals("")){
					mtxtPortions.setText(recipe.getPortions());
				} else {
					mtxtPortions.setText("неизвестно");
				}
				if(recipe.getDuration()!=null && !recipe.getDuration().equals("")){
					mtxtTime.setText(recipe.getDuration());
				} else {
					mtxtTime.setText("неизвестно");
				}
                if(recipe.getAuthor()!=null && !recipe.getAuthor().equals("")){
                    // The author text is parsed as HTML, and LinkMovementMethod makes any links in
                    // it clickable.
                    mtxtAuthor.setText(Html.fromHtml(recipe.getAuthor()));
					mtxtAuthor.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					mtxtAuthor.setText("неизвестен");
				}
                // The URL becomes both the href and the visible text of one anchor: a URL U gives
                // <a href='U'>U</a>, which is made clickable.
                if(!recipe.getUrl().equalsIgnoreCase("")){
                    String sHtml = "<a href=\'" + recipe.getUrl() + "\'>" + recipe.getUrl() + "</a>";
                    mtxtUri.setText(Html.fromHtml(sHtml));
					mtxtUri.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
					mtxtUri.setText("неизвестно");
				}
            }
		}
	}

    /**
     * Возвращает объект в который следует вставлять рекламу
     */
    public View getAdvertContainer() {

        // Returns null when onCreateView has not run yet, so callers must check for null before
        // adding an ad view.
        return mViewRoot != null ? mViewRoot.findViewById(R.id.recipe_advertparent) : null;
    }
}
