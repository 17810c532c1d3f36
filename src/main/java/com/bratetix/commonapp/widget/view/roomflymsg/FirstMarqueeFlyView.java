/*
 * Shows scrolling single-line fly messages one at a time. showFlyMsg filters each message,
 * prepares it on a background thread with FlyMsgPreparer, and then enqueueMsg adds it to
 * pendingMsgs. Only the message that makes the queue non-empty is posted on EventBus, and that
 * post reaches onCallToShowFlyMsg on the main thread once resume has registered the view.
 * onCallToShowFlyMsg renders the text, then holds it for staytime using an animation that does not
 * move the view. When that animation ends, the head is removed and the next message is shown, or
 * the view is hidden if none is left. pendingMsgs is shared by worker threads and the main thread
 * and is guarded by synchronizing on this view, and release stops everything.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.live.entity.CostumFlyMsgExtra;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.textview.AlwaysMarqueeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstMarqueeFlyView extends RelativeLayout {

    /**
     * Created lazily and replaced by a new cached pool if release has shut it down.
     */
    private ExecutorService executor;
    /**
     * The head is the message currently on screen. It is guarded by this view's lock.
     */
    private ArrayList<FlyMsgItem> pendingMsgs;
    private View contentView;
    /**
     * Stays 0 with the one-argument constructor, which skips initAttrs, and is -1 when the
     * attribute is absent; in both cases no scroll range is set.
     */
    private int marginLeft;
    private FlyMsgItem flyMsg;
    private FlyMsgClickListener listener;

    public FirstMarqueeFlyView(Context context) {
        super(context);
    }

    /**
     * Inflates the layout only on first use and reuses it for every later message.
     */
    private void updateView() {

        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_marquee_flymsg, this, false);
            addView(contentView);
        }

        AlwaysMarqueeTextView txtScrollView = (AlwaysMarqueeTextView) contentView.findViewById(R.id.txtScrollView);
        SpannableString sp = new SpannableString(flyMsg.msg);
        if (flyMsg.colors != null) {
            ArrayList<MColor> drawMColors = flyMsg.colors;
            for (MColor color : drawMColors) {
                // Clamps each span to the message: with a 5-character msg, end 8 becomes 5, and
                // then start 7 becomes 5, giving an empty span. The clamped values are written
                // back into the item's MColor objects.
                if(color.end>flyMsg.msg.length()){
                    color.end=flyMsg.msg.length();
                }
                if(color.start>color.end){
                    color.start=color.end;
                }
                sp.setSpan(new ForegroundColorSpan(Color.parseColor(color.color)), color.start, color.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, both here
        // and for the span colors.
        txtScrollView.setTextColor(Color.parseColor(flyMsg.txtcolor));
        txtScrollView.setSingleLine(true);
        txtScrollView.setMaxLines(1);
        txtScrollView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        txtScrollView.setSpeed(0.4f);

        txtScrollView.setTextWithRepeat(sp, 1);
        if(marginLeft>0) {
            txtScrollView.setScrollRange(0, marginLeft);
        }

    }


    /**
     * Volatile because showFlyMsg reads it without the lock, while release sets it from inside the
     * lock.
     */
    private volatile boolean paused = false;

    /**
     * Synchronized against release and the animation-end handler, so the size check and the add
     * happen as one step.
     */
    private synchronized void enqueueMsg(FlyMsgItem flyMsgItem) {
        if (paused) {
            return;
        }
        if (pendingMsgs == null) {
            pendingMsgs = new ArrayList<>();
        }
        pendingMsgs.add(flyMsgItem);
        // only start showing when the queue was empty; the rest follow when each animation ends
        if (pendingMsgs.size() == 1) {
            EventBus.getDefault().post(flyMsgItem);
        }
    }


    public FirstMarqueeFlyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public FirstMarqueeFlyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FirstMarqueeFlyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Index 0 is the first attribute of the FirstMarqueeFlyView styleable. The array must be
        // recycled once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FirstMarqueeFlyView, defStyleAttr, defStyleRes);
        marginLeft = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();
    }

    /**
     * Each message can run on its own pool thread, so messages may be queued in a different order
     * from the showFlyMsg calls.
     */
    private void runInBackground(final CostumFlyMsgExtra extra, final FlyMsgItem flyMsgItem) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                FlyMsgPreparer.prepare(extra, flyMsgItem);
                enqueueMsg(flyMsgItem);
            }
        });

    }

    private void setMsgInfo(FlyMsgItem flyMsgItem) {
        this.flyMsg = flyMsgItem;
        updateView();
    }

    /**
     * Must run before posted messages can reach onCallToShowFlyMsg, and it also lets new messages
     * be queued again after release.
     */
    public void resume() {
        EventBus.getDefault().register(this);
        paused = false;
    }


    public void showFlyMsg(CostumFlyMsgExtra extra, FlyMsgItem flyMsgItem) {
        // Filters on the extra's textscroll. The item's own textscroll is checked again in
        // onCallToShowFlyMsg.
        if (!"1".equals(extra.getTextscroll())) {
            return;
        }
        if (paused) {
            return;
        }
        runInBackground(extra, flyMsgItem);
    }


    /**
     * Stops EventBus delivery and new messages, and drops queued ones. shutdownNow also interrupts
     * preparations still running.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        synchronized (this) {
            paused = true;
            if (pendingMsgs != null) {
                pendingMsgs.clear();
            }
        }
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
    }

    /**
     * EventBus delivers the item on the main thread, where the view work has to happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToShowFlyMsg(final FlyMsgItem a) {
        // Items whose textscroll is not "1" return here without being shown or animated.
        if (!"1".equals(a.getTxtScroll())) {
            return;
        }

        setMsgInfo(a);
        if (listener != null) {
            // A new click handler is set for each message, so a click reports the message
            // currently shown.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(a);
                }
            });
        }

        this.setVisibility(View.VISIBLE);


        AnimatorSet animatorSet = new AnimatorSet();
        // It animates from 0 to 0, so the view does not move; the animator only acts as a timer
        // lasting staytime milliseconds.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, 0);
        objectAnimator.setDuration(a.staytime);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Shares the lock with enqueueMsg, so a message that arrives now either lands
                    // behind the next one or finds an empty queue and posts itself.
                    synchronized (FirstMarqueeFlyView.this) {
                        if (pendingMsgs != null) {

                            if (pendingMsgs.size() > 0) {
                                pendingMsgs.remove(0);
                            }
                            if (pendingMsgs.size() > 0) {
                                onCallToShowFlyMsg(pendingMsgs.get(0));
                            } else {
                                setVisibility(View.GONE);
                            }

                        } else {
                            setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    onAnimationEnd(animation);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.play(objectAnimator);
        animatorSet.start();
    }

    public void setListener(FlyMsgClickListener listener) {
        this.listener = listener;
    }

    public interface FlyMsgClickListener {
        void onItemClick(FlyMsgItem flyMsgItem);
    }

}
