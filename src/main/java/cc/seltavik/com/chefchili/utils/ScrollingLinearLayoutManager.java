/*
 * A GridLayoutManager with itemsPerRow spans in the given orientation and direction, adding no
 * behaviour of its own.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The recipe lists' grid: itemsPerRow recipes a row. */
public class ScrollingLinearLayoutManager extends GridLayoutManager {

    public ScrollingLinearLayoutManager(Context context, int itemsPerRow, int orientation, boolean reverseLayout) {
        super(context, itemsPerRow, orientation, reverseLayout);
    }
}
