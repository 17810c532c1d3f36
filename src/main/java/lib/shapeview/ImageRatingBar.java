/*
 * Shows a rating as a row of square star images laid out by ConstraintLayout. Icons, star count
 * and starting rating come from XML attributes. setup() then builds the stars through setMax,
 * which ends by painting them through setProgress. setMax rebuilds the row when the count changes,
 * while setProgress only swaps each star's drawable. The no-attribute constructor leaves the count
 * at 0, so no stars exist until setMax gets a positive value.
 */
package lib.shapeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ImageView 星星评分的RatingBar
 */
public class ImageRatingBar extends ConstraintLayout {
    private Drawable emptyIcon;
    private Drawable halfIcon;
    private Drawable fullIcon;
    /**
     * 评分范围
     */
    private int maxRating;
    /**
     * 评分结果
     */
    private float progress;
    /**
     * Last rating painted. setProgress compares against it to skip repaints, and setMax sets it to
     * NaN so the next call always repaints, since NaN equals nothing.
     */
    private float storedProgress;
    /**
     * Number of stars setProgress walks. Whenever it is positive, it equals the length of stars.
     */
    private int ratingCount;
    private ImageView stars[];

    public ImageRatingBar(Context context) {
        super(context);
        setup();
    }

    public ImageRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0, 0);
        setup();
    }

    public ImageRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr, 0);
        setup();
    }

    public ImageRatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageRatingBar, defStyleAttr, defStyleRes);

        emptyIcon = a.getDrawable(R.styleable.ImageRatingBar_srb_icon_empty);
        halfIcon = a.getDrawable(R.styleable.ImageRatingBar_srb_icon_half);
        fullIcon = a.getDrawable(R.styleable.ImageRatingBar_srb_icon_full);
        maxRating = a.getInteger(R.styleable.ImageRatingBar_srb_max, 0);
        progress = a.getFloat(R.styleable.ImageRatingBar_srb_progress, 0);

        a.recycle();
    }

    private void setup() {
        setMax(maxRating);
    }

    public void setMax(int maxCount) {
        // Returns early when the count is unchanged, so the constructor call with the default 0
        // does nothing. A count of 0 or less stores the value but leaves any existing star views
        // in place.
        if (ratingCount == maxCount) {
            return;
        }
        maxRating = maxCount;
        ratingCount = maxRating;
        if (ratingCount <= 0) {
            return;
        }
        removeAllViews();
        stars = new ImageView[ratingCount];
        for (int i = 0; i < ratingCount; i++) {
            ImageView iView = new ImageView(getContext());
            // Ids are set to the star index plus one so neighbours can refer to each other as i and
            // i + 2 below.
            iView.setId(i + 1);
            iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iView.setImageDrawable(emptyIcon);
            // Width and height 0 mean match-constraints. The height takes the parent's full height
            // through the percent below, and the width follows from the 1:1 ratio. Chain style 1
            // is ConstraintLayout's spread-inside, so the first and last star sit on the parent's
            // edges.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            // 高度缩放
            params.matchConstraintPercentHeight = 1;
            // 锁定宽高比为1：1
            params.dimensionRatio = "w,1:1";
            // 左/右对齐模式
            params.horizontalChainStyle = 1;
            // 垂直居中
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.verticalBias = 0.5f;

            if (i == 0) {
                // 左对齐
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                // 左对齐前一个星星
                params.leftToRight = i;
            }
            if (i == ratingCount - 1) {
                // 右对齐
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                // 右对齐后一个星星
                params.rightToLeft = i + 2;
            }
            addView(iView, params);
            stars[i] = iView;
        }
        // Forces the setProgress below to paint the new ImageViews even if the rating has not
        // changed.
        storedProgress = Float.NaN;
        setProgress(progress);
    }

    public void setProgress(float rating) {
        if (storedProgress == rating) {
            return;
        }
        progress = rating;
        storedProgress = progress;

        // A star is full when the rating reaches its end, half when the rating falls inside it,
        // and empty otherwise. With 5 stars and 2.5, stars 0 and 1 are full, star 2 is half, and
        // stars 3 and 4 are empty. A rating of 2.1 also gives star 2 the half icon.
        for (int i = 0; i < ratingCount; i += 1) {
            if (storedProgress > i) {
                if (storedProgress < i + 1) {
                    stars[i].setImageDrawable(halfIcon);
                } else {
                    stars[i].setImageDrawable(fullIcon);
                }
            } else {
                stars[i].setImageDrawable(emptyIcon);
            }
        }
    }
}
