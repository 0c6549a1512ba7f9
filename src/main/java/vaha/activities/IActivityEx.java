/*
 * Contract the activity bases implement, so shared code can attach a banner container and a
 * progress view, toggle the action bar menu, and switch between busy and idle.
 */
package vaha.activities;

import android.view.View;

import vik.android.models.StateActivity;

/**
 * What the activity bases share: a progress view, a banner container and a menu that the state
 * switches on and off.
 */
public interface IActivityEx {
	public void setAdvertViewParent(View view);
	public void setEnabledActionBarMenu(boolean value);
	public void setState(StateActivity state);
	public void setProgressView(View view);
}
