/*
 * Builds a dialog whose constructor inflates a layout supplied by the subclass, passes its root to
 * the subclass's bindViews, and centres the window at four fifths of the screen width. Because
 * init runs inside the superclass constructor, getLayoutId and bindViews execute before any
 * subclass field initializer or constructor body. They must not depend on state set there.
 */
package com.bratetix.commonbase.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bratetix.commonbase.R;

import java.util.HashMap;
import java.util.Map;

abstract public class BaseDialog extends Dialog {
    public View contentView;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.DefaultDialogStyle);
        init(context);
    }

    private Map<String, Integer> getScreenSize(Context context) {
        Map<String, Integer> sizes = new HashMap<>();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sizes.put("width", dm.widthPixels);
        sizes.put("height", dm.heightPixels);
        return sizes;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, contentView stays null, bindViews is never called and the window is
        // not resized.
        if (inflater == null) {
            return;
        }
        contentView = inflater.inflate(getLayoutId(), null, false);
        setContentView(contentView);
        bindViews(contentView);
        int width;
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // 宽度为屏幕宽度的五分之四
            width = getScreenSize(context).get("width") / 5 * 4;
            lp.width = width;
            dialogWindow.setAttributes(lp);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews(View contentView);

}
