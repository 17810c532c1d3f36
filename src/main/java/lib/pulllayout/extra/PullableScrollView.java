/*
 * A ScrollView that answers the Pullable checks from its scroll position. It forwards each scroll
 * change to an optional OnScrollListener after ScrollView's own handling.
 */
package lib.pulllayout.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import lib.pulllayout.pullable.Pullable;

/**
 * 可放在 {@link lib.pulllayout.PullLayout} 里的 ScrollView：滚到顶部可下拉，滚到底部可上拉。
 */
public class PullableScrollView extends ScrollView implements Pullable {

    /**
     * 滚动位置变化的回调
     */
    public static class OnScrollListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
        }
    }

    private OnScrollListener onScrollListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean canPullDown() {
        // Pulling down is allowed at the top, including a negative overscroll position.
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        // With no child there is nothing to scroll, so pulling up is allowed.
        if (getChildCount() == 0) {
            return true;
        }
        // The bottom is reached once scrollY covers the child's overflow. For example, a 1500 px
        // child in a 1000 px view allows pulling up from scrollY 500.
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
