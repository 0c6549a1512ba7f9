/*
 * Turns billing result data into short strings for logging.
 */
package vik.android.helpers;

import android.app.Activity;
import android.content.Intent;

/**
 * Readable forms of Google Play billing results, for the logs.
 */
public class GooglePlayHelper {

	/**
	 * The billing RESPONSE_CODE extra as text; "null" when there is none.
	 */
	public static String getResponseCode(Intent data) {
		// String.valueOf of a null object gives the text "null", which covers both missing extras
		// and a missing key.
		return String.valueOf(data.getExtras() != null ? data.getExtras().get("RESPONSE_CODE") : null);
	}

	public static String convertResultToString(int resultCode) {
		switch (resultCode) {
			case Activity.RESULT_OK:
				return "RESULT_OK";
			case Activity.RESULT_CANCELED:
				return "RESULT_CANCELED";
			default:
				// Any other code, first-user codes included, prints as its number.
				return String.valueOf(resultCode);
		}
	}
}
