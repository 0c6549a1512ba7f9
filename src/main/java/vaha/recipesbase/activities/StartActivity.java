/*
 * Entry screen that starts MainActivity for a result and finishes itself as soon as any result
 * comes back. When DeviceHelper reports that a storage directory must be chosen, MainActivity is
 * started only from the dialog's click handler.
 */
package vaha.recipesbase.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import vaha.recipesbase.Storyboard;

import vik.android.helpers.DeviceHelper;

public class StartActivity extends Activity {
	
	View mDecoderView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (DeviceHelper.isNeedSelectDirectory(this)) {
			DeviceHelper.showSelectStorageDlg(this, null,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StartMainActivity();
					}
				});
		} else if (savedInstanceState == null)
			// A recreated activity already has its MainActivity, whose result finishes it.
			StartMainActivity();
	}	
	
	protected void StartMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		
		startActivityForResult(intent, Storyboard.MAIN_ACTIVITY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored: any return from MainActivity closes this screen as
		// well.
		finish();
	}
}
