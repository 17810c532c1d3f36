/*
 * Subclass of the AndroidX GridLayoutManager that only forwards both constructors, giving this
 * package its own grid type.
 */
package lib.recyclerview;

import android.content.Context;

/**
 * 网格布局管理器
 */
public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
