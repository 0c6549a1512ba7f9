/*
 * The two display states an activity switches between.
 */
package vik.android.models;

/**
 * Process: the activity is busy and shows its progress view; Indiling: idle, content shown.
 */
public enum StateActivity {
	Process,
	Indiling
}
