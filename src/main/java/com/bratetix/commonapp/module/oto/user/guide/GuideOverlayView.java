/*
 * Runs a three-step tap-through overlay that points at up to three target views. The layout
 * holding the three guide images is inflated into the view, which then starts hidden and must be
 * made visible by the caller. positionGuides reads measured widths and heights, so it gives useful
 * positions only after layout; it places each image and shows the first. Each tap on the overlay
 * moves to the next image and reports onNext, or onFinish once the step count is reached.
 */
package com.bratetix.commonapp.module.oto.user.guide;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

public class GuideOverlayView extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks are no-op methods on a class rather than an interface, so a caller overrides only
     * the ones it needs.
     */
    public static class GuideListener {
        public void onFinish() {

        }

        public void onNext() {

        }
    }

    private ImageView firstGuideImage;
    private ImageView secondGuideImage;
    private ImageView thirdGuideImage;
    /**
     * onClick compares the tap count against this, so with 3 the third tap reports onFinish.
     */
    private int stepCount = 3;//几步完成
    /**
     * Counts taps and is never reset, so every tap after the third reports onFinish again.
     */
    private int currentStep = 0;//当前引导步骤
    private GuideListener listener;

    public GuideOverlayView(Context context) {
        super(context);
        initViews();
    }

    public GuideOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GuideOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuideOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the returned root is this view and the images are found among
        // its children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_otouser_guide, this, true);
        firstGuideImage = root.findViewById(R.id.iv_guide_1);
        secondGuideImage = root.findViewById(R.id.iv_guide_2);
        thirdGuideImage = root.findViewById(R.id.iv_guide_3);
        setOnClickListener(this);
        setVisibility(View.INVISIBLE);
    }

    public void positionGuides(View... views) {
        if (views != null) {
            int length = views.length;
            if (length > 0) {
                //放第一组到第一个引导view上方
                View first = views[0];
                float viewTopY = DisplayUtil.getViewTopY(first);
                // Puts the image's right edge at the overlay's horizontal center: width 1080 and
                // image 300 give x = 240, spanning 240 to 540; an image wider than half the
                // overlay is clamped to 0.
                float x = (getWidth() / 2 - firstGuideImage.getWidth());
                if (x < 0) {
                    x = 0;
                }
                firstGuideImage.setTranslationX(x);
                // Lifting by the image height makes the image's bottom edge meet the target's top.
                firstGuideImage.setTranslationY(viewTopY - firstGuideImage.getHeight());
            }

            if (length > 1) {
                //放第二组到第二个的下方
                View second = views[1];
                float viewBottomY = DisplayUtil.getViewBottomY(second);
                // Puts the image's right edge at the target's left edge, clamped so it never
                // starts left of 0.
                float x = (DisplayUtil.getViewLeftX(second) - secondGuideImage.getWidth());
                if (x < 0) {
                    x = 0;
                }
                secondGuideImage.setTranslationX(x);
                secondGuideImage.setTranslationY(viewBottomY);
            }

            if (length > 2) {
                //放第三组到第三个的上方
                View second = views[2];
                float viewTopY = DisplayUtil.getViewTopY(second);
                // Only the vertical offset is set; the third image keeps its layout position
                // horizontally.
                thirdGuideImage.setTranslationY(viewTopY - thirdGuideImage.getHeight());
            }

        }

        // The first image is shown even when views is null or empty, in which case it stays at its
        // layout position.
        firstGuideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tap 1 swaps image 1 for 2 and tap 2 swaps 2 for 3; later taps change no images.
        currentStep++;
        if (currentStep == 1) {
            firstGuideImage.setVisibility(View.INVISIBLE);
            secondGuideImage.setVisibility(View.VISIBLE);
        } else if (currentStep == 2) {
            secondGuideImage.setVisibility(View.INVISIBLE);
            thirdGuideImage.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            // With stepCount 3, taps 1 and 2 report onNext and tap 3 reports onFinish; without a
            // listener the images still advance.
            if (currentStep >= stepCount) {
                listener.onFinish();
            } else {
                listener.onNext();
            }
        }
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }
}
