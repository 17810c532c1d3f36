/*
 * Stacks service red pack cards across the screen and lets the user open each one once its
 * countdown ends. postPack wraps an HBFInfo in a NewServiceRedPackData and posts it on EventBus.
 * onNewPack receives it on the main thread while the layout is registered through resume.
 * addPackView then inflates a card, starts its countdown and spreads all cards again with
 * layoutChildren. Opening a card shakes it, reports its uuid to the PackListener and removes it,
 * while closing removes it directly.
 */
package com.bratetix.commonapp.widget.view.redpack;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.live.entity.HBFInfo;

import lib.util.CountDownTimer;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceRedPackFramLayout extends FrameLayout {

    private View topView;
    private PackListener listener;
    private int topOffset;
    private int lastIndex;
    /**
     * Put before every countdown number; it is empty by default and nothing here changes it.
     */
    private String textPrefix = "";
    /**
     * Set by pause and cleared by resume; while it is set, postPack drops packs before posting.
     */
    private boolean stopped = false;

    public ServiceRedPackFramLayout(Context context) {
        super(context);
    }

    public ServiceRedPackFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceRedPackFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addPackView(final HBFInfo packInfo, PackListener listener) {

        final View packView = LayoutInflater.from(getContext()).inflate(R.layout.layout_serviceredpack, this, false);
        final TextView tv_open = packView.findViewById(R.id.tv_open);
        ImageView iv_bg = packView.findViewById(R.id.iv_bg);
        ImageView iv_close = packView.findViewById(R.id.iv_close);
        iv_bg.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.serviceredpack_bg));
        tv_open.setText(textPrefix + packInfo.getTime());
        // The open text stays disabled until its TextCountDownTimer finishes and enables it.
        tv_open.setEnabled(false);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(packView);
                layoutChildren();
            }
        });
        tv_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before the shake keeps a second tap from starting another animation
                // for the same card.
                tv_open.setEnabled(false);
                shakeAndOpen(packView, packInfo);
            }
        });
        LayoutParams layoutParams = new LayoutParams(DisplayUtil.dip2px(180, getContext()), DisplayUtil.dip2px(210, getContext()));
        layoutParams.gravity = Gravity.CENTER;
        packView.setLayoutParams(layoutParams);
        // Index 0 draws the newest card beneath the others and gives it the rightmost slot in
        // layoutChildren.
        addView(packView, 0);
        // getTime must be a whole number of seconds as text, or parseInt throws; for example, "10"
        // gives a 10000 ms countdown that updates every 500 ms.
        final TextCountDownTimer cdt = new TextCountDownTimer(Integer.parseInt(packInfo.getTime()) * 1000, 500, packInfo, tv_open);
        cdt.start();
        layoutChildren();
    }

    /**
     * Swings the card 20 px to either side of its current translation through 16 keyframes in one
     * second, then opens it.
     */
    private void shakeAndOpen(final View view, final HBFInfo packInfo) {
        float offsetX = 20;
        float startx = view.getTranslationX();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX",
                startx - offsetX, startx, startx + offsetX, startx, startx - offsetX, startx, startx + offsetX, startx, startx - offsetX, startx, startx + offsetX, startx, startx - offsetX, startx, startx + offsetX, startx);
        objectAnimator.setDuration(1000);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A card closed during the shake is no longer a child, so neither the listener nor
                // the removal runs.
                if (view.getParent() != ServiceRedPackFramLayout.this) {
                    return;
                }
                if (listener != null) {
                    listener.onPackOpened(packInfo.getUuid());
                }

                removeView(view);
                layoutChildren();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Spreads the cards over the screen width minus one card width. For example, a 1080 px screen
     * and a 540 px card leave 540 px. With 3 cards the gap is 270, giving translations 270, 0 and
     * -270, so the outer cards touch the screen edges.
     */
    private void layoutChildren() {
        float width = (float) DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
        width -= DisplayUtil.dip2px(180.0F, getContext());
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // A lone card is centred, which also avoids the division by zero below.
        if (childCount == 1) {
            View child = getChildAt(0);
            child.setTranslationX(0);
            return;
        }

        float gap = width / (childCount - 1);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            float childLayoutX = width / 2 - i * gap;
            child.setTranslationX(childLayoutX);
        }


    }

    /**
     * Drives a card's open text: it shows the raw time at start and the prefixed seconds on each
     * tick, then shows the open label and enables tapping.
     */
    private class TextCountDownTimer extends CountDownTimer {

        private HBFInfo packInfo;
        private TextView timeText;

        public TextCountDownTimer(long millisInFuture, long countDownInterval, HBFInfo packInfo, TextView button) {
            super(millisInFuture, countDownInterval);
            this.packInfo = packInfo;
            this.timeText = button;
        }

        @Override
        public void onFinish() {
            timeText.setText(getResources().getString(R.string.HongBao_txt_open_service));
            timeText.setEnabled(true);
        }

        @Override
        public void onStart() {
            timeText.setText(packInfo.getTime());
            timeText.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds truncate, so 2999 ms shows 2; with 500 ms ticks, each number usually appears
            // twice.
            timeText.setText(textPrefix + millisUntilFinished / 1000);
        }
    }

    /**
     * Hides the close icon and disables the given button for the countdown, then hides the time
     * text, enables the button and shows the close icon.
     */
    private class ButtonCountDownTimer extends CountDownTimer {

        private HBFInfo packInfo;
        private TextView timeText;
        private ImageView closeIcon;
        private View button;

        public ButtonCountDownTimer(long millisInFuture, long countDownInterval, HBFInfo packInfo, View button, TextView timeText, ImageView closeIcon) {
            super(millisInFuture, countDownInterval);
            this.packInfo = packInfo;
            this.timeText = timeText;
            this.closeIcon = closeIcon;
            this.button = button;
        }

        @Override
        public void onFinish() {
            timeText.setVisibility(INVISIBLE);
            button.setEnabled(true);
            closeIcon.setVisibility(VISIBLE);
        }

        @Override
        public void onStart() {
            closeIcon.setVisibility(INVISIBLE);
            timeText.setText(packInfo.getTime());
            button.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeText.setText(textPrefix + millisUntilFinished / 1000);
        }
    }


    /**
     * The default does nothing; override onPackOpened to receive the uuid of each card opened
     * after its shake.
     */
    public static class PackListener {
        public void onPackOpened(String packid) {

        }
    }

    public void setTopOffset(int topOffset) {
    }

    /**
     * Posts are dropped while paused. Each post carries its own data instance.
     */
    public void postPack(HBFInfo hbfInfo) {
        if (stopped) {
            return;
        }
        NewServiceRedPackData packData = new NewServiceRedPackData();
        packData.hbfInfo = hbfInfo;
        EventBus.getDefault().post(packData);
    }

    /**
     * Must alternate with pause, since EventBus throws when the same subscriber registers twice.
     */
    public void resume() {
        EventBus.getDefault().register(this);
        stopped = false;
    }

    /**
     * Unregistering stops onNewPack from receiving posts, and stopped makes postPack drop new
     * ones.
     */
    public void pause() {
        EventBus.getDefault().unregister(this);
        stopped = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPack(NewServiceRedPackData data) {
        addPackView(data.hbfInfo, null);
    }

    public void setListener(PackListener listener) {
        this.listener = listener;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}
