/*
 * Lets the user drag this image around inside its parent and, on release, slides it sideways to
 * the left or right side, inset by edgeMargin. ACTION_DOWN records the raw finger position and
 * caches the parent size. Each ACTION_MOVE shifts the view by the raw delta, clamped to the
 * parent. ACTION_UP or ACTION_CANCEL picks a side from the finger position and animates x there.
 * The dragging flag links onTouchEvent to isAtEdge, so a touch with no movement on a view already
 * resting at an edge goes to the superclass for normal click handling.
 */
package com.bratetix.commonapp.widget.view.chat;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratetix.commonapp.R;

public class DragFloatImageView extends AppCompatImageView {

    /**
     * Raw screen coordinates of the previous event. Moves use the difference between successive
     * raw positions, which does not shift as the view itself moves under the finger.
     */
    private int lastX;
    private int lastY;
    /**
     * True after a MOVE that moved the view. False after DOWN or a zero-distance move. isAtEdge
     * reports false while it is set.
     */
    private boolean dragging;
    /**
     * Cached on each DOWN. MOVE does nothing until both values are non-zero.
     */
    private int parentHeight;
    private int parentWidth;
    /**
     * Pixel inset of the snap targets from the left and right sides. It stays 0 with the
     * one-argument constructor, which skips initAttributes.
     */
    private int edgeMargin;
    /**
     * 判断控件是否贴边
     */
    private boolean isAtEdge() {
        // Exact comparison against the two animator end values. For example, parent 1080, width
        // 120 and margin 20 give 20 or 940.
        if (!dragging && (getX() == 0 + edgeMargin || getX() == parentWidth - getWidth() - edgeMargin)) {
            return true;
        }
        return false;
    }


    public DragFloatImageView(Context context) {
        super(context);
    }

    public DragFloatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public DragFloatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle1, int defStyle2) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragFloatImageView, defStyle1, 0);
        // Index 0 is the first attribute of the DragFloatImageView styleable, read as a pixel size
        // that defaults to 0.
        edgeMargin = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap with no movement on a view resting at a snap target skips the animation.
                // After a drag isAtEdge is false, so the view always snaps.
                if (!isAtEdge()) {
                    setPressed(false);
                    // The side is chosen by the finger's raw X, not the view's X. With a 1080-wide
                    // parent, a rawX of 540 or more snaps right.
                    if (rawX >= (parentWidth / 2)) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(DragFloatImageView.this, "x",
                                getX(), parentWidth - getWidth() - edgeMargin);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(500);
                        animator.start();

                    } else {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(DragFloatImageView.this, "x",
                                getX(), 0 + edgeMargin);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(500);
                        animator.start();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (parentHeight > 0 && parentWidth != 0) {
                    dragging = true;
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;

                    // Only used to detect an event with no movement.
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    if (distance == 0) {
                        dragging = false;
                        break;
                    }

                    float x = getX() + dx;
                    float y = getY() + dy;

                    // Dragging clamps to the parent edges without edgeMargin, e.g. parent 1080,
                    // width 120 and x 1000 become 960. The snap on release adds the margin.
                    x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                    // Despite its name, this is the clamped top y, kept in [0, parentHeight -
                    // height].
                    float bottom = y < 0 ? 0 : (y + getHeight()) > parentHeight ? parentHeight - getHeight() : y;

                    setX(x);
                    setY(bottom);

                    lastX = rawX;
                    lastY = rawY;
                } else {
                    dragging = false;
                }
                break;
        }
        // At an edge and not dragging, the superclass decides the result. In every other case the
        // event is consumed, so the gesture stays with this view.
        if (isAtEdge() && !super.onTouchEvent(event)) {
            return false;
        }
        return true;
    }
}
