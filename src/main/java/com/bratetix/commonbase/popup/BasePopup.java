/*
 * Wraps a PopupWindow that is built lazily: every show, dismiss and getPopupWindow call runs
 * create() first if no window exists yet. create() runs hooks in a fixed order: onPreCreate,
 * initConfig (where subclasses set layout, size, focus and touch), onPrepare, inflation,
 * onCreated, building the window with a transparent background, then initContentViews,
 * onViewReady, bindEvents and onAfterShow. Size, focus and outside-touch values are read only when
 * the window is built, so setters called after create() do not change the existing window.
 */
package com.bratetix.commonbase.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.activity.abs.AbsActivity;

import lib.util.DisplayUtil;

public abstract class BasePopup {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * -1 means no layout resource, so the content view must come from setContentView instead.
     */
    private int layoutResId = -1;

    private int width = LayoutParams.WRAP_CONTENT;
    private int height = LayoutParams.WRAP_CONTENT;
    private boolean focusable = true;
    private boolean outsideTouchable = true;

    public BasePopup(Context context) {
        this.context = context;
    }

    /**
     * Works only when the context is an AbsActivity; otherwise the cast fails, the exception is
     * swallowed, and no toast appears.
     */
    public void showToast(String txt) {
        try {
            AbsActivity activity = (AbsActivity) getContext();
            activity.showToastShort(txt);
        } catch (Exception e) {

        }
    }

    public void create() {
        onPreCreate();
        initConfig();
        onPrepare();
        // With no layout id, contentView keeps whatever setContentView gave it, which may still be
        // null.
        if (layoutResId != -1) {
            contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        }
        onCreated();
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_transparent));

        // Runs after the window exists, so subclasses can reach both the views and getPopupWindow
        // without causing a second create().
        initContentViews(contentView);
        onViewReady();
        bindEvents();
        onAfterShow();
    }

    protected void onPreCreate() {

    }

    protected abstract void initConfig();

    protected void onPrepare() {

    }

    protected abstract void initContentViews(View contentView);

    protected void onViewReady() {

    }

    protected abstract void bindEvents();

    protected void onAfterShow() {

    }

    /**
     * A popup that was never shown still goes through create() and all its hooks before the
     * dismiss.
     */
    public void dismissPopup() {

        if (popupWindow == null) {
            create();
        }
        popupWindow.dismiss();
    }

    public Context getContext() {
        return context;
    }

    public PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            create();
        }
        return popupWindow;
    }

    public void onCreated() {

    }

    public void setLayoutRes(int layoutResID) {
        this.layoutResId = layoutResID;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }


    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setHeightRatio(float ratio) {
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
        // The cast truncates: a ratio of 0.45 on a 2000-pixel-high display gives height 900.
        this.height = (int) (dm.heightPixels * ratio);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    // Not cancelable: outside touches and focus are both disabled
    public void setOutsideCancelable(boolean canceled) {
        if (!canceled) {
            setOutsideTouchable(false);
            setFocusable(false);
        } else {
            // Passing true turns only outside touch back on, and only when both flags are off;
            // focus stays off.
            if (!focusable && !outsideTouchable) {
                setOutsideTouchable(true);
            }
        }
    }

    public void setOutsideTouchable(boolean touchable) {
        this.outsideTouchable = touchable;
    }

    public void setWidthRatio(float ratio) {
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
        // For example, 0.8 on a 1080-pixel-wide display gives width 864.
        this.width = (int) (dm.widthPixels * ratio);
    }

    public void setWidth(int width) {

        this.width = width;
    }

    public void showAsDropDown(View anchor) {
        if (popupWindow == null) {
            create();
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDownWithOffset(View anchor, int xoff, int yoff) {
        if (popupWindow == null) {
            create();
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * The gravity overload of showAsDropDown came in a later API level, so the NewApi lint check
     * is suppressed.
     */
    @SuppressLint("NewApi")
    public void showAsDropDownWithGravity(View anchor, int xoff, int yoff, int gravity) {
        if (popupWindow == null) {
            create();
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow == null) {
            create();
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Same cast and swallowed failure as showToast, but it uses the long toast.
     */
    public void showAlert(String txt) {
        try {
            AbsActivity activity = (AbsActivity) getContext();
            activity.showToastLong(txt);
        } catch (Exception e) {

        }
    }


}
