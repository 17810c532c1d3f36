/*
 * Slide-in overlay for a full message list. The content layout starts one screen width to the
 * right and the whole view starts INVISIBLE. setDragOffset and showContent bring it in, and
 * animateContent slides it to a target x, then either reports onSlideFinished (for x 0) or hides
 * the view. Touches on touchView are recorded, classified once per gesture and forwarded to the
 * content layout, except that a rightward swipe becomes onDrag offsets and then an onDismiss.
 * FullScreenListener receives these calls, and the isShown flag keeps showContent and handleBack
 * in step with visibility.
 */
package com.bratetix.commonapp.widget.view.roommsg;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;

/**
 * description: 房间内显示大量信息
 */
public class RoomMsgFullRL extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private MyRecyclerView recyclerView;
    private ImageView bgImage;
    /**
     * Nothing here sets this to true, so construction always leaves the view INVISIBLE.
     */
    private boolean keepVisible = false;
    private View rootView;
    private RelativeLayout contentLayout;
    private ImageView backButton;
    private View touchArea;
    /**
     * Bitmap kept by setBgBm while rootView is null; showContent applies it later.
     */
    private Bitmap pendingBg;


    public RoomMsgFullRL(Context context) {
        super(context);
        initView();
    }

    public RoomMsgFullRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomMsgFullRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RoomMsgFullRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // With attachToRoot true the inflater returns this view itself, so rootView is non-null
        // once this line has run.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_roommsg_full, this, true);
        recyclerView = rootView.findViewById(R.id.rv_msg_full);
        contentLayout = rootView.findViewById(R.id.contentRL);
        touchArea = rootView.findViewById(R.id.touchView);
        bgImage = rootView.findViewById(R.id.iv_bg);
        backButton = rootView.findViewById(R.id.iv_back);
        // Places the content one screen width to the right, off-screen until it is dragged or
        // animated in.
        contentLayout.setTranslationX(DisplayUtil.getDisplayMetrics(getContext()).widthPixels);

        if (!keepVisible) {
            setVisibility(INVISIBLE);
        }
        backButton.setOnClickListener(this);
        touchArea.setOnTouchListener(this);
    }

    /**
     * Re-runs initView only when rootView is null; any exception is swallowed and the fields stay
     * as they were.
     */
    private void ensureInitialized() {
        if (rootView == null) {
            try {
                initView();
            } catch (Exception e) {

            }
        }
    }

    private long animDuration = 150;

    /**
     * A target of 0 ends with onSlideFinished through the close listener; any other target ends
     * with hideContent through the hide listener. The same cached listener objects are reused on
     * every call.
     */
    public void animateContent(float x, long dur) {
        ensureInitialized();
        if (x == 0) {
            contentLayout.animate().translationX(x).setDuration(dur).setListener(getCloseListener());
        } else {
            contentLayout.animate().translationX(x).setDuration(dur).setListener(getHideListener());
        }
    }

    /**
     * While shown, asks the listener to dismiss and returns false; when not shown, returns true
     * without calling anything. It does not hide the view itself.
     */
    public boolean handleBack() {
        if (isShown) {
            if (listener != null) {
                listener.onDismiss();
            }
            return false;
        }
        return true;
    }

    /**
     * Clears isShown so the next showContent runs again; the content translation is left
     * unchanged.
     */
    public void hideContent() {
        isShown = false;
        setVisibility(INVISIBLE);
    }

    public MyRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Every callback is empty, so a subclass may override any subset of them.
     */
    public static class FullScreenListener {
        public void onDismiss() {
        }

        public void onDrag(float offset) {
        }

        public void onSlideFinished() {
        }
    }

    private FullScreenListener listener;

    private Animator.AnimatorListener hideListener;
    private Animator.AnimatorListener closeListener;

    /**
     * Created lazily on first use and then reused; only onAnimationEnd acts, calling hideContent.
     */
    public Animator.AnimatorListener getHideListener() {
        if (hideListener == null) {
            hideListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideContent();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        return hideListener;
    }

    /**
     * Created lazily like the hide listener; its onAnimationEnd forwards to onSlideFinished when a
     * listener is set.
     */
    public Animator.AnimatorListener getCloseListener() {
        if (closeListener == null) {
            closeListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onSlideFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        return closeListener;
    }

    /**
     * This field, not View.isShown(), is what showContent and handleBack check; showContent sets
     * it and hideContent clears it.
     */
    private boolean isShown = false;

    /**
     * Ignored while already shown. Otherwise it applies any pending background, makes the view
     * visible and scrolls the list to its end.
     */
    public void showContent() {
        if (isShown) {
            return;
        }
        ensureInitialized();
        setBgBm(pendingBg);
        isShown = true;
        setVisibility(VISIBLE);
        recyclerView.scrollToEnd();

    }

    /**
     * Any nonzero offset also shows the view, while an offset of 0 only moves the content and
     * leaves visibility alone. Example: offset 300 places the content 300 px right of its resting
     * position.
     */
    public void setDragOffset(float offset) {
        ensureInitialized();
        if (offset != 0) {
            showContent();
        }
        contentLayout.setTranslationX(offset);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Points of the current gesture, with the first from the down and the last being the newest;
     * resetGesture clears them on up or cancel.
     */
    private ArrayList<Touch> touches;

    /**
     * Always returns true, so every event delivered here is consumed; events from views other than
     * touchView are consumed but otherwise ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.touchView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    recordTouch(event);
                    // The down is always forwarded so the content can begin its own handling.
                    contentLayout.dispatchTouchEvent(event);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    recordTouch(event);
                    // The direction is decided once per gesture, and every move is still forwarded
                    // to the content, even during a right swipe.
                    detectGesture();
                    contentLayout.dispatchTouchEvent(event);
                    if (touches.size() < 2) {
                        break;
                    }
                    Touch start = touches.get(0);
                    Touch end = touches.get(touches.size() - 1);
                    // The offset is measured from the down point, not from the previous move.
                    // Example: a down at x 100 followed by a move at x 160 reports onDrag(60).
                    float offsetX = end.x - start.x;
                    if (swipeRight) {
                        if (listener != null) {
                            listener.onDrag(offsetX);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    recordTouch(event);
                    if (touches.size() >= 2) {
                        Touch start = touches.get(0);
                        Touch end = touches.get(touches.size() - 1);
                        float offsetX = end.x - start.x;
                        float offsetY = end.y - start.y;
                        // Movement under 10 px on both axes counts as a tap, and the up is
                        // forwarded. A right swipe's up is not forwarded and becomes onDismiss
                        // instead.
                        if (Math.abs(offsetX) < 10 && Math.abs(offsetY) < 10) {

                            contentLayout.dispatchTouchEvent(event);

                        } else if (swipeRight) {
                            if (listener != null) {
                                listener.onDismiss();
                            }
                        } else {
                            contentLayout.dispatchTouchEvent(event);
                        }
                    }
                    // Clears the history and unlocks the direction; the swipe flags keep their
                    // values until the next detectGesture call.
                    resetGesture();
                    break;
                }
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Locks the direction for the rest of the gesture once detectGesture has chosen one.
     */
    private boolean gestureDecided = false;

    private void resetGesture() {
        gestureDecided = false;
        if (touches != null) {
            touches.clear();
        }
    }

    private boolean swipeDown = false;
    private boolean swipeUp = false;
    private boolean swipeLeft = false;
    private boolean swipeRight = false;

    /**
     * Clears the four flags, then needs two points and at least 10 px on one axis before deciding;
     * below that it returns unlocked so later moves can decide. The larger absolute offset picks
     * the axis and its sign picks the direction, with ties going vertical. Example: (30, -12)
     * gives swipeRight and (-8, 25) gives swipeDown.
     */
    private void detectGesture() {
        if (gestureDecided) {
            return;
        }
        swipeLeft = false;
        swipeRight = false;
        swipeUp = false;
        swipeDown = false;
        if (touches == null) {
            return;
        }
        if (touches.size() < 2) {
            return;
        }
        Touch start = touches.get(0);
        Touch end = touches.get(touches.size() - 1);
        float offsetX = end.x - start.x;
        float offsetY = end.y - start.y;
        if (Math.abs(offsetX) < 10 && Math.abs(offsetY) < 10) {
            return;
        }
        if (offsetX == 0 && offsetY != 0) {
            if (offsetY < 0) {
                swipeUp = true;
                swipeDown = false;
                swipeLeft = false;
                swipeRight = false;
            } else {
                swipeUp = false;
                swipeDown = true;
                swipeLeft = false;
                swipeRight = false;
            }
        } else if (offsetX != 0 && offsetY == 0) {
            if (offsetX < 0) {
                swipeUp = false;
                swipeDown = false;
                swipeLeft = true;
                swipeRight = false;
            } else {
                swipeUp = false;
                swipeDown = false;
                swipeLeft = false;
                swipeRight = true;
            }
        } else if (offsetX != 0 && offsetY != 0) {
            if (Math.abs(offsetX) > Math.abs(offsetY)) {
                if (offsetX < 0) {
                    swipeUp = false;
                    swipeDown = false;
                    swipeLeft = true;
                    swipeRight = false;
                } else {
                    swipeUp = false;
                    swipeDown = false;
                    swipeLeft = false;
                    swipeRight = true;
                }
            } else {
                if (offsetY < 0) {
                    swipeUp = true;
                    swipeDown = false;
                    swipeLeft = false;
                    swipeRight = false;
                } else {
                    swipeUp = false;
                    swipeDown = true;
                    swipeLeft = false;
                    swipeRight = false;
                }
            }
        }
        gestureDecided = true;
    }

    private void recordTouch(MotionEvent event) {
        if (touches == null) {
            touches = new ArrayList<>();
        }
        // Stores the event's x and y plus DateUtil.getCurrentMS(); the list is created on first
        // use.
        touches.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * Before initialization the bitmap is only stored. Afterwards, a null or recycled bitmap is
     * ignored and the previous image remains.
     */
    public void setBgBm(Bitmap bm) {

        if (rootView != null) {
            if (bm != null && !bm.isRecycled()) {
                bgImage.setImageBitmap(bm);
            }
        } else {
            pendingBg = bm;
        }
    }

    public void setListener(FullScreenListener listener) {
        this.listener = listener;
    }
}
