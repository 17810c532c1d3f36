/*
 * Shows a centered purchase prompt with a close icon and a buy button, built through the
 * CommonDialog hooks that set the layout, look up the two views, size the window and attach click
 * handling. Both views route clicks to this dialog's onClick, so either tap closes the dialog, and
 * only the buy button reaches the optional BuyListener first.
 */
package com.bratetix.commonapp.buytip;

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
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class BuyTipDialog extends CommonDialog {
    private ImageView closeView;
    private TextView buyView;
    /**
     * Optional; when it is null a tap on buy just closes the dialog.
     */
    private BuyListener listener;

    public BuyTipDialog(@NonNull Context context) {
        super(context);
    }

    public BuyTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BuyTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(BuyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The listener runs before cancel(), so it is called while the dialog is still showing.
        if (v.getId() == R.id.tv_buy) {
            if (listener != null) {
                listener.onBuy();
            }
        }
        // Runs for every click, close or buy, so the dialog never stays open after a tap.
        cancel();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        closeView = findViewById(R.id.iv_close);
        buyView = findViewById(R.id.tv_buy);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.75f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_lqadv_buy_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Depends on onFindView having assigned both views; if the layout lacks either id,
        // findViewById gives null and this line throws NullPointerException.
        closeView.setOnClickListener(this);
        buyView.setOnClickListener(this);
    }

    /**
     * A class rather than an interface, with an empty onBuy, so a caller overrides only what it
     * needs and the default does nothing.
     */
    public static class BuyListener {
        public void onBuy() {

        }
    }
}
