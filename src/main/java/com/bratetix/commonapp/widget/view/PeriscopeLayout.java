/*
 * Floats heart images up from the bottom-right corner and removes them when done. Constructors
 * start a background thread that loads nine heart bitmaps, builds one shared LayoutParams sized to
 * the first bitmap and sets the interpolator array last; onMeasure caches the layout size.
 * addHeart drops the call until the size is known and that thread has finished, then adds an
 * ImageView, runs a 500 ms fade-and-grow followed by a 3000 ms cubic Bézier climb to a random spot
 * on the top edge, and removes the view when the animation ends.
 */
package com.bratetix.commonapp.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {
    private LayoutParams heartParams;
    private int bitmapHeight;
    private int bitmapWidth;
    private Bitmap[] heartBitmaps;
    /**
     * Volatile and assigned last by the loader thread, so once addHeart sees it non-null, the
     * bitmaps array written earlier by that thread is visible too.
     */
    private volatile Interpolator[] interpolators;
    private Random random = new Random();
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Measured size cached in onMeasure; randomPoint and the start point depend on it, and both
     * stay 0 until the first measure.
     */
    private int width;
    private int height;

    public PeriscopeLayout(Context context) {
        super(context);
        loadHeartBitmaps();
    }

    // 设置动画
    private Animator buildAnimator(View target) {
        AnimatorSet scaleAnimator = createFadeScaleAnimator(target);
        ValueAnimator moveAnimator = createMoveAnimator(target);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(scaleAnimator);
        // The set runs the fade-scale first and the move only after it ends, so the heart sits at
        // the corner for its first 500 ms.
        set.playSequentially(scaleAnimator, moveAnimator);
        //使用不同的插值器
        set.setInterpolator(interpolators[random.nextInt(4)]);
        set.setTarget(target);

        return set;
    }

    private ValueAnimator createMoveAnimator(View target) {
        // Control points: the first has y in the upper half of the view because randomPoint
        // divides by 2, the second may lie anywhere.
        BezierEvaluator evaluator = new BezierEvaluator(randomPoint(2), randomPoint(1));
        // The start point is the heart's own top-left corner while aligned bottom-right, e.g. a
        // 1080x1920 layout with a 100x100 bitmap starts at (980, 1820).
        PointF pointF0 = new PointF(width - bitmapWidth, height - bitmapHeight);
        // End y is 0 and x is random across the width; nextInt needs a positive bound, which the
        // width check in addHeart provides.
        PointF pointF3 = new PointF(random.nextInt(getWidth()), 0);//结束位置，手机上方随机位置消失
        ValueAnimator moveAnimator = ValueAnimator.ofObject(evaluator, pointF0, pointF3);
        moveAnimator.addUpdateListener(new PositionUpdateListener(target));
        moveAnimator.setTarget(target);
        moveAnimator.setDuration(3000);
        return moveAnimator;
    }

    /**
     * 变大，透明变化
     */
    private AnimatorSet createFadeScaleAnimator(final View target) {
        // Alpha and both scales go from 0.2 to 1 together; during the move PositionUpdateListener
        // takes over alpha.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha, scaleX, scaleY);
        set.setTarget(target);
        return set;
    }

    private PointF randomPoint(int y) {
        PointF pow = new PointF();
        pow.x = (this.random.nextInt(this.width));

        // Integer division happens before the float assignment, e.g. nextInt(1920) returning 1501
        // with y = 2 gives 750.
        pow.y = (this.random.nextInt(this.height) / y);
        return pow;
    }

    private class RemoveViewListener extends AnimatorListenerAdapter {

        private View target;

        public RemoveViewListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Fires when the whole set ends, so each heart is removed once both stages finish.
            PeriscopeLayout.this.removeView(target);
        }
    }

    private class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF control1;
        private PointF control2;

        public BezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF start, PointF end) {
            float c = 1f - t;
            PointF pointF = new PointF();//结果
            // Cubic Bézier with weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3; at t = 0.5 they are
            // 0.125, 0.375, 0.375, 0.125, and t = 0 or 1 returns start or end exactly.
            pointF.x = start.x * c * c * c + 3 * t * c * c * control1.x + 3 * t * t * c * control2.x + end.x * t * t * t;//核心公式
            pointF.y = start.y * c * c * c + 3 * t * c * c * control1.y + 3 * t * t * c * control2.y + end.y * t * t * t;

            return pointF;
        }
    }

    /**
     * 加载爱心图片，从缓存加载
     */
    private void loadHeartBitmaps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                heartBitmaps = new Bitmap[9];

                Bitmap bit0 = BitmapCache.getInstance().getBitmap(R.drawable.heart0);
                Bitmap bit1 = BitmapCache.getInstance().getBitmap(R.drawable.heart1);
                Bitmap bit2 = BitmapCache.getInstance().getBitmap(R.drawable.heart2);
                Bitmap bit3 = BitmapCache.getInstance().getBitmap(R.drawable.heart3);
                Bitmap bit4 = BitmapCache.getInstance().getBitmap(R.drawable.heart4);
                Bitmap bit5 = BitmapCache.getInstance().getBitmap(R.drawable.heart5);
                Bitmap bit6 = BitmapCache.getInstance().getBitmap(R.drawable.heart6);
                Bitmap bit7 = BitmapCache.getInstance().getBitmap(R.drawable.heart7);
                Bitmap bit8 = BitmapCache.getInstance().getBitmap(R.drawable.heart8);

                heartBitmaps[0] = bit0;
                heartBitmaps[1] = bit1;
                heartBitmaps[2] = bit2;
                heartBitmaps[3] = bit3;
                heartBitmaps[4] = bit4;
                heartBitmaps[5] = bit5;
                heartBitmaps[6] = bit6;
                heartBitmaps[7] = bit7;
                heartBitmaps[8] = bit8;

                // Only heart0 sets the size, so every heart view gets that width and height
                // whichever bitmap it shows.
                bitmapHeight = bit0.getHeight();
                bitmapWidth = bit0.getWidth();
                // 定义动画执行区域
                heartParams = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);

                heartParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
                heartParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);

                //初始化插值器
                Interpolator[] loaded = new Interpolator[4];
                loaded[0] = linearInterpolator;
                loaded[1] = accelerateInterpolator;
                loaded[2] = decelerateInterpolator;
                loaded[3] = accelerateDecelerateInterpolator;
                interpolators = loaded;
            }
        }).start();
    }

    public void addHeart() {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (heartParams == null) {
            return;
        }
        if (interpolators == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        // Index 0 to 8 matches the nine bitmaps loaded; each heart picks one at random.
        imageView.setImageBitmap(heartBitmaps[random.nextInt(9)]);
        imageView.setLayoutParams(heartParams);
        addView(imageView);

        Animator animator = buildAnimator(imageView);

        animator.addListener(new RemoveViewListener(imageView));
        animator.start();
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public PositionUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            // Alpha is 1 minus the animated fraction, so the heart fades from fully opaque to
            // invisible as it reaches the end point.
            target.setAlpha(1.0f - animation.getAnimatedFraction());//设置透明度变化
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the guard in addHeart and the random positions; before the first measure both
        // are 0 and addHeart does nothing.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }


    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHeartBitmaps();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadHeartBitmaps();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadHeartBitmaps();
    }
}
