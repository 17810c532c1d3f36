/*
 * List layout manager from this package that always reports auto-measure as enabled, so
 * RecyclerView can size itself from its items.
 */
package lib.recyclerview;

import android.content.Context;

/**
 * 按内容自动测量高度（wrap_content 时高度为全部 item 的高度）的列表布局管理器
 */
public class AutoMeasureLinearLayoutManager extends LinearLayoutManager {

    public AutoMeasureLinearLayoutManager(Context context) {
        super(context);
    }

    public AutoMeasureLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
