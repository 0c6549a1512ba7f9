/*
 * Supplies the Google Analytics tracker to use for a given object.
 */
package vaha.android.interfaces;

import com.google.android.gms.analytics.Tracker;

/**
 * Gives the analytics tracker that screen and event hits go to.
 */
public interface ITrackerProvider {
    Tracker getTracker(Object object);
}
