/*
 * Full-size overlay that inflates the guide layout, starts INVISIBLE and counts taps anywhere on
 * itself. showGuide places the guide image and makes it visible, but it does not change this
 * view's own visibility, so the view itself still has to be made visible. Each tap increases
 * clickCount and calls the listener's onNext until clickCount reaches steps, then calls onFinish
 * on that tap and every later one.
 */
package com.bratetix.commonapp.module.livelist.hot.guide;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;

public class HotGuideView extends RelativeLayout implements View.OnClickListener {
    private ImageView guideImage;
    /**
     * With steps at 1, the first tap already reaches it and goes straight to onFinish.
     */
    private int steps = 1;
    private int clickCount = 0;
    private HotGuideListener listener;

    public HotGuideView(Context context) {
        super(context);
        initView();
    }


    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_guide, this, true);
        guideImage = (ImageView) findViewById(R.id.iv_guide_1);
        this.setOnClickListener(this);
        this.setVisibility(INVISIBLE);
    }

    public void showGuide() {
        // The width is halved with integer division before the image width is subtracted: a 1080
        // view and a 300 image give 240. Before layout both widths are 0, which gives 0.
        float move = getWidth() / 2 - guideImage.getWidth();
        if (move < 0) {
            move = 0;
        }
        guideImage.setTranslationX(move);
        guideImage.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        clickCount++;
        // Taps are counted even with no listener, so a listener set later sees the count reached
        // so far.
        if (listener != null) {
            if (clickCount >= steps) {
                listener.onFinish();
            } else {
                listener.onNext();
            }
        }
    }

    public void setListener(HotGuideListener listener) {
        this.listener = listener;
    }

    public HotGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public HotGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Default methods are empty, so a subclass overrides only the callbacks it needs.
     */
    public static class HotGuideListener {
        public void onNext() {

        }

        public void onFinish() {

        }
    }
}
