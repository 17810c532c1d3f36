/*
 * Grid layout manager from this package that always reports auto-measure as enabled, so
 * RecyclerView can size itself from its items under wrap_content.
 */
package lib.recyclerview;

import android.content.Context;

/**
 * 按内容自动测量高度（wrap_content 时高度为全部行的高度）的网格布局管理器
 */
public class AutoMeasureGrideLayoutManager extends GridLayoutManager {

    public AutoMeasureGrideLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AutoMeasureGrideLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
