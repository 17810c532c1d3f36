package com.bratetix.commonapp.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;

/**
 * Parsed values of the AttrLinearLayout styleable, shared by all the Attr layouts.
 */
public class LayoutAttrs {
    public static final int ORIENT_VERTICAL_TOP = 0;
    public static final int ORIENT_VERTICAL_BOTTOM = 1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int SIDE_LEFT = 0;
    public static final int SIDE_RIGHT = 1;
    private int orientation; //方向--- ATTR
    private float ratio;//比例--- ATTR
    private int gravity;//对齐方式--- ATTR
    private int spacing;//间距--- ATTR
    private int minSize;//最小尺寸--- ATTR
    private int maxSize;//最大尺寸--- ATTR
    private int columns;//列数--- ATTR
    private int maxLines;//行数--- ATTR
    private boolean clipped;//--- ATTR
    private boolean fillParent;//是否填充父容器--- ATTR
    private boolean scrollable;//是否可滚动-- ATTR
    private int direction;// 方向-- ATTR


    public int getDirection() {
        return direction;
    }


    public int getOrientation() {
        return orientation;
    }

    public int getColumns() {
        return columns;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getGravity() {
        return gravity;
    }

    public float getRatio() {
        return ratio;
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * The XML default of -1 makes this false. A ratio of exactly 0 still counts as set.
     */
    public boolean hasRatio() {
        return ratio >= 0;
    }

    public boolean isClipped() {
        return clipped;
    }

    public boolean isFillParent() {
        return fillParent;
    }


    public void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        // 第三个参数，是一个默认值，当在对应的style文件中找不到对应的值时，才会用到这个默认值
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AttrLinearLayout, defStyle, 0);
        // Indexes are positions in R.styleable.AttrLinearLayout and must follow its attribute
        // order. Reordering the styleable shifts every read here.
        spacing = a.getInteger(9, 0);
        orientation = a.getInteger(1, 0);
        gravity = a.getInteger(10, 0);
        columns = a.getInteger(3, 3);
        direction = a.getInteger(7, 1);
        maxLines = a.getInteger(6, 9);
        // Defaults mark absent values: ratio -1 makes hasRatio false, and maxSize is -1 when
        // unset.
        ratio = a.getFloat(11, -1f);
        clipped = a.getBoolean(0, false);
        fillParent = a.getBoolean(2, false);
        scrollable = a.getBoolean(8, false);
        maxSize = a.getDimensionPixelSize(5, -1);
        minSize = a.getDimensionPixelSize(4, 0);
        // The TypedArray must not be read after recycle, so every read stays above this line.
        a.recycle();
    }

    private void setup() {

    }

    public boolean isScrollable() {
        return scrollable;
    }


}
