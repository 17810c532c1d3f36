/*
 * Shows a choice dialog anchored to the bottom of the screen with two options: the price option
 * reports "1" and the time option reports "2" to an optional listener. The overridden hooks set
 * the layout, find the two text views, position the window and route their clicks to onClick.
 * onClick notifies the listener and then closes the dialog.
 */
package com.bratetix.commonapp.module.setting.shoufei;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class ShouFeiModeDialog extends CommonDialog {


    public ShouFeiModeDialog(@NonNull Context context) {
        super(context);
    }

    public ShouFeiModeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShouFeiModeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_shoufei_mode);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        showView = findViewById(R.id.tv_show);
        timeView = findViewById(R.id.tv_time);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Anchors the window at the bottom of the screen through the base class helper.
        initWindow(1.0f, 0.0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        showView.setOnClickListener(this);
        timeView.setOnClickListener(this);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Assigned in onFindView and dereferenced in onSetListener, so onFindView must run first.
     */
    private TextView showView, timeView;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_show:
                // Without a listener the tap still closes the dialog, but the choice is dropped.
                if (listener != null) {
                    listener.onModeSelected("1");
                }
                break;
            case R.id.tv_time:
                if (listener != null) {
                    listener.onModeSelected("2");
                }
                break;
        }
        // Runs for every click routed here, so the dialog closes after any choice.
        cancel();
    }


    /**
     * This is a class with an empty default method rather than an interface, so a subclass that
     * does not override onModeSelected does nothing.
     */
    public static class ModeSelectListener {
        public void onModeSelected(String mode) {

        }
    }

    /**
     * Optional; it may be null and is checked before each call.
     */
    private ModeSelectListener listener;

    public void setListener(ModeSelectListener listener) {
        this.listener = listener;
    }
}
