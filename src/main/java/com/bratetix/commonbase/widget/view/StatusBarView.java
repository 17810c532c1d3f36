/*
 * Vertical layout of two stacked child views: one sized to the status bar height and an optional
 * spacer below it. Attributes read in the constructors choose a background mode, whether the
 * spacer is used and whether the status view gets a foreground overlay. initViews then creates
 * both children at zero height. Heights and background are applied only when a caller invokes
 * updateLayout, so both children stay zero-height until then.
 */
package com.bratetix.commonbase.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bratetix.commonbase.R;

/**
 * 状态栏占位视图：上方为状态栏高度的占位，下方为可选的额外占位;
 */

public class StatusBarView extends LinearLayout {

    /**
     * Expected values of the sbv_mode attribute; any other integer leaves the background unchanged
     * in updateLayout.
     */
    private static final int MODE_COLOR = 1;
    private static final int MODE_DARK = 2;
    private static final int MODE_TRANSPARENT = 3;
    /**
     * The single-Context constructor skips readAttributes. There, mode stays colour while
     * needExtraPadding and needForeground stay false, even though their attribute defaults are
     * true.
     */
    int mode = MODE_COLOR;
    private View statusView;
    private View extraView;
    private boolean needExtraPadding;
    private boolean needForeground;

    public StatusBarView(Context context) {
        super(context);
        initViews();
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Must run after readAttributes, since it reads needForeground. The foreground is applied only
     * on API 23 and above, where View.setForeground exists.
     */
    private void initViews() {
        // The extra view sits below the status view, so their heights add up.
        setOrientation(VERTICAL);
        statusView = new View(getContext());
        // Passing one plain ViewGroup.LayoutParams to both addView calls still gives each child
        // its own LinearLayout.LayoutParams, because LinearLayout converts it. updateLayout can
        // therefore size each child on its own.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (needForeground) {
                statusView.setForeground(getResources().getDrawable(R.color.base_statusbar_foreground));
            }
        }
        statusView.setBackgroundColor(getResources().getColor(R.color.transparent));
        addView(statusView, lp);

        extraView = new View(getContext());
        extraView.setBackgroundColor(getResources().getColor(R.color.transparent));
        addView(extraView, lp);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Absent attributes default to colour mode, spacer on and foreground on. recycle returns
        // the TypedArray to its pool, so it must not be read afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusBarView, defStyleAttr, defStyleRes);
        mode = a.getInteger(R.styleable.StatusBarView_sbv_mode, MODE_COLOR);
        needExtraPadding = a.getBoolean(R.styleable.StatusBarView_sbv_need_extra, true);
        needForeground = a.getBoolean(R.styleable.StatusBarView_sbv_need_fore, true);
        a.recycle();
    }

    /**
     * Sets the status child to statusBarHeight and the spacer to toolbarHeight, or to 0 when the
     * spacer is disabled. For example, 72 and 168 give 240 pixels in total with the spacer and 72
     * without it. Both children are transparent, so the mode decides what shows through. Colour
     * mode paints this layout with the given color, dark mode with black, and transparent mode
     * keeps whatever background was already set.
     */
    public void updateLayout(int color, int statusBarHeight, int toolbarHeight) {
        ViewGroup.LayoutParams lpStatus = statusView.getLayoutParams();
        lpStatus.height = statusBarHeight;
        statusView.setLayoutParams(lpStatus);

        ViewGroup.LayoutParams lpExtra = extraView.getLayoutParams();
        if (needExtraPadding) {
            lpExtra.height = toolbarHeight;
        } else {
            lpExtra.height = 0;
        }
        extraView.setLayoutParams(lpExtra);

        boolean needBackground = false;
        switch (mode) {
            case MODE_COLOR:
                needBackground = true;
                break;
            case MODE_DARK:
                color = Color.BLACK;
                needBackground = true;
                break;
            case MODE_TRANSPARENT:
                needBackground = false;
                break;
            default:
        }
        if (needBackground) {
            setBackgroundColor(color);
        }
    }

}
