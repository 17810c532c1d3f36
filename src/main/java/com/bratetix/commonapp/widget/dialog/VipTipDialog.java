/*
 * Membership prompt with a yes and a no button. onInitViews sets the window shape from type, and
 * each show applies the caller's message, labels and yes-button visibility over the layout.
 * Tapping yes notifies the listener; every click, yes or otherwise, then cancels the dialog.
 */
package com.bratetix.commonapp.widget.dialog;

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

public class VipTipDialog extends CommonDialog {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ALT = 1;
    public static final int TYPE_FULL = 2;


    public VipTipDialog(@NonNull Context context) {
        super(context);
    }

    public VipTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VipTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Read only in onInitViews, so it must be set before the first show; only TYPE_FULL (2) gets
     * the bottom layout, and every other value gets the centered 0.8f one.
     */
    private int type;
    private int defaultType = TYPE_NONE;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    private VipTipListener listener;

    public void setVipTipListener(VipTipListener listener) {
        this.listener = listener;
    }

    private String noText;

    /**
     * Applied on every show, so toggling it between shows takes effect the next time.
     */
    private boolean showYes=true;

    public void setShowYes(boolean showYes) {
        this.showYes = showYes;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tv_no has no case; tapping it only cancels the dialog, with no VipTipListener call.
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onYes();
                }
                break;

        }

        cancel();
    }

    private TextView tvTip;
    private TextView tvYes;
    private TextView tvNo;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvNo = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (type == VipTipDialog.TYPE_FULL) {
            initWindow(1.0f, 0, Gravity.BOTTOM);
        } else {
            initWindow(0.8f, 0, Gravity.CENTER);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_vip_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if(tvYes!=null){
            tvYes.setOnClickListener(this);
        }


        if(tvNo!=null){
            tvNo.setOnClickListener(this);
        }

    }

    private String tipText;

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    private String yesText;

    public void setYesText(String yesText) {
        this.yesText = yesText;
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show so the views exist. A null or empty text keeps whatever the label
        // already held, either the layout text or a value from an earlier show.
        if (!StringUtil.isEmptyOrNull(tipText)) {
            tvTip.setText(tipText);
        }
        if (!StringUtil.isEmptyOrNull(yesText)) {
            tvYes.setText(yesText);
        }
        // Unlike the texts, visibility is set both ways on every show.
        if(showYes){
            tvYes.setVisibility(View.VISIBLE);
        }else{
            tvYes.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmptyOrNull(noText)) {
            tvNo.setText(noText);
        }

    }

    /**
     * Base listener with an empty onYes; there is no callback for the no button.
     */
    public static class VipTipListener {
        public void onYes() {

        }

    }
}
