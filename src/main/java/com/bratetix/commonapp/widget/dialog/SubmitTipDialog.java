/*
 * Two-button confirmation dialog. Its title, message and button labels come from a preset picked
 * by type, then from text the caller supplies. View setup routes tv_ok and tv_no to onClick, and
 * each show re-applies the preset with the overrides on top. A tap on either button reports onOk
 * or onNo to the listener and then cancels the dialog.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class SubmitTipDialog extends CommonDialog {
    /**
     * Preset keys for updateByType; any other value, including the default 0, gets showDefaultTip.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    private int type;
    private String tipText;
    private String yesText;
    private String noText;
    private SubmitTipListener listener;
    private boolean hideNo;

    private TextView tvOk;
    private TextView tvNo;
    private TextView tvTitle;
    private TextView tvTip;
    private View centerLine;

    public SubmitTipDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * 隐藏取消按钮
     *
     * @param hide
     */
    public void setHideNo(boolean hide) {
        this.hideNo = hide;
    }

    public void setSubmitTipListener(SubmitTipListener listener) {
        this.listener = listener;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * Must run after the views exist, which is why show calls it only after super.show. Each
     * preset writes only some views, so anything it skips keeps the layout text or whatever an
     * earlier show left.
     */
    private void updateByType() {
        switch (type) {
            case TYPE_1:
                showLogoutTip();
                break;
            case TYPE_2:
                showParentConfirm();
                break;
            case TYPE_3:
                showParentIdentity();
                break;
            case TYPE_4:
                showApprovalTip();
                break;
            case TYPE_5:
                showTeacherTip();
                break;
            case TYPE_6:
                showInstitutionTip();
                break;
            case TYPE_7:
                showNotMemberTip();
                break;
            default:
                showDefaultTip();
                break;
        }
    }

    private void showInstitutionTip() {
        tvTitle.setText("尊敬的机构");
        tvTip.setText("无法购买课程");
        tvOk.setText("我知道了");
        // Nothing in this class sets these views back to VISIBLE, so this state carries over to
        // later shows of the same instance.
        tvNo.setVisibility(View.GONE);
        centerLine.setVisibility(View.GONE);
    }

    /**
     * Leaves the message untouched, so it shows the layout text unless setTipText supplied one.
     */
    private void showDefaultTip() {
        tvTitle.setText("温馨提示");
        tvOk.setText("我知道了");
    }

    private void showLogoutTip() {
        tvTitle.setText("退出登录");
        tvTip.setText("确定要退出吗？");
        tvOk.setText("确定");
    }

    private void showApprovalTip() {
        tvTitle.setText("温馨提示");
        tvTip.setText("通过老师认证、机构认证、魅力值大于500，方可发布动态？");
        tvOk.setText("知道了");
    }

    /**
     * The affirmative parent answer sits on tv_no, so choosing it fires onNo, while tv_ok fires
     * onOk.
     */
    private void showParentIdentity() {
        tvTitle.setText("家长身份确认");
        tvTip.setText("您当前的身份是否为家长");
        tvNo.setText("我是家长");
        tvOk.setText("取消");

    }

    private void showParentConfirm() {
        tvTitle.setText("家长身份确认");
        tvTip.setText("您当前的身份是否为家长");
        tvNo.setText("我是家长");
        tvOk.setText("认证为机构或老师");
    }

    private void showTeacherTip() {
        tvTitle.setText("您是老师");
        tvTip.setText("无法购买课程");
        tvOk.setText("我知道了");
        tvNo.setVisibility(View.GONE);
        centerLine.setVisibility(View.GONE);

    }

    /**
     * Same split: the become-member label sits on tv_no and reaches the listener as onNo.
     */
    private void showNotMemberTip() {
        tvTitle.setText("您当前不是会员");
        tvTip.setText("无法购买课程");
        tvNo.setText("成为会员");
        tvOk.setText("取消");
    }

    /**
     * Read on each show, so changing it between shows switches the preset.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_no:
                if (listener != null) {
                    listener.onNo();
                }

                break;
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onOk();
                }
                break;
        }
        // Runs for every click, after the listener call.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        centerLine = findViewById(R.id.v_center_line);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_submit_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (tvOk != null) {
            tvOk.setOnClickListener(this);
        }
        if (tvNo != null) {
            tvNo.setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        super.show();

        // Order matters: the preset runs first and the non-empty overrides below replace its text.
        // For example, TYPE_1 with setYesText("OK") shows the logout title and message but an OK
        // button.
        updateByType();

        if (hideNo) {
            // Only tvNo is hidden; centerLine stays visible unless a preset hid it.
            tvNo.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmptyOrNull(tipText)) {
            tvTip.setText(tipText);
        }
        if (!StringUtil.isEmptyOrNull(yesText)) {
            tvOk.setText(yesText);
        }
        if (!StringUtil.isEmptyOrNull(noText)) {
            tvNo.setText(noText);
        }
    }

    /**
     * Base listener with empty callbacks; override only the ones needed.
     */
    public static class SubmitTipListener {
        public void onNo() {

        }

        public void onOk() {

        }
    }
}
