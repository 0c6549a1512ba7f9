/*
 * Lets an item, such as a pager page, supply its own title given a Context.
 */
package vaha.android.interfaces;

import android.content.Context;

/**
 * An item, such as a pager page, that names itself.
 */
public interface ITitleItem {
    String getTitle(Context context);
}
