package com.bratetix.commonapp.module.room.extra.wan.anchor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.widgetbase.CommonDialog;
import com.bratetix.live.entity.WanApplyInfo;

/**
 * Shows one incoming apply request with refuse and accept buttons. It is not cancelable by back or
 * an outside tap, so a button must be pressed.
 */
public class WanApplyDialog extends CommonDialog {

    private AvatarView avatarView;
    private TextView titleText;
    private TextView nameText;
    private TextView refuseButton;
    private TextView okButton;
    private WanApplyInfo info;
    private WanApplyListener listener;

    public WanApplyDialog(@NonNull Context context) {
        super(context);
    }

    public WanApplyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected WanApplyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void bindData() {
        avatarView.setAvatarUrl(info.getAvatar());
        // Level and VIP are always shown as "0" here, whatever the applicant has.
        avatarView.setGuiZuLevel("0");
        avatarView.setVipInfo("0","0");
        titleText.setText(info.getTitle());
        nameText.setText(info.getNickname());
    }

    /**
     * May be called before or after the views exist. It binds now only once onFindView has run;
     * otherwise afterOnCreate binds the stored info.
     */
    public void setInfo(WanApplyInfo info) {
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

    public void setListener(WanApplyListener listener) {
        this.listener = listener;
    }

    /**
     * Every click ends in cancel(), including unmatched ids. With no listener set, both buttons
     * just close the dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_refuse: {
                if (listener != null) {
                    listener.refuse(info);
                }
            }
            break;
            case R.id.tv_ok: {
                if (listener != null) {
                    listener.accept(info);
                }
            }
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        nameText = (TextView) findViewById(R.id.tv_name);
        titleText = (TextView) findViewById(R.id.tv_title);
        refuseButton = (TextView) findViewById(R.id.tv_refuse);
        okButton = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.7f, 0, Gravity.CENTER);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.dialog_wan_fromuser);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        refuseButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Both methods are empty defaults, so a subclass overrides only the one it needs.
     */
    public static class WanApplyListener {
        public void accept(WanApplyInfo info) {

        }

        public void refuse(WanApplyInfo info) {

        }
    }

}
