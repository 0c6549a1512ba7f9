/*
 * Application that reports advert settings to activities through IAdvertApplication, always asking
 * for adverts to be shown.
 */
package vaha.addlib;

import android.app.Application;

import vaha.android.interfaces.IAdvertApplication;

public class ApplicationEx extends Application implements IAdvertApplication{

	@Override
	public String getAdvertId() {
		return "";
	}

	@Override
	public Boolean getIsNeedShowAdvert() {
		return true;
	}


}
