/*
 * Keeps a horizontally scrolling list inside a scrolling parent in charge of sideways drags. The
 * touch-down x is stored, and once a move strays more than 5 pixels from it horizontally, the
 * parent is told not to intercept the rest of the gesture.
 */
package lib.recyclerview.nest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lib.recyclerview.LibRecyclerView;

/**
 * 嵌套水平滑动的recyclerView
 */
public class InterceptHorizontalRecyclerView extends LibRecyclerView {

    /**
     * X of the last ACTION_DOWN in this view's coordinates, read by the moves that follow in the
     * same gesture.
     */
    private float downX = 0;

    public InterceptHorizontalRecyclerView(Context context) {
        super(context);
    }

    public InterceptHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float eventX = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = eventX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (Math.abs(eventX - downX) > 5) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

}
