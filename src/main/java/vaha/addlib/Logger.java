/*
 * Static wrapper that sends info-level messages to the Android log under the given tag.
 */
package vaha.addlib;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class Logger {
    public static void LogInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
