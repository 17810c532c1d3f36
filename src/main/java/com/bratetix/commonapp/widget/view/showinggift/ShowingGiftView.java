/*
 * Builds the banner's row of child views in code and drives it through a shown/hidden cycle on the
 * main thread. showNew and setSgginfo both bind the gift info and restart the single hide timer
 * held in handler. When the timer fires, hideGift clears the bound info, stops the pulse and posts
 * GiftHideData. pause and resume suspend and rearm that timer, while release cancels the handler's
 * pending work and the pulse. Pulse state lives in flashShown and is applied in runnables posted
 * to the view, so the later of showFlash and hideFlash decides whether the pulse runs.
 */
package com.bratetix.commonapp.widget.view.showinggift;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.live.entity.SGGInfo;

import org.greenrobot.eventbus.EventBus;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * 礼物横幅：one gift line of ShowingGiftRL (sender avatar and name, "送给" receiver, gift picture and
 * "x count"). A new gift slides in from the left; a repeat of the same gift (combo) updates the
 * count. After STAY_TIME without an update the banner hides and posts GiftHideData with this
 * view's id. A flash (luxury) gift makes the gift picture pulse.
 */
public class ShowingGiftView extends LinearLayout {
    /**
     * 横幅停留时间(毫秒)
     */
    private static final long STAY_TIME = 3000;

    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private ImageView giftView;
    private TextView countView;
    /**
     * The gift currently bound. It is null once hidden or released, and resume uses this to decide
     * whether to rearm the hide timer.
     */
    private SGGInfo sggInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ObjectAnimator flashAnimator;
    /**
     * While true, restartHideTimer posts nothing, so a bound gift stays up until resume.
     */
    private boolean paused = false;
    /**
     * Set by release and cleared only by resume. While set, showNew, setSgginfo and the
     * pulse-start runnable do nothing.
     */
    private boolean released = false;
    private boolean flashShown = false;

    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the pending hide each
     * time the timer restarts.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideGift();
        }
    };

    public ShowingGiftView(Context context) {
        super(context);
        initViews();
    }

    public ShowingGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShowingGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(4, getContext());
        setPadding(pad, pad, DisplayUtil.dip2px(12, getContext()), pad);
        GradientDrawable bg = new GradientDrawable();
        // Half-transparent black (alpha 0x80) whose 24dp radius rounds the ends of the row.
        bg.setColor(0x80000000);
        bg.setCornerRadius(DisplayUtil.dip2px(24, getContext()));
        setBackground(bg);

        int avatarSize = DisplayUtil.dip2px(36, getContext());
        avatarView = new ImageView(getContext());
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));

        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(VERTICAL);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = pad * 2;
        nameView = makeText(14, Color.WHITE);
        descView = makeText(12, 0xFFFFD54F);
        textLayout.addView(nameView);
        textLayout.addView(descView);
        addView(textLayout, textLp);

        int giftSize = DisplayUtil.dip2px(44, getContext());
        giftView = new ImageView(getContext());
        giftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams giftLp = new LayoutParams(giftSize, giftSize);
        giftLp.leftMargin = pad * 2;
        addView(giftView, giftLp);

        countView = makeText(22, 0xFFFFD54F);
        LayoutParams countLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countLp.leftMargin = pad;
        addView(countView, countLp);
    }

    private TextView makeText(float sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Long names are cut to one line of at most 120dp ending in an ellipsis, which keeps the
        // banner width bounded.
        textView.setMaxWidth(DisplayUtil.dip2px(120, getContext()));
        return textView;
    }

    /**
     * Shows a new gift banner, sliding in from the left.
     */
    public void showNew(SGGInfo info) {
        if (released || info == null) {
            return;
        }
        bind(info);
        setVisibility(View.VISIBLE);
        // Starts off-screen to the left by the banner width or half the screen, whichever is
        // larger. Before first layout getWidth is 0, so on a 1080px screen the banner starts at
        // -540 and slides to 0 over 300ms.
        setTranslationX(-Math.max(getWidth(), DisplayUtil.getDisplayMetrics(getContext()).widthPixels / 2));
        animate().translationX(0).setDuration(300).start();
        restartHideTimer();
    }

    /**
     * Updates the banner on screen with a repeat of its gift (the new count) and keeps it shown.
     */
    public void setSgginfo(SGGInfo info) {
        if (released || info == null) {
            return;
        }
        bind(info);
        setVisibility(View.VISIBLE);
        // The count jumps to 1.6x and shrinks back over 200ms, marking each combo update.
        countView.setScaleX(1.6f);
        countView.setScaleY(1.6f);
        countView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        restartHideTimer();
    }

    private void bind(SGGInfo info) {
        sggInfo = info;
        // Hidden senders get no avatar, but the name text is still set from getFromname.
        if (info.isHideUser()) {
            avatarView.setImageDrawable(null);
        } else {
            GlideImageLoader.loadUrlPlaceholder(getContext(), avatarView, ApiUrls.avatarUrl(info.getFromid(), info.getUpdate_avatar_time()));
        }
        nameView.setText(info.getFromname());
        // A null receiver name gives "送给" followed by two spaces and the gift name.
        descView.setText("送给 " + (info.getToname() == null ? "" : info.getToname()) + " " + info.getGiftname());
        if (!StringUtil.isEmptyOrNull(info.getGiftimg())) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), giftView, ApiUrls.imgUrl(info.getGiftimg()));
        } else {
            giftView.setImageDrawable(null);
        }
        // An empty count shows "x1".
        countView.setText("x" + (StringUtil.isEmptyOrNull(info.getGiftcount()) ? "1" : info.getGiftcount()));
    }

    private void restartHideTimer() {
        // Removing first keeps at most one hide pending, so every update gives the banner a full
        // STAY_TIME from now.
        handler.removeCallbacks(hideRunnable);
        if (!paused) {
            handler.postDelayed(hideRunnable, STAY_TIME);
        }
    }

    private void hideGift() {
        // INVISIBLE rather than GONE keeps the row's space in its parent.
        setVisibility(View.INVISIBLE);
        sggInfo = null;
        hideFlash();
        GiftHideData data = new GiftHideData();
        // A view with no id set posts View.NO_ID here.
        data.viewId = getId();
        EventBus.getDefault().post(data);
    }

    /**
     * Marks a luxury (flash) gift: the gift picture pulses while the banner shows it.
     */
    public void showFlash(String giftid, float scale) {
        // The flag is set now but read in the posted runnable, so a hideFlash called before that
        // runnable runs prevents the start.
        flashShown = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!flashShown || released) {
                    return;
                }
                // Created once and reused. It swings the picture between -12° and 12°, reversing
                // every 300ms without end.
                if (flashAnimator == null) {
                    flashAnimator = ObjectAnimator.ofFloat(giftView, "rotation", -12f, 12f);
                    flashAnimator.setDuration(300);
                    flashAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    flashAnimator.setRepeatCount(ValueAnimator.INFINITE);
                }
                // Repeated showFlash calls leave a pulse that is already running as it is.
                if (!flashAnimator.isStarted()) {
                    flashAnimator.start();
                }
            }
        });
    }

    public void hideFlash() {
        flashShown = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (flashAnimator != null) {
                    flashAnimator.cancel();
                }
                // Resets the angle, since cancel leaves the picture at whatever rotation it had
                // reached.
                giftView.setRotation(0);
            }
        });
    }

    /**
     * Holds the banner on screen (no hide timer) until resume.
     */
    public void pause() {
        paused = true;
        // Drops only the pending hide; the gift stays bound so resume can rearm the timer.
        handler.removeCallbacks(hideRunnable);
    }

    public void resume() {
        paused = false;
        // resume also undoes release, so a released banner accepts gifts again.
        released = false;
        // A banner that is already hidden (sggInfo null) gets no timer. A shown one gets a fresh
        // full STAY_TIME rather than the time it had left.
        if (sggInfo != null) {
            restartHideTimer();
        }
    }

    public void release() {
        released = true;
        // Clears the hide timer and anything else queued on this handler. Runnables posted on the
        // view by showFlash and hideFlash are not in this handler.
        handler.removeCallbacksAndMessages(null);
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        // Visibility is left as it was and no GiftHideData is posted here.
        sggInfo = null;
    }
}
