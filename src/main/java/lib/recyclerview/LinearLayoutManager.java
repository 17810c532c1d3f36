/*
 * Subclass of the AndroidX LinearLayoutManager that forwards both constructors unchanged; the
 * auto-measure variant extends it.
 */
package lib.recyclerview;

import android.content.Context;

/**
 * 列表布局管理器
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
