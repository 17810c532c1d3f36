package com.bratetix.commonapp.module.room.extra.wan.viewer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.widgetbase.CommonDialog;
import com.bratetix.live.entity.WanRefuseInfo;

/**
 * Tells a viewer that a request was refused, showing the title and the amount with the balance
 * name.
 */
public class WanRefusedDialog extends CommonDialog {

    private TextView titleText;
    private TextView balanceText;
    private TextView okButton;
    private ImageView closeButton;
    private WanRefuseInfo info;

    public WanRefusedDialog(@NonNull Context context) {
        super(context);
    }

    public WanRefusedDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected WanRefusedDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void bindData() {
        titleText.setText(info.getTitle());
        // The balance name is appended with no separator, so money "100" and name "coins" gives
        // "100coins".
        balanceText.setText(info.getMoney() + TxtCache.getCache(App.getApp()).balance_name);
    }

    /**
     * Binds now only if onFindView has already run; otherwise afterOnCreate binds the stored info.
     */
    public void setInfo(WanRefuseInfo info) {
        this.info = info;
        if (titleText != null) {
            bindData();
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (info != null) {
            bindData();
        }
    }

    /**
     * Both the close icon and the ok button only dismiss the dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        titleText = (TextView) findViewById(R.id.tv_title);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        okButton = (TextView) findViewById(R.id.tv_ok);
        closeButton = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.dialog_wan_refused);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }
}
