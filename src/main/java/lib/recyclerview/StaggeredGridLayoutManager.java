/*
 * Subclass of the AndroidX StaggeredGridLayoutManager that forwards span count and orientation.
 */
package lib.recyclerview;

/**
 * 瀑布流布局管理器
 */
public class StaggeredGridLayoutManager extends androidx.recyclerview.widget.StaggeredGridLayoutManager {

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
