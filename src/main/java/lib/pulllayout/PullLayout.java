/*
 * Lays out one content child between a header above and a footer below, and shifts all three
 * together by a pull offset. dispatchTouchEvent turns finger movement into pullDownY (zero or
 * more) or pullUpY (zero or less), and onLayout applies their sum after requestLayout. A state
 * machine (INIT, RELEASE_TO_*, REFRESHING, LOADING, DONE) tells the header and footer what to show
 * and fires listener callbacks on release. hideStep reposts itself on a main-thread Handler to
 * animate the offset back to zero, or to the trigger distance while refreshing or loading.
 * finishRefresh and finishLoadMore show success, wait FINISH_DELAY, set DONE and retract.
 */
package lib.pulllayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import lib.pulllayout.indicator.LoadMoreFooter;
import lib.pulllayout.indicator.LoadMoreFooterBase;
import lib.pulllayout.indicator.RefreshHeader;
import lib.pulllayout.indicator.RefreshHeaderBase;
import lib.pulllayout.pullable.Pullable;

/**
 * 下拉刷新、上拉加载布局。布局里的第一个子 View 是内容；头部（{@link RefreshHeaderBase}）和尾部
 * （{@link LoadMoreFooterBase}）由本布局自己加在内容的上方和下方。
 * <p>
 * 内容在顶部（或底部）时，手指下拉（上拉）会拉动内容，拉过刷新距离后松手进入刷新（加载）状态并回调
 * {@link PullListener#onRefresh}（{@link PullListener#onLoadMore}），业务完成后调用
 * {@link #finishRefresh()} / {@link #finishLoadMore()}（或 {@link #finishPull()}）收起。
 * 能否拉动由 {@link #setPullableView} 指定的 View 决定：实现了 {@link Pullable} 时问它，否则看它能否再向上/下滚动。
 */
public class PullLayout extends ViewGroup {

    /**
     * 拉动回调。按需覆盖。
     */
    public static class PullListener {
        /**
         * 下拉松手后开始刷新
         */
        public void onRefresh(PullLayout pullLayout) {
        }

        /**
         * 上拉松手后开始加载
         */
        public void onLoadMore(PullLayout pullLayout) {
        }

        /**
         * 下拉的距离变化（像素，收回到 0 时也会回调）
         */
        public void onPull(float dist) {
        }
    }

    /**
     * One state machine serves both directions: pulling down is blocked while LOADING, and pulling
     * up while REFRESHING.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /**
     * 刷新/加载完成后，显示结果停留的时间
     */
    private static final long FINISH_DELAY = 500;
    /**
     * Milliseconds between successive hideStep frames.
     */
    private static final long ANIM_INTERVAL = 10;

    private int state = INIT;
    private PullListener pullListener;

    /**
     * 下拉的距离（>= 0）
     */
    private float pullDownY = 0;
    /**
     * 上拉的距离（<= 0）
     */
    private float pullUpY = 0;
    /**
     * Y of the previous touch event, so each MOVE applies only the delta since the last one.
     */
    private float lastY;
    /**
     * 手指移动距离与拉动距离之比，越拉越大（阻尼）
     */
    private float radio = 2;
    /**
     * 多点触控时忽略一次移动
     */
    private int events;
    /**
     * 刷新/加载中手指又拉动时为 true，这时松手不收回到刷新距离以内
     */
    private boolean isTouch = false;
    /**
     * 本次手势里还能往哪个方向拉（拉过头换方向时切换）
     */
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;

    /**
     * canPullHead and canPullFoot only block pulling, while needHeader and needFooter also hide
     * the header or footer view.
     */
    private boolean canPullHead = true;
    private boolean canPullFoot = true;
    private boolean needHeader = true;
    private boolean needFooter = true;
    /**
     * Minimum trigger distance in pixels; at 0 the header or footer height alone decides.
     */
    private float delayDist = 0;

    private RefreshHeaderBase header;
    private LoadMoreFooterBase footer;
    private View headerView;
    private View footerView;
    private View pullableView;

