/*
 * Dialog base that splits onCreate into fixed before, on and after hooks for content, view lookup,
 * view setup and listeners, ending with afterOnCreate. It keeps the creating Activity when the
 * context is one, so toasts can go through AbsActivity. initWindow and setGravity size and place
 * the window, with width and height given as fractions of the screen.
 */
package com.bratetix.commonbase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.activity.abs.AbsActivity;

import lib.util.DisplayUtil;

public abstract class AbsDialog extends Dialog {

    protected static final String TAG = "AbsDialog";
    /**
     * Null when the dialog was built from a context that is not an Activity.
     */
    private Activity mActivity;

    public AbsDialog(@NonNull Context context) {
        // CommonDialog is the theme unless one is passed in.
        super(context, R.style.CommonDialog);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public AbsDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }

    }

    protected AbsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }

    }

    public Activity getActivity() {
        return mActivity;
    }

    public void initWindow(float widthscale, float heightscale, int gravity) {
        // Touching outside cancels by default.
        initWindow(widthscale, heightscale, gravity, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hooks run in this order so each step can rely on the previous one: views are found only
        // after content is set, and listeners are set after views are initialised.
        super.onCreate(savedInstanceState);
        beforeSetContentView(savedInstanceState);
        onSetContentView(savedInstanceState);// 初始化布局
        afterSetContentView(savedInstanceState);
        beforeFindView(savedInstanceState);
        onFindView(savedInstanceState);// 初始化控件
        afterFindView(savedInstanceState);
        beforeInitViews(savedInstanceState);
        onInitViews(savedInstanceState);// 给控件初始化数据
        afterInitViews(savedInstanceState);
        beforeSetListener(savedInstanceState);
        onSetListener(savedInstanceState);// 初始化点击事件等
        afterSetListener(savedInstanceState);
        afterOnCreate(savedInstanceState);
    }

    protected abstract void onSetContentView(Bundle savedInstanceState);

    protected abstract void afterOnCreate(Bundle savedInstanceState);

    protected void beforeSetContentView(Bundle savedInstanceState) {

    }

    protected void afterSetContentView(Bundle savedInstanceState) {

    }

    protected abstract void onFindView(Bundle savedInstanceState);

    protected void beforeFindView(Bundle savedInstanceState) {

    }

    protected void afterFindView(Bundle savedInstanceState) {

    }

    protected void onInitViews(Bundle savedInstanceState) {

    }

    protected void beforeInitViews(Bundle savedInstanceState) {

    }

    protected void afterInitViews(Bundle savedInstanceState) {

    }

    protected void onSetListener(Bundle savedInstanceState) {

    }

    protected void beforeSetListener(Bundle savedInstanceState) {

    }

    protected void afterSetListener(Bundle savedInstanceState) {

    }

    public void setAnimate(@StyleRes int id) {
        Window window = getWindow();
        // Window animation style resource used when the dialog enters and leaves.
        window.setWindowAnimations(id);  //添加动画  
    }

    public void setGravity(int gravity) {
        Window window = getWindow();
        // 0 is Gravity.NO_GRAVITY, which is treated as CENTER.
        if (gravity == 0) {
            window.setGravity(Gravity.CENTER);
        } else {
            window.setGravity(gravity);
        }
    }

    public void showToastLong(String msg) {
        try {
            // A null activity or one that is not an AbsActivity throws here; the exception is
            // logged and no toast is shown.
            AbsActivity aa = (AbsActivity) getActivity();
            aa.showToastLong(msg);
        } catch (Exception e) {
            Log.e(TAG, "showToastLong: ", e);
        }
    }

    public void showToastShort(String msg) {
        try {
            AbsActivity aa = (AbsActivity) getActivity();
            aa.showToastShort(msg);
        } catch (Exception e) {
            Log.e(TAG, "showToastShort: ", e);
        }
    }

    public void initWindow(float widthscale, float heightscale) {
        initWindow(widthscale, heightscale, Gravity.CENTER, true);
    }

    public void initWindow(float widthscale, float heightscale, int gravity, boolean outcancel) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        /*
         * 将对话框的大小按屏幕大小的百分比设置
         */
        if (gravity == 0) {
            window.setGravity(Gravity.CENTER);
        } else {
            window.setGravity(gravity);
        }
        // Transparent window background, so only the content layout's own shape shows.
        window.setBackgroundDrawableResource(R.drawable.shape_transparent);
        setCanceledOnTouchOutside(outcancel);
        // A fraction between 0 and 1 becomes pixels of the screen width, e.g. 0.8 of 1080 gives
        // 864; exactly 1 means MATCH_PARENT; any other value leaves the width the window already
        // has.
        if (widthscale > 0 && widthscale < 1) {
            lp.width = (int) (widthscale * DisplayUtil.getDisplayMetrics(getContext()).widthPixels); // 宽度  
        } else if (widthscale == 1) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // Height follows the same rule against screen height.
        if (heightscale > 0 && heightscale < 1) {
            lp.height = (int) (heightscale * DisplayUtil.getDisplayMetrics(getContext()).heightPixels); // 高度
        } else if (heightscale == 1) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // The edited attributes take effect only once set back on the window.
        window.setAttributes(lp);
    }
}
