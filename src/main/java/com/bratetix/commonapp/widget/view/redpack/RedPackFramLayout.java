/*
 * Stacks pack cards over the screen, spreads them out horizontally, and shakes a card before
 * reporting it as opened. sendRedPack wraps an HBFInfo in NewRedPackData and posts it on EventBus.
 * onNewPack then builds the card on the main thread, so cards appear only while register is in
 * effect, and every registered instance adds one. Closing or opening a card removes it and reruns
 * layoutRedPacks. unregister sets released, so sendRedPack stops posting until register is called
 * again.
 */
package com.bratetix.commonapp.widget.view.redpack;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.live.entity.HBFInfo;

import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPackFramLayout extends FrameLayout {

    private NewRedPackData newRedPackData = new NewRedPackData();

    // true once unregistered; no more packs are posted then
    private boolean released = false;

    private RedPackClickListener clickListener;
    private int packCount;

    public RedPackFramLayout(Context context) {
        super(context);
    }

    /**
     * New cards are inserted at index 0, which FrameLayout draws first, so each new card sits
     * beneath the cards already shown.
     */
    private void addRedPackView(final HBFInfo hbfInfo, RedPackClickListener clickListener) {
        final View redpackview = LayoutInflater.from(getContext()).inflate(R.layout.layout_redpack, this, false);
        TextView openView = redpackview.findViewById(R.id.tv_open);
        TextView nameView = redpackview.findViewById(R.id.tv_name);
        TextView contentView = redpackview.findViewById(R.id.tv_content);
        ImageView bgView = redpackview.findViewById(R.id.iv_bg);
        ImageView avatarView = redpackview.findViewById(R.id.iv_avatar);
        ImageView closeView = redpackview.findViewById(R.id.iv_close);

        bgView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.redpackbg));
        if (avatarView != null) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), avatarView, ApiUrls.avatarUrl(hbfInfo.getFromid(), hbfInfo.getAvatartime()));
        }
        if (nameView != null) {
            nameView.setText(hbfInfo.getFromname());
        }
        if (contentView != null) {
            contentView.setText(hbfInfo.getWord());
        }

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes the card without notifying the listener.
                removeView(redpackview);
                layoutRedPacks();
            }
        });

        openView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that repeated taps can't start a second shake and a second open
                // callback.
                v.setEnabled(false);
                openRedPack(redpackview, hbfInfo);
            }
        });
        // The card is a fixed 251x359 dp, and layoutRedPacks uses the same 251 dp width for its
        // spacing.
        LayoutParams lp = new LayoutParams(DisplayUtil.dip2px(251, getContext()), DisplayUtil.dip2px(359, getContext()));
        lp.gravity = Gravity.CENTER;
        redpackview.setLayoutParams(lp);
        addView(redpackview, 0);
        layoutRedPacks();
    }


    private void openRedPack(final View redpackview, final HBFInfo info) {
        float startX = redpackview.getTranslationX();
        int disance = 20;
        // Sixteen keyframes swing the card 20 px left and right of its current offset, four times
        // over 1000 ms, about 250 ms per swing.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(redpackview, "translationX", startX - disance, startX + 0, startX + disance, startX + 0, startX - disance, startX + 0, startX + disance, startX + 0, startX - disance, startX + 0, startX + disance, startX + 0, startX - disance, startX + 0, startX + disance, startX + 0).setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The card may have been closed during the shake; in that case no open is
                // reported.
                if (redpackview.getParent() != RedPackFramLayout.this) {
                    return;
                }
                if (clickListener != null) {
                    // Uses the clickListener field set by setListener and reports the pack's uuid.
                    clickListener.onRedPackOpened(info.getUuid());
                }

                removeView(redpackview);
                layoutRedPacks();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();


    }

    private void layoutRedPacks() {
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
        // center holds the full screen width in pixels, not its midpoint.
        float center = dm.widthPixels;

        float per = DisplayUtil.dip2px(251.0F, getContext());
        // Horizontal room left for offsets once one card width is taken out.
        float totalWidth = center - per;

        int count = getChildCount();
        if (count == 0) {
            return;
        }

        // A single card stays centered.
        if (count == 1) {
            View child = getChildAt(0);
            child.setTranslationX(0);
            return;
        }
        // Cards are spaced evenly from +totalWidth/2 at index 0 down to -totalWidth/2 at the last
        // index, so the newest card is rightmost. For example, a 1080 px screen and a 753 px card
        // give totalWidth 327, and three cards sit at 163.5, 0 and -163.5 px.
        float line = totalWidth / (count - 1);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            float x = totalWidth / 2 - i * line;
            child.setTranslationX(x);
        }
    }


    public void setListener(RedPackClickListener li) {
        // Only the first listener set is kept; later calls are ignored.
        if (clickListener == null) {
            clickListener = li;
        }
    }

    public void sendRedPack(HBFInfo info) {
        if (released) {
            return;
        }
        // A new object per post, so each delivery carries its own HBFInfo.
        newRedPackData = new NewRedPackData();
        newRedPackData.hbfInfo = info;
        EventBus.getDefault().post(newRedPackData);
    }

    public void register() {
        EventBus.getDefault().register(this);
        // Clears released, so packs can be posted again after an earlier unregister.
        released = false;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        released = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPack(NewRedPackData data) {
        // Runs on the main thread because it adds views.
        addRedPackView(data.hbfInfo, null);
    }

    public RedPackFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPackFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View topView;

    public void setBottomY(int bottomY) {

    }

    public void setTopView(View topview) {
        this.topView = topview;
    }

    /**
     * No-op default; subclasses override onRedPackOpened to receive the opened pack's uuid.
     */
    public static class RedPackClickListener {
        public void onRedPackOpened(String uid) {

        }
    }
}
