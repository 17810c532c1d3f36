/*
 * Turns a width-to-height ratio from XML into exact measure specs for the view classes that own a
 * helper. loadAttributes reads the ratio and which side is the base. measure then derives the
 * other side as base times ratio and returns both as EXACTLY specs. When no positive ratio is set,
 * it hands back the incoming specs.
 */
package lib.shapeview.autosize;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import lib.shapeview.R;

/**
 * 自动计算宽&高等比例，确保有一个是确定的
 */
public class AutoSizeHelper {
    private static final int BASE_TYPE_WIDTH = 0;
    private static final int BASE_TYPE_HEIGHT = 1;
    private int baseType = BASE_TYPE_WIDTH;
    private float ratio = 0;
    /**
     * Two-entry array of width and height specs, created on the first measure and then reused.
     * Every call returns the same array and overwrites what the previous call returned.
     */
    private int[] sizes;

    public void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.View, defStyleAttr,
            defStyleRes);

        ratio = a.getFloat(R.styleable.View_atsize_ratio, 0);
        baseType = a.getInteger(R.styleable.View_atsize_base_type, BASE_TYPE_WIDTH);

        a.recycle();
    }

    /**
     * 默认不限制测量的最大尺寸
     */
    public int[] measureDefault(ViewGroup.LayoutParams layoutParams, int widthMeasureSpec,
                                int heightMeasureSpec) {
        return measure(layoutParams, widthMeasureSpec, heightMeasureSpec, Integer.MAX_VALUE,
            Integer.MAX_VALUE);
    }


    public int[] measure(ViewGroup.LayoutParams layoutParams, int widthMeasureSpec, int heightMeasureSpec,
                         int maxWidth, int maxHeight) {
        if (null == sizes) {
            sizes = new int[2];
            sizes[0] = widthMeasureSpec;
            sizes[1] = heightMeasureSpec;
        }

        if (ratio > 0) {
            int layoutWidth = layoutParams.width;
            int layoutHeight = layoutParams.height;
            int width;
            int height;

            // The ratio only applies when the other side has no fixed size. MATCH_PARENT and
            // WRAP_CONTENT are negative, so they count as not fixed. Example: base width, layout
            // width 200 and ratio 0.5 give height 100.
            if (baseType == BASE_TYPE_WIDTH && layoutHeight <= 0) {
                if (layoutWidth > 0) {
                    width = layoutWidth;
                } else {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                }
                // Clamps the base side to the caller's maximum before deriving the other side, so
                // the result still keeps the ratio.
                if (width > maxWidth) {
                    width = maxWidth;
                }

                height = (int) ((float) width * ratio);
            } else if (baseType == BASE_TYPE_HEIGHT && layoutWidth <= 0) {
                if (layoutHeight > 0) {
                    height = layoutHeight;
                } else {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                }

                if (height > maxHeight) {
                    height = maxHeight;
                }
                width = (int) ((float) height * ratio);
            } else {
                // When the non-base side already has a fixed layout size, the layout params are
                // used; a MATCH_PARENT or WRAP_CONTENT side takes its measure spec size.
                width = layoutWidth >= 0 ? layoutWidth
                    : View.MeasureSpec.getSize(widthMeasureSpec);
                height = layoutHeight >= 0 ? layoutHeight
                    : View.MeasureSpec.getSize(heightMeasureSpec);
            }

            // Both sides become EXACTLY specs, so the owning view's super.onMeasure takes these
            // sizes as given.
            sizes[0] = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            sizes[1] = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            sizes[0] = widthMeasureSpec;
            sizes[1] = heightMeasureSpec;
        }

        return sizes;
    }
}
