/*
 * Shows a centred confirm dialog with a title, a tip and two buttons whose texts the caller may
 * override, and forwards yes and no taps to a ConfirmListener. The four setters only store
 * strings. refreshText copies them into the views each time show() runs, so texts set after show()
 * appear only on the next show(). Either button closes the dialog with cancel().
 */
package com.bratetix.commonapp.module.room.dialog2;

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

import lib.util.StringUtil;

public class ShangmaiConfirmDialog extends CommonDialog {


    private TextView titleView;
    private TextView tipView;
    private TextView yesView;
    private TextView noView;

    /**
     * When refreshText runs, a null or empty value leaves the layout's own text in place.
     */
    private String titleText;
    private String tipText;
    private String yesText;
    private String noText;

    private ConfirmListener listener;

    public ShangmaiConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ShangmaiConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShangmaiConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0f, Gravity.CENTER);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each button has its own callback. Any other id skips the listener but still reaches
        // cancel().
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onYesClick();
                }
                break;
            case R.id.tv_no:
                if (listener != null) {
                    listener.onNoClick();
                }
                break;
        }

        // Reached for both buttons after the listener call, so the listener runs while the dialog
        // is still showing.
        cancel();
    }

    /**
     * Each view is updated only when its string is non-empty, so texts can be overridden one at a
     * time. The view fields must already be set, which is why this is only called from show().
     */
    private void refreshText() {
        if (!StringUtil.isEmptyOrNull(titleText)) {
            titleView.setText(titleText);
        }
        if (!StringUtil.isEmptyOrNull(tipText)) {
            tipView.setText(tipText);
        }
        if (!StringUtil.isEmptyOrNull(yesText)) {
            yesView.setText(yesText);
        }
        if (!StringUtil.isEmptyOrNull(noText)) {
            noView.setText(noText);
        }
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show() returns, by which point the views are expected to be found.
        // The texts are reapplied on every show.
        refreshText();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_shangmai_confirm);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_tip);
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
    }

    public void setTitleText(String title) {
        this.titleText = title;
    }

    public void setTipText(String tip) {
        this.tipText = tip;
    }

    public void setYesText(String yes) {
        this.yesText = yes;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The defaults are empty, so callers override only the buttons they care about.
     */
    public static class ConfirmListener {
        public void onYesClick() {

        }

        public void onNoClick() {

        }
    }

}