    /**
     * Animation steps and finish delays run on the main looper, where the view state is changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a hideStep is queued, so hide never starts a second chain alongside it.
     */
    private boolean animating = false;
    private final Runnable hideStep = new Runnable() {
        @Override
        public void run() {
            animating = false;
            // Step size grows with the current offset relative to this view's height: 8 px at
            // offset 0, 8 + 5·tan(π/4) = 13 px at half the height, and rising steeply near the
            // full height. Math.max keeps the division defined before measurement.
            float moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / Math.max(getMeasuredHeight(), 1)
                    * (pullDownY + Math.abs(pullUpY))));
            // If isTouch is still set (the user pushed an active refresh or load back within its
            // trigger distance), this stop is skipped and the offset retracts fully to zero.
            if (!isTouch) {
                // 刷新/加载中收回到刷新距离处停住
                if (state == REFRESHING && pullDownY <= getRefreshDist()) {
                    pullDownY = getRefreshDist();
                    requestLayout();
                    notifyPull();
                    return;
                } else if (state == LOADING && -pullUpY <= getLoadMoreDist()) {
                    pullUpY = -getLoadMoreDist();
                    requestLayout();
                    return;
                }
            }
            // Only one direction moves per step, and any overshoot past zero is clamped so the
            // offset lands exactly on 0.
            boolean done = false;
            if (pullDownY > 0) {
                pullDownY -= moveSpeed;
            } else if (pullUpY < 0) {
                pullUpY += moveSpeed;
            }
            if (pullDownY < 0) {
                pullDownY = 0;
            }
            if (pullUpY > 0) {
                pullUpY = 0;
            }
            if (pullDownY == 0 && pullUpY == 0) {
                done = true;
                // At rest the state goes back to INIT, unless a refresh or load is still running
                // and must keep its loading display.
                if (state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
            }
            requestLayout();
            notifyPull();
            // Reposts until both offsets are zero, and sets animating again because the flag was
            // cleared at the start of this step.
            if (!done) {
                animating = true;
                handler.postDelayed(this, ANIM_INTERVAL);
            }
        }
    };

    public PullLayout(Context context) {
        super(context);
        init(context);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * getContent skips these two views, so the content child is found whatever index XML inflation
     * gives it.
     */
    private void init(Context context) {
        header = new RefreshHeader();
        headerView = header.createView(context);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer = new LoadMoreFooter();
        footerView = footer.createView(context);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.showPullState();
        footer.showPullState();
    }

    public void setPullListener(PullListener listener) {
        this.pullListener = listener;
    }

    /**
     * 用来判断能否拉动的 View（一般是内容里的列表）
     */
    public void setPullableView(View view) {
        this.pullableView = view;
    }

    /**
     * 换一个下拉头部
     */
    public void setHeader(RefreshHeaderBase newHeader) {
        if (newHeader == null) {
            return;
        }
        // The new header view goes to index 0 and takes the current needHeader visibility, so
        // replacing the header keeps an earlier setNeedHeader.
        removeView(headerView);
        header = newHeader;
        headerView = header.createView(getContext());
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerView.setVisibility(needHeader ? VISIBLE : GONE);
        header.showPullState();
    }

    /**
     * 能否下拉刷新
     */
    public void setCanPullHead(boolean canPullHead) {
        this.canPullHead = canPullHead;
    }

    /**
     * 能否上拉加载
     */
    public void setCanPullFoot(boolean canPullFoot) {
        this.canPullFoot = canPullFoot;
    }

    /**
     * 是否要下拉头部；不要时不能下拉
     */
    public void setNeedHeader(boolean needHeader) {
        this.needHeader = needHeader;
        headerView.setVisibility(needHeader ? VISIBLE : GONE);
    }

    /**
     * 是否要上拉尾部；不要时不能上拉
     */
    public void setNeedFooter(boolean needFooter) {
        this.needFooter = needFooter;
        footerView.setVisibility(needFooter ? VISIBLE : GONE);
    }

    /**
     * 松手触发刷新/加载至少要拉动的距离（像素）。头部/尾部内容比它高时以头部/尾部的高度为准。
     */
    public void setDelayDist(float delayDist) {
        this.delayDist = delayDist;
    }

    /**
     * 不用手指，直接拉开头部并开始刷新
     */
    public void autoRefresh() {
        // Ignored when the header is disabled or a refresh or load is already running.
        if (!needHeader || state == REFRESHING || state == LOADING) {
            return;
        }
        // Posted to the view's queue rather than run at once; getRefreshDist reads the header's
        // measured height.
        post(new Runnable() {
            @Override
            public void run() {
                pullDownY = getRefreshDist();
                requestLayout();
                notifyPull();
                changeState(REFRESHING);
                if (pullListener != null) {
                    pullListener.onRefresh(PullLayout.this);
                }
            }
        });
    }

    /**
     * 刷新完成：显示结果后收起头部
     */
    public void finishRefresh() {
        // Outside REFRESHING there is no result to show, so only the current offset is retracted.
        if (state != REFRESHING) {
            hide();
            return;
        }
        header.showSuccess();
        finishLater();
    }

    /**
     * 加载完成：显示结果后收起尾部
     */
    public void finishLoadMore() {
        if (state != LOADING) {
            hide();
            return;
        }
        footer.showSuccess();
        finishLater();
    }

    /**
     * 结束正在进行的刷新或加载
     */
    public void finishPull() {
        if (state == REFRESHING) {
            finishRefresh();
        } else if (state == LOADING) {
            finishLoadMore();
        } else {
            hide();
        }
    }

    /**
     * After the delay the state becomes DONE, so hideStep no longer parks at the trigger distance
     * and resets to INIT on reaching zero.
     */
    private void finishLater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeState(DONE);
                hide();
            }
        }, FINISH_DELAY);
    }

    /**
     * The trigger distance is the larger of delayDist and the height of the header's content view,
     * or of the whole header view if there is none. For example, a 60 px header with delayDist 100
     * needs a 100 px pull.
     */
    private float getRefreshDist() {
        View content = header.getContentView();
        float h = content != null ? content.getMeasuredHeight() : headerView.getMeasuredHeight();
        return Math.max(h, delayDist);
    }

    private float getLoadMoreDist() {
        View content = footer.getContentView();
        float h = content != null ? content.getMeasuredHeight() : footerView.getMeasuredHeight();
        return Math.max(h, delayDist);
    }

    /**
     * Only sets the state and updates the header or footer display; the callers fire the listener
     * callbacks.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                header.showPullState();
                footer.showPullState();
                break;
            case RELEASE_TO_REFRESH:
                header.showReleaseState();
                break;
            case REFRESHING:
                header.showLoading();
                break;
            case RELEASE_TO_LOAD:
                footer.showReleaseState();
                break;
            case LOADING:
                footer.showLoading();
                break;
            default:
                break;
        }
    }

    private void hide() {
        if (!animating) {
            animating = true;
            handler.postDelayed(hideStep, ANIM_INTERVAL);
        }
    }

    /**
     * The listener gets the raw pull-down distance, and the header gets it as a fraction of the
     * trigger distance. For example, 30 px of a 60 px trigger gives 0.5, and a pull past the
     * trigger gives more than 1.
     */
    private void notifyPull() {
        if (pullListener != null) {
            pullListener.onPull(pullDownY);
        }
        if (header != null) {
            float dist = getRefreshDist();
            header.onPull(dist > 0 ? pullDownY / dist : 0);
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    /**
     * With no view to ask, pulling is allowed. A Pullable decides for itself. Any other view
     * allows pulling down only when it cannot scroll further up.
     */
    private boolean contentCanPullDown() {
        View view = pullableView != null ? pullableView : getContent();
        if (view == null) {
            return true;
        }
        if (view instanceof Pullable) {
            return ((Pullable) view).canPullDown();
        }
        return !view.canScrollVertically(-1);
    }

    private boolean contentCanPullUp() {
        View view = pullableView != null ? pullableView : getContent();
        if (view == null) {
            return true;
        }
        if (view instanceof Pullable) {
            return ((Pullable) view).canPullUp();
        }
        return !view.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // A new touch stops any running retract so the finger takes over from the current
                // offset, and it re-enables both directions.
                handler.removeCallbacks(hideStep);
                animating = false;
                events = 0;
                pullDownEnabled = true;
                pullUpEnabled = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The next MOVE after a second finger goes down or up is skipped, so a change of
                // pointer does not register as a jump in y.
                events = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (events == 0) {
                    // The finger delta is divided by radio (2 at rest), so the content moves
                    // slower than the finger.
                    float dy = (ev.getY() - lastY) / radio;
                    // Pulling down continues while already pulled down. It starts when the finger
                    // moves down with no pull-up offset, the header is allowed, no load is running
                    // and the content is at its top.
                    if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && needHeader && canPullHead && pullDownEnabled
                            && state != LOADING && contentCanPullDown())) {
                        pullDownY += dy;
                        // Pushing back past zero clamps the offset at 0 and disables pulling down
                        // for the rest of this gesture, so further upward movement can start a
                        // pull-up.
                        if (pullDownY < 0) {
                            pullDownY = 0;
                            pullDownEnabled = false;
                            pullUpEnabled = true;
                        }
                        if (pullDownY > getMeasuredHeight()) {
                            pullDownY = getMeasuredHeight();
                        }
                        // Moving during a refresh sets isTouch; the release decides whether it
                        // stays set.
                        if (state == REFRESHING) {
                            isTouch = true;
                        }
                        notifyPull();
                    } else if (pullUpY < 0 || (dy < 0 && needFooter && canPullFoot && pullUpEnabled
                            && state != REFRESHING && contentCanPullUp())) {
                        // Same rules mirrored for pulling up, with a negative offset; notifyPull
                        // is not called here because it reports only the pull-down distance.
                        pullUpY += dy;
                        if (pullUpY > 0) {
                            pullUpY = 0;
                            pullDownEnabled = true;
                            pullUpEnabled = false;
                        }
                        if (pullUpY < -getMeasuredHeight()) {
                            pullUpY = -getMeasuredHeight();
                        }
                        if (state == LOADING) {
                            isTouch = true;
                        }
                    }
                } else {
                    // This is the MOVE skipped after a pointer change; deltas resume on the next
                    // one.
                    events = 0;
                }
                lastY = ev.getY();
                // Damping rises with the offset: radio is 2 at rest, 2 + 2·tan(π/4) = 4 at half
                // this view's height, and grows without bound near the full height.
                radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / Math.max(getMeasuredHeight(), 1)
                        * (pullDownY + Math.abs(pullUpY))));
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                }
                if (pullDownY > 0) {
                    // Crossing the trigger distance switches between INIT and RELEASE_TO_REFRESH.
                    // DONE below the distance also returns to INIT, so a finished view can be
                    // pulled again. REFRESHING is left unchanged.
                    if (pullDownY <= getRefreshDist() && (state == RELEASE_TO_REFRESH || state == DONE)) {
                        changeState(INIT);
                    }
                    if (pullDownY >= getRefreshDist() && state == INIT) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (pullUpY < 0) {
                    if (-pullUpY <= getLoadMoreDist() && (state == RELEASE_TO_LOAD || state == DONE)) {
                        changeState(INIT);
                    }
                    if (-pullUpY >= getLoadMoreDist() && state == INIT) {
                        changeState(RELEASE_TO_LOAD);
                    }
                }
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // 拉动时不让内容再处理这次手势（防止误点和列表滚动）
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing beyond the trigger distance clears isTouch, so an active refresh or
                // load parks at its distance again. Releasing within it leaves isTouch as the move
                // set it.
                if (pullDownY > getRefreshDist() || -pullUpY > getLoadMoreDist()) {
                    isTouch = false;
                }
                // Releasing in a RELEASE_TO_* state starts the refresh or load and notifies the
                // listener before the retract begins.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (pullListener != null) {
                        pullListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (pullListener != null) {
                        pullListener.onLoadMore(this);
                    }
                }
                hide();
                break;
            default:
                break;
        }
        // Children always receive the event, possibly turned into a cancel, and returning true
        // keeps the whole gesture coming to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the content alone; the header and footer sit outside the bounds and
        // add nothing to it.
        int width = 0;
        int height = 0;
        View content = getContent();
        if (content != null && content.getVisibility() != GONE) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content != null && content.getVisibility() != GONE) {
            // 内容撑满本布局
            content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        // The header and footer get this view's full width and their natural height, which the
        // trigger distances are read from.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(childWidth, childHeight);
        footerView.measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A positive offset shifts everything down. For example, a pullDownY of 50 puts the
        // header's bottom edge at y 50, just above the content.
        int offset = (int) (pullDownY + pullUpY);
        View content = getContent();
        int contentHeight = getMeasuredHeight();
        if (content != null && content.getVisibility() != GONE) {
            contentHeight = content.getMeasuredHeight();
            content.layout(getPaddingLeft(), getPaddingTop() + offset,
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + offset + contentHeight);
        }
        // With offset 0 the header lies wholly above the visible area, and the footer always
        // starts directly below the content.
        headerView.layout(0, offset - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), offset);
        int footerTop = getPaddingTop() + offset + contentHeight;
        footerView.layout(0, footerTop, footerView.getMeasuredWidth(), footerTop + footerView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending animation steps and finish callbacks so none of them run after detach.
        handler.removeCallbacksAndMessages(null);
        animating = false;
        super.onDetachedFromWindow();
    }
}
