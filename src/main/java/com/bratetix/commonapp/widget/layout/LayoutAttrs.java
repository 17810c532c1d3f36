/*
 * Holds layout values parsed from the AttrLinearLayout styleable, whatever the host layout type,
 * and exposes them through getters. readAttributes is the only writer: each Attr layout calls it
 * once from its XML constructors, so until then all fields sit at Java defaults rather than the
 * coded fallbacks. Sizes read with getDimensionPixelSize arrive in pixels, while counts, modes and
 * spacing are plain integers, and several fields use -1 to mean not declared.
 */
package com.bratetix.commonapp.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.bratetix.commonapp.R;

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
    private int itemWidth;//子项宽度-- ATTR
    private int itemHeight;//子项高度-- ATTR
    private int itemSpace;//子项间距-- ATTR
    private int spaceType;//间距计算方式-- ATTR
    private int spanCount;//列数(网格)-- ATTR
    private int spanIndex;//索引-- ATTR
    private int mTotal;//mtotal-- ATTR
    private int nTotal;//ntotal-- ATTR
    private int layoutType;//布局类型-- ATTR
    private int listMode;//列表模式,1为网格-- ATTR
    private int mode;//模式-- ATTR
    private int maxCount;//最大数量-- ATTR
    private int minPicCount;//最少图片数-- ATTR
    private boolean attrLayout;//是否使用自定义属性布局-- ATTR
    private boolean clickDisabled;//禁止点击-- ATTR
    private boolean customSpace;//自定义间距-- ATTR
    private boolean fixedSize;//固定尺寸-- ATTR
    private boolean measureSpace;//测量间距-- ATTR
    private boolean needXfer;//头像是否需要xfer裁剪-- ATTR
    private boolean simpleMode;//简洁模板-- ATTR
    private boolean widthFixed;//固定宽度-- ATTR
    private int visibility;//布局中声明的可见性-- ATTR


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

    /**
     * -1 when la_maxSize is not declared, otherwise a pixel size.
     */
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
     * A declared ratio such as la_ratio="1.5" gives true and an omitted one (-1) gives false; an
     * object that never ran readAttributes also reports true, since its ratio is still 0.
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
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AttrLinearLayout, defStyle, defStyle2);
        // getInteger keeps spacing as a raw number with no density scaling, unlike minSize and
        // maxSize below, which come back in pixels.
        spacing = a.getInteger(R.styleable.AttrLinearLayout_la_spacing, 0);
        orientation = a.getInteger(R.styleable.AttrLinearLayout_la_orientation, 0);
        gravity = a.getInteger(R.styleable.AttrLinearLayout_la_gravity, 0);
        // Fallbacks when nothing declares a value: 3 columns, direction 1 and 9 lines.
        columns = a.getInteger(R.styleable.AttrLinearLayout_la_columns, 3);
        direction = a.getInteger(R.styleable.AttrLinearLayout_la_direction, 1);
        maxLines = a.getInteger(R.styleable.AttrLinearLayout_la_maxLines, 9);
        // -1 marks the ratio as absent; hasRatio() tests for it.
        ratio = a.getFloat(R.styleable.AttrLinearLayout_la_ratio, -1f);
        clipped = a.getBoolean(R.styleable.AttrLinearLayout_la_clipped, false);
        fillParent = a.getBoolean(R.styleable.AttrLinearLayout_la_fillParent, false);
        scrollable = a.getBoolean(R.styleable.AttrLinearLayout_la_scrollable, false);
        // getDimensionPixelSize converts dp or sp to whole pixels, e.g. 10dp at density 3 gives
        // 30; -1 marks that no maximum is declared.
        maxSize = a.getDimensionPixelSize(R.styleable.AttrLinearLayout_la_maxSize, -1);
        minSize = a.getDimensionPixelSize(R.styleable.AttrLinearLayout_la_minSize, 0);
        // Skin values read by the screens that use an Attr layout. Negative sizes and counts mean
        // "not set".
        itemWidth = a.getDimensionPixelSize(R.styleable.AttrLinearLayout_la_itemWidth, -1);
        itemHeight = a.getDimensionPixelSize(R.styleable.AttrLinearLayout_la_itemHeight, -1);
        itemSpace = a.getDimensionPixelSize(R.styleable.AttrLinearLayout_la_itemSpace, -1);
        spaceType = a.getInteger(R.styleable.AttrLinearLayout_la_spaceType, -1);
        spanCount = a.getInteger(R.styleable.AttrLinearLayout_la_spanCount, -1);
        spanIndex = a.getInteger(R.styleable.AttrLinearLayout_la_spanIndex, -1);
        mTotal = a.getInteger(R.styleable.AttrLinearLayout_la_mTotal, -1);
        nTotal = a.getInteger(R.styleable.AttrLinearLayout_la_nTotal, -1);
        // Unlike the item fields above, these modes fall back to 0 and maxCount to 1, so an
        // undeclared value cannot be told apart from an explicit 0 or 1.
        layoutType = a.getInteger(R.styleable.AttrLinearLayout_la_layoutType, 0);
        listMode = a.getInteger(R.styleable.AttrLinearLayout_la_listMode, 0);
        mode = a.getInteger(R.styleable.AttrLinearLayout_la_mode, 0);
        maxCount = a.getInteger(R.styleable.AttrLinearLayout_la_maxCount, 1);
        minPicCount = a.getInteger(R.styleable.AttrLinearLayout_la_minPicCount, 0);
        attrLayout = a.getBoolean(R.styleable.AttrLinearLayout_la_attrLayout, false);
        clickDisabled = a.getBoolean(R.styleable.AttrLinearLayout_la_clickDisabled, false);
        customSpace = a.getBoolean(R.styleable.AttrLinearLayout_la_customSpace, false);
        fixedSize = a.getBoolean(R.styleable.AttrLinearLayout_la_fixedSize, false);
        measureSpace = a.getBoolean(R.styleable.AttrLinearLayout_la_measureSpace, false);
        needXfer = a.getBoolean(R.styleable.AttrLinearLayout_la_needXfer, false);
        simpleMode = a.getBoolean(R.styleable.AttrLinearLayout_la_simpleMode, false);
        widthFixed = a.getBoolean(R.styleable.AttrLinearLayout_la_widthFixed, false);
        // android:visibility is stored as 0/1/2 (visible/invisible/gone).
        int visibilityIndex = a.getInt(R.styleable.AttrLinearLayout_android_visibility, 0);
        // Any index other than 1 or 2, including the missing-attribute fallback 0, maps to
        // View.VISIBLE; gone, stored as 2, maps to View.GONE.
        visibility = visibilityIndex == 1 ? View.INVISIBLE : (visibilityIndex == 2 ? View.GONE : View.VISIBLE);
        // All values are copied into fields before recycle, after which the TypedArray must not be
        // read.
        a.recycle();
    }

    /**
     * Pixel width from la_itemWidth, or -1 when none is declared.
     */
    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemSpace() {
        return itemSpace;
    }

    /**
     * Unset itemSpace is -1, so 0 counts as set.
     */
    public boolean hasItemSpace() {
        return itemSpace >= 0;
    }

    public int getSpaceType() {
        return spaceType;
    }

    public int getSpanCount() {
        // Returns -1 when la_spanCount is absent, a value that is not a usable column count.
        return spanCount;
    }

    public int getSpanIndex() {
        return spanIndex;
    }

    public int getMTotal() {
        return mTotal;
    }

    public int getNTotal() {
        return nTotal;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getListMode() {
        return listMode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 1 when la_maxCount is not declared in XML, 0 if readAttributes never ran.
     */
    public int getMaxCount() {
        return maxCount;
    }

    public int getMinPicCount() {
        return minPicCount;
    }

    public boolean isAttrLayout() {
        return attrLayout;
    }

    public boolean isClickDisabled() {
        return clickDisabled;
    }

    public boolean isCustomSpace() {
        return customSpace;
    }

    public boolean isFixedSize() {
        return fixedSize;
    }

    public boolean isMeasureSpace() {
        return measureSpace;
    }

    public boolean isNeedXfer() {
        return needXfer;
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    public boolean isWidthFixed() {
        return widthFixed;
    }

    /**
     * The visibility the layout declares (View.VISIBLE when it declares none).
     */
    public int getVisibility() {
        return visibility;
    }

    private void setup() {

    }

    public boolean isScrollable() {
        return scrollable;
    }


}
