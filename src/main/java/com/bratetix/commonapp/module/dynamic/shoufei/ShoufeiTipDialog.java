/*
 * Dialog that asks the user to confirm paying a price for some content. Callers set content type,
 * price, window type and an optional listener. refreshTip picks a string resource by content type
 * and fills it with the price and the TxtCache balance name. The tip is built after creation and
 * rebuilt whenever setPrice runs once the tip view exists. The yes button calls the listener
 * before the dialog cancels, and any other click only cancels.
 */
package com.bratetix.commonapp.module.dynamic.shoufei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.widgetbase.CommonDialog;

/**
 * 收费提示
 */
public class ShoufeiTipDialog extends CommonDialog {

    public static final int TYPE_FREE = 0;
    public static final int TYPE_PRICE = 1;//金币类型
    public static final int TYPE_VIDEO = 2;//视频类型
    public static final int TYPE_DYNAMIC = 3;//动态类型
    /**
     * Window-type values share numbers with content types: TYPE_PRICE_ALT equals TYPE_PRICE, and
     * TYPE_BOTTOM equals TYPE_VIDEO. They belong to separate fields and are never compared with
     * each other.
     */
    public static final int TYPE_PRICE_ALT = 1;
    public static final int TYPE_BOTTOM = 2;

    private TextView tipView;
    private String price;
    private TextView yesView;
    private TextView noView;
    private OnConfirmListener listener;
    /**
     * Only TYPE_BOTTOM is tested. Every other value, including the default 0, gives the centered
     * window.
     */
    private int windowType;

    /**
     * Defaults to TYPE_FREE, which uses the video tip string.
     */
    private int contentType = TYPE_FREE;

    public ShoufeiTipDialog(@NonNull Context context) {
        super(context);
    }

    public ShoufeiTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShoufeiTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Each string resource is formatted with the price followed by the balance name from
     * TxtCache. Any contentType outside the four constants leaves the text unchanged.
     */
    @SuppressLint("StringFormatInvalid")
    private void refreshTip() {
        TxtCache cache = TxtCache.getCache(getActivity().getApplication());
        // TYPE_PRICE and TYPE_DYNAMIC both use dynamic_shoufei_tip, and TYPE_VIDEO and TYPE_FREE
        // both use video_shoufei_tip.
        if (contentType == TYPE_PRICE) {
            tipView.setText(String.format(getActivity().getResources().getString(R.string.dynamic_shoufei_tip), price, cache.balance_name));//金币
        } else if (contentType == TYPE_DYNAMIC) {
            tipView.setText(String.format(getActivity().getResources().getString(R.string.dynamic_shoufei_tip), price, cache.balance_name));
        } else if (contentType == TYPE_VIDEO) {
            tipView.setText(String.format(getActivity().getResources().getString(R.string.video_shoufei_tip), price, cache.balance_name));
        } else if (contentType == TYPE_FREE) {
            tipView.setText(String.format(getActivity().getResources().getString(R.string.video_shoufei_tip), price, cache.balance_name));
        }
    }

    public void setContentType(int mContentType) {
        // Setting the type does not rebuild the text. After creation, the new type only shows once
        // setPrice is called again.
        contentType = mContentType;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Builds the tip once after creation with whatever price and type were set beforehand.
        refreshTip();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_buyvideo_tip);
    }

    public void setWindowType(int type) {
        windowType = type;
    }

    public void setListener(OnConfirmListener lis) {
        listener = lis;
    }

    public void setPrice(String price) {
        this.price = price;
        // Before the views are found, tipView is null, so the price is only stored and is applied
        // by the refresh in afterOnCreate.
        if (tipView != null) {
            refreshTip();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = findViewById(R.id.tv_yes);
        noView = findViewById(R.id.tv_no);
        tipView = findViewById(R.id.tv_tip);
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
        if (vid == R.id.tv_yes) {
            // Only the yes button notifies the listener, and a null listener is skipped.
            if (listener != null) {
                listener.onConfirm();
            }
        }

        // Every click closes the dialog, whether or not it confirmed.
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
