package com.bratetix.commonapp.widget.view.roomflymsg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.live.entity.CostumFlyMsgExtra;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.StringUtil;

/**
 * 普通飞屏：each normal fly message (textscroll "0") flies across the room from the right edge to
 * the left in its bubble (FlyMsgBubbleView), at a height between topY and bottomY given by its
 * position. The run-way messages (textscroll "1"/"2") belong to the marquee views and are ignored
 * here. The bubble picture is loaded on a worker thread before the message is shown.
 */
public class NormalFlyMsgView extends FrameLayout {
    /**
     * Flight time when the message carries no stay time.
     */
    private static final long DEFAULT_FLY_TIME = 8000;

    private int topY;
    private int bottomY;
    private boolean released = false;
    private ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<ObjectAnimator> animators = new ArrayList<>();
    private FlyMsgClickListener listener;
    /**
     * Bubble pictures already loaded, by their address (touched on the worker thread only).
     */
    private final HashMap<String, Bitmap> bubbleCache = new HashMap<>();

    public NormalFlyMsgView(Context context) {
        super(context);
    }

    public NormalFlyMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalFlyMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the view take messages (again, after release).
     */
    public void init() {
        released = false;
    }

    /**
     * Removes the messages on screen; later messages are still shown.
     */
    public void clear() {
        for (ObjectAnimator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
        removeAllViews();
    }

    /**
     * Stops taking messages, drops the ones being prepared and removes those on screen.
     */
    public void release() {
        released = true;
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        handler.removeCallbacksAndMessages(null);
        clear();
    }

    /**
     * Top of the flight band, in this view's coordinates.
     */
    public void setTopY(int topY) {
        this.topY = topY;
    }

    /**
     * Bottom of the flight band (e.g. the top of the chat list), in this view's coordinates.
     */
    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public void setListener(FlyMsgClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a normal fly message; other kinds and messages after release are dropped.
     */
    public void addFlyMsg(final CostumFlyMsgExtra extra, final FlyMsgItem item) {
        if (released || extra == null || item == null) {
            return;
        }
        if (!CostumFlyMsgExtra.NORMALFLY.equals(extra.getTextscroll())) {
            return;
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                FlyMsgPreparer.prepare(extra, item);
                Bitmap bubble = loadBubble(item.bg_url);
                if (bubble == null) {
                    // FlyMsgBubbleView needs a bubble picture; without one the message is dropped.
                    return;
                }
                final Bitmap bitmap = bubble;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            fly(item, bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads the bubble picture (worker thread), or takes it from the cache; null when there is
     * none or it cannot be loaded.
     */
    private Bitmap loadBubble(String bg) {
        if (StringUtil.isEmptyOrNull(bg)) {
            return null;
        }
        String url = ApiUrls.imgUrl(bg);
        Bitmap cached = bubbleCache.get(url);
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    bubbleCache.put(url, bitmap);
                }
                return bitmap;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fly(final FlyMsgItem item, Bitmap bitmap) {
        final FlyMsgBubbleView bubbleView = new FlyMsgBubbleView(getContext());
        bubbleView.setScreenWidth(getWidth());
        bubbleView.setFlyMsg(item, bitmap);
        bubbleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        LayoutParams lp = (LayoutParams) bubbleView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, bubbleView.getMyHeight());
        }
        // positiony places the bubble within the band: 0 at the top, 1 at the bottom (percent
        // values are taken as such).
        float position = item.positiony > 1 ? item.positiony / 100f : item.positiony;
        position = Math.max(0f, Math.min(1f, position));
        int band = Math.max(0, bottomY - topY - bubbleView.getMyHeight());
        lp.topMargin = topY + (int) (band * position);
        addView(bubbleView, lp);
        bubbleView.setVisibility(View.INVISIBLE);
        bubbleView.post(new Runnable() {
            @Override
            public void run() {
                startFlight(bubbleView, item);
            }
        });
    }

    private void startFlight(final FlyMsgBubbleView bubbleView, FlyMsgItem item) {
        if (bubbleView.getParent() != this) {
            return;
        }
        long duration = item.staytime > 0 ? item.staytime : DEFAULT_FLY_TIME;
        bubbleView.setTranslationX(getWidth());
        bubbleView.setVisibility(View.VISIBLE);
        bubbleView.scrollContent();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(bubbleView, "translationX", getWidth(), -bubbleView.getWidth());
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animator);
                removeView(bubbleView);
            }
        });
        animators.add(animator);
        animator.start();
    }

    public interface FlyMsgClickListener {
        void onItemClick(FlyMsgItem flyMsgItem);
    }
}
