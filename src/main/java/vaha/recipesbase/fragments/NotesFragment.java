/*
 * Lets the user read and edit a free-text note for one recipe. onActivityCreated reads the recipe
 * id, database name and favorite flag from the activity intent, opens a provider and puts the
 * stored note in the EditText. onPause writes the EditText contents back through the same
 * provider, using the same id and flag. getTitle gives the title from R.string.notes.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import vaha.android.interfaces.ITitleItem;
import vaha.recipesbase.R;
import vaha.recipesbase.db.IDBProvider;

public class NotesFragment extends BaseFragment implements ITitleItem {

    private LinearLayout _viewRoot = null;
    private EditText _edtextNote = null;
    private long mnRecipeId = -1;
    private IDBProvider mIDBProvider = null;
    private boolean mIsFavorite = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (_viewRoot == null) {
            _viewRoot = (LinearLayout)inflater.inflate(R.layout.notes_fragment, container, false);
        } else if (_viewRoot.getParent() != null) {

            ((ViewGroup) _viewRoot.getParent()).removeView(_viewRoot);
        }

        // Looked up on every call, unlike the root view, so the field always points into the
        // returned root.
        _edtextNote = (EditText)_viewRoot.findViewById(R.id.notes_edittext);

        return _viewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.getActivity().getIntent() != null && this.getActivity().getIntent().getExtras() != null && this.getActivity().getIntent().getExtras().containsKey("RECIPE_ID")){
            Bundle bundle = this.getActivity().getIntent().getExtras();
            String dbname = bundle.containsKey("DB_NAME") ? bundle.getString("DB_NAME") : "";

            // The same flag goes to getNotes and saveNotes, so a note is read from and written to
            // the same storage.
            mIsFavorite = bundle.getBoolean("DB_TYPE", false);
            mnRecipeId = bundle.getLong("RECIPE_ID", -2);

            mIDBProvider = this.getApp().getNewDBProvider(this.getActivity(), dbname);
            String sNotes = mIDBProvider.getNotes(mnRecipeId, mIsFavorite);

            // An empty stored note leaves the field as it is, showing the layout's default
            // content.
            if(!sNotes.equalsIgnoreCase("")){
                _edtextNote.setText(sNotes);
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // No provider means no recipe was loaded, so there is no note to save.
        if (mIDBProvider != null)
            mIDBProvider.saveNotes(mnRecipeId, _edtextNote.getText().toString(), mIsFavorite);
    }

    /**
     * Only delegates to the base class.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.notes);
    }
}
