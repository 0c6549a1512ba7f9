/*
 * Write takes a context and a message and has an empty body.
 */
package vaha.recipesbase;

import android.content.Context;

public class Logger {
    static final boolean IS_DEBUG = false;

    public static void Write(Context context, String message) {
    }
}
