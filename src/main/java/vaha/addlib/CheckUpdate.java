/*
 * Checks the store for this app's published version and offers an update when it differs from the
 * installed one. check passes the package name to asyncJson, which, unless a check is already
 * running, fetches JSON through AQuery; the callback compares its version field with the installed
 * versionName, shows the dialog on any mismatch, stores the time under LAST_CHECK and clears the
 * running flag. The static IS_CHEKING flag is shared by all callers in the process.
 */
package vaha.addlib;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import vaha.additionallib.R;

public class CheckUpdate
{
	  static final String LAST_CHECK = "LAST_CHECK";
	  static boolean IS_CHEKING = false;

	  public static void check(Context context)
	  {
	    asyncJson(context.getApplicationContext().getPackageName(), context);
	  }

	  public static void asyncJson(final String appId,final Context context)
	  {
		 try{
			 // The flag is set before the request and cleared in the callback, so a call made
			 // while a request is pending does nothing.
			 if ((!IS_CHEKING)&&(isNeedCheck(context))){
				 IS_CHEKING = true;
				 AQuery ajaxQuery = new AQuery(context);
				 String url = "https://androidquery.appspot.com/api/market?app=" + appId;
	
				  final String APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				  ajaxQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
		
					  @Override
					  public void callback(String url, JSONObject json, AjaxStatus status) {
						  // With no JSON the timestamp is not written, but the flag below is still
						  // cleared so the next call can try again.
						  if (json != null){
							  SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
							  SharedPreferences.Editor editor = sp.edit();
							  try
							  {
								  String playVersion = json.get("version").toString();
								  // Any difference triggers the dialog, not only a newer store
								  // version.
								  if (!CheckUpdate.isEqualsVersion(APP_VERSION, playVersion))
									  CheckUpdate.showDialog(context,appId,APP_VERSION,playVersion);
							  }
							  catch (JSONException e){
								  
							  }
							  editor.putLong(LAST_CHECK, new Date().getTime());
							  editor.commit();
						  }
						  IS_CHEKING = false;
					  }});
				  }
		 }
		 catch(Exception ex){
			 
		 }
	  }

	  /**
	   * Returns true when the store version is the string null; otherwise both versions are split
	   * on dots and must have the same segment count and case-insensitively equal segments.
	   * Example: 1.2 against 1.2.0 gives 2 versus 3 segments, so false; 1.2 against 1.3 fails at
	   * the second segment.
	   */
	  private static boolean isEqualsVersion(String appVersion, String playVersion)
	  {
		  boolean bResult = true;
		  if (!playVersion.equals("null"))
		  {
			  StringTokenizer stPlayVersion = new StringTokenizer(playVersion, ".");
			  StringTokenizer stAppVersion = new StringTokenizer(appVersion, ".");
			  String[] aPlayVersion = new String[stPlayVersion.countTokens()];
			  String[] aAppVersion = new String[stAppVersion.countTokens()];
			  int nPlayIndex = 0;
			  while (stPlayVersion.hasMoreElements()){
			      aPlayVersion[nPlayIndex] = stPlayVersion.nextToken();
			      nPlayIndex++;
			  }
			  nPlayIndex = 0;
			  while (stAppVersion.hasMoreElements()){
			      aAppVersion[nPlayIndex] = stAppVersion.nextToken();
			      nPlayIndex++;
			  }
			  if (aPlayVersion.length != aAppVersion.length)
				  return false;
			  int nIndex = 0;
			  while (nIndex < aPlayVersion.length)
			  {
			      if (!aAppVersion[nIndex].equalsIgnoreCase(aPlayVersion[nIndex])){
			    	  return false;
			      }
			      nIndex++;
			  }
		  }
		  return bResult;
	  }

	  private static boolean isNeedCheck(Context context)
	  {
	    return true;
	  }

	  private static void showDialog(final Context context,final String appId,final String APP_VERSION,String playVersion)
	  {
		  	AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			// The format string receives the installed version first, then the store version.
			alertDialog.setTitle(R.string.update_availble)
	    	.setMessage(String.format(context.getString(R.string.update_availble_content),APP_VERSION, playVersion))
	    	.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Opens the store app first and falls back to the web store page when no
						// activity handles the market scheme.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
					} catch (ActivityNotFoundException e) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
					}
				}
			}).setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alertDialog.show();
	  }
}
