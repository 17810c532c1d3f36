/*
 * Shows second-level marquee messages one at a time, each kept on screen for its stay time.
 * tryShow accepts only messages whose text-scroll value is "2", prepares each one on a background
 * thread pool and appends it to a queue. The queue's head is the message on screen, and adding to
 * an empty queue posts that item on the default EventBus, so the display handler runs on the main
 * thread. When a message's timer ends, the handler drops the head and shows the next message or
 * hides the view. The queue and the stopped flag are shared by pool threads and the main thread
 * under this view's monitor, and start must be called before anything displays.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;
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

/**
 * 二级文字跑马灯
 */
public class SecondMarqueeFlyView extends RelativeLayout {
    /**
     * Set by stop and cleared by start; while it is set, tryShow and enqueue drop new messages.
     */
    private boolean stopped = false;
    /**
     * The head is the item currently shown; the queue is created lazily and guarded by this view's
     * monitor.
     */
    private ArrayList<FlyMsgItem> queue;
    private ExecutorService executor;
    private FlyMsgItem msgItem;
    /**
     * The width comes from the first styleable attribute. It is -1 when the attribute is absent
     * and 0 for the context-only constructor, and only positive values limit the scroll range.
     */
    private int marqueeWidth;
    private FlyMsgClickListener listener;
    /**
     * Inflated on the first display and reused for every later message.
     */
    private View rootView;

    public SecondMarqueeFlyView(Context context) {
        super(context);
    }

    public SecondMarqueeFlyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public SecondMarqueeFlyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SecondMarqueeFlyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setupMarquee() {
        if (rootView == null) {
            // Inflated against this view for its layout params but added explicitly, and only
            // once.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_marquee_flymsg, this,false);
            this.addView(rootView);
        }
        AlwaysMarqueeTextView contentLL = (AlwaysMarqueeTextView) rootView.findViewById(R.id.txtScrollView);
        SpannableString spannableString = new SpannableString(msgItem.msg);
        if (msgItem.colors != null) {
            for (MColor mColor : msgItem.colors) {
                if (mColor.end > msgItem.msg.length()) { //防止下标越界
                    mColor.end = msgItem.msg.length();
                }
                if (mColor.start > mColor.end) {
                    mColor.start = mColor.end;
                }
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mColor.color)), mColor.start, mColor.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // txtcolor must be a parseable color string or parseColor throws.
        contentLL.setTextColor(Color.parseColor(msgItem.txtcolor));
        contentLL.setSingleLine(true);
        contentLL.setMaxLines(1);
        contentLL.setGravity(Gravity.LEFT | Gravity.CENTER);
        contentLL.setSpeed(0.4f);
        contentLL.setTextWithRepeat(spannableString, 1);
        if (marqueeWidth > 0) {
            contentLL.setScrollRange(0, marqueeWidth);
        }
    }

    private synchronized void enqueue(FlyMsgItem item) {
        if (stopped) {
            return;
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }
        queue.add(item);
        // only the first queued item triggers display; the rest follow when the previous one ends
        if (queue.size() == 1) {
            EventBus.getDefault().post(item);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SecondMarqueeFlyView, defStyleAttr, defStyleRes);
        marqueeWidth = a.getDimensionPixelSize(0, -1);
        a.recycle();
    }

    /**
     * Tasks run in parallel on a cached pool created on first use, so items reach the queue in the
     * order their preparation finishes, not the order tryShow received them.
     */
    private void preloadAsync(CostumFlyMsgExtra extra, FlyMsgItem item) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Background priority lets preparation yield to UI work on the same device.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                FlyMsgPreparer.prepare(extra, item);
                enqueue(item);
            }
        });
    }

    private void setMsgInfo(FlyMsgItem info) {
        this.msgItem = info;
        setupMarquee();
    }


    /**
     * EventBus throws if this view is already registered, so calls to start must alternate with
     * stop.
     */
    public void start() {
        EventBus.getDefault().register(this);
        stopped = false;
    }

    /**
     * This stopped check is unlocked; enqueue repeats it under the lock, which covers a stop that
     * happens during preparation.
     */
    public void tryShow(CostumFlyMsgExtra extra, FlyMsgItem item) {
        if (!"2".equals(extra.getTextscroll())) {
            return;
        }
        if (stopped) return;
        preloadAsync(extra, item);
    }

    /**
     * Marks the view stopped so tryShow ignores new messages, drops queued ones, and interrupts
     * preparations still running.
     */
    public void stop() {
        // Unregistering first means no further posted item reaches the handler. A message already
        // on screen still runs its timer, finds the cleared queue and hides the view.
        EventBus.getDefault().unregister(this);
        synchronized (this) {
            stopped = true;
            if (queue != null) {
                queue.clear();
            }
        }
        if (executor != null) {
            executor.shutdown();
            // shutdownNow interrupts running preparations, and clearing the field lets a later
            // tryShow after start create a fresh pool.
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Items go to the default bus, so any other registered FlyMsgItem subscriber also receives
     * them, which is why the text-scroll value is checked again here. onAnimationEnd also calls
     * this directly to show the next queued item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToShowFlyMsg(FlyMsgItem info) {
        if (!"2".equals(info.getTxtScroll())) {
            return;
        }
        setMsgInfo(info);
        // The click handler is rebuilt for each message so clicks report the one on screen; with
        // no listener set, any earlier click handler stays.
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFlyMsgClick(info);
                }
            });
        }
        this.setVisibility(VISIBLE);
        AnimatorSet shakeAnim = new AnimatorSet();
        // a no-op animation that only keeps the message on screen for its stay time
        ObjectAnimator ad2 = ObjectAnimator.ofFloat(this, "translationX", 0, 0);
        ad2.setDuration(info.staytime);
        shakeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Drops the finished head, then shows the next item or hides the view. An item
                // that fails to show is dropped and the chain moves on.
                synchronized (SecondMarqueeFlyView.this) {
                    try {
                        if (queue != null) {
                            if (queue.size() > 0) {
                                queue.remove(0);
                            }
                            if (queue.size() > 0) {
                                // Called directly rather than posted, so the next message starts
                                // at once while the lock is still held.
                                onCallToShowFlyMsg(queue.get(0));
                            } else {
                                setVisibility(GONE);
                            }
                        } else {
                            setVisibility(GONE);
                        }
                    } catch (Exception e) {
                        if (queue != null && queue.size() > 0) {
                            onAnimationEnd(animation);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shakeAnim.play(ad2);
        shakeAnim.start();
    }


    /**
     * Applies from the next displayed message, since the click handler is attached in
     * onCallToShowFlyMsg.
     */
    public void setListener(FlyMsgClickListener listener) {
        this.listener = listener;
    }

    public interface FlyMsgClickListener {
        void onFlyMsgClick(FlyMsgItem item);
    }
}
