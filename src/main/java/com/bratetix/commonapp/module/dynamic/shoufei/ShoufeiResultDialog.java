/*
 * Dialog that reports whether a payment succeeded. Callers set success, window type and an
 * optional listener. onInitViews then sizes the window and fills in the icon, tip and button text.
 * On success only the confirm button is visible. On failure the tip is formatted with the balance
 * name from TxtCache, and a second button appears. Any click cancels the dialog, and the yes
 * button first calls the listener.
 */
package com.bratetix.commonapp.module.dynamic.shoufei;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.widgetbase.CommonDialog;

/**
 * 收费结果dialog
 */
public class ShoufeiResultDialog extends CommonDialog {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ALT = 1;
    public static final int TYPE_BOTTOM = 2;
    /**
     * Only TYPE_BOTTOM changes the layout. Every other value, including the default 0, gives the
     * centered window.
     */
    public static final int TYPE_DEFAULT = TYPE_ALT;

    private TextView tipView;
    private TextView yesView;
    private TextView noView;
    private ImageView iconView;
    private OnConfirmListener listener;
    private int windowType;

    /**
     * Read only in onInitViews, so it decides which of the two layouts is filled in.
     */
    private boolean success;//是否支付成功

    private int contentType = TYPE_NONE;

    public ShoufeiResultDialog(@NonNull Context context) {
        super(context);
    }

    public ShoufeiResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShoufeiResultDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initCache() {
        // Fetches the TxtCache after creation. The returned instance is not kept, and onInitViews
        // fetches it again for the failure text.
        TxtCache.getCache(getActivity().getApplication());
    }

    public void setContentType(int mContentType) {
        contentType = mContentType;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initCache();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_buyvideo_result_tip);
    }

    public void setWindowType(int type) {
        windowType = type;
    }

    public void setListener(OnConfirmListener lis) {
        listener = lis;
    }

    public void setSuccess(boolean isOk) {
        success = isOk;
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = findViewById(R.id.tv_yes);
        noView = findViewById(R.id.tv_no);
        tipView = findViewById(R.id.tv_tip);
        iconView = findViewById(R.id.iv_tip_icon);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Bottom type uses 1f with bottom gravity, and any other type uses 0.8f centered.
        if (windowType == TYPE_BOTTOM) {
            initWindow(1f, 0, Gravity.BOTTOM);
        } else {
            initWindow(0.8f, 0, Gravity.CENTER);
        }
        if (success) {
            iconView.setImageResource(R.drawable.icon_ok);
            tipView.setText(getActivity().getResources().getString(R.string.video_shoufei_result_ok));
            yesView.setText(getActivity().getResources().getString(R.string.video_shoufei_result_yes));
            // INVISIBLE keeps the button's space in the layout, so the yes button stays where it
            // is in both outcomes.
            noView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setImageResource(R.drawable.icon_wrong);
            // The failure string is formatted with the balance name, so it depends on TxtCache
            // being available here.
            tipView.setText(String.format(getActivity().getResources().getString(R.string.video_shoufei_result_no), TxtCache.getCache(getActivity().getApplication()).balance_name));
            yesView.setText(getActivity().getResources().getString(R.string.video_shoufei_result_charge));
            noView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (yesView != null) {
            yesView.setOnClickListener(this);
        }
        if (noView != null) {
            noView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        // Only the yes button notifies the listener. A missing listener is allowed.
        if (vid == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }

        // Every click, yes or no, closes the dialog.
        cancel();
    }

    /**
     * A class rather than an interface, so callers subclass it and override onConfirm. The default
     * does nothing.
     */
    public static class OnConfirmListener {
        public void onConfirm() {

        }
    }

}
