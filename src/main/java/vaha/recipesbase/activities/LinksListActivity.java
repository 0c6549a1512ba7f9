/*
 * Lists recipe links under one parent. It reads PARENT_ID, TITLE and DB_NAME from the launching
 * intent and passes the parent id and database name to the layout's LinksFragment.
 */
package vaha.recipesbase.activities;

import android.os.Bundle;

import vaha.recipesbase.R;
import vaha.recipesbase.fragments.LinksFragment;

public class LinksListActivity extends ListBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// -2 is the parent id used when the intent has no PARENT_ID extra.
		long idParent = -2;
		String title = "";
		LinksFragment fragment;
		
		setContentView(R.layout.activity_list_links);
		
		if(getIntent() != null  &&  getIntent().getExtras() != null) {
			
			Bundle extras = getIntent().getExtras();
			
			if(extras.containsKey("PARENT_ID"))
				idParent = extras.getLong("PARENT_ID");
			
			if(extras.containsKey("TITLE"))
				title = extras.getString("TITLE");
			
			fragment = (LinksFragment)getSupportFragmentManager().findFragmentById(R.id.list_links_fragment);
			
			// A missing DB_NAME sets mDBName to empty, and that value also feeds the search loader
			// and DBProvider inherited from ListBaseActivity.
			if(extras.containsKey("DB_NAME"))
				mDBName = extras.getString("DB_NAME");
			else
				mDBName = "";

			fragment.setParameters(idParent, mDBName);
			
			setTitle(title);
		}
		
		setAdvertViewParent(findViewById(R.id.list_links_advertparent));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
