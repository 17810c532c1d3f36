/*
 * Runs the registration screen: nickname, password with optional confirmation, mobile number and
 * SMS code are collected, the terms checkbox must be ticked, and RegistManager sends the
 * registration. SmsCodeSender is created in initData, which also restores any running countdown,
 * and onDestroy stops it. Both helpers answer only through EventBus events handled on the main
 * thread, which update the send button, show errors and progress, and on success mark the launch
 * state as registered before closing.
 */
package com.bratetix.commonapp.module.login.regist;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.config.UrlBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistActivity extends BaseTitleActivity {

    private ImageView backView;
    private EditText nickEdit;
    private EditText pwdEdit;
    private EditText pwdConfirmEdit;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView submitView;
    private ImageView clearView;
    private ImageView agreeView;
    private TextView clauseView;
    /**
     * Created in initData rather than lazily, so the send-code click depends on initData having
     * run first.
     */
    private SmsCodeSender codeRequester;
    /**
     * Created on the first submit that passes the terms check, then reused.
     */
    private RegistManager registRequester;

    /**
     * Returns true when the layout has no checkbox, so such layouts skip the check; otherwise an
     * unticked box shows a toast and blocks the submit.
     */
    private boolean checkAgree() {
        if (agreeView == null) {
            return true;
        }
        if (agreeView.isSelected()) {
            return true;
        }
        showToast(getResources().getString(R.string.Regist_txt_agree_tip));
        return false;
    }

    private void sendCode() {
        // A click before initData has created the sender is ignored without feedback.
        if (codeRequester == null) {
            return;
        }
        codeRequester.sendRegCode(mobileEdit.getText().toString());
    }

    private void submitRegist() {
        if (registRequester == null) {
            registRequester = new RegistManager(getApplication());
        }
        String pwd = pwdEdit.getText().toString();
        // Without a confirm field the password is compared with itself, so a mismatch can never be
        // reported.
        String pwdconfirm = pwd;
        if (pwdConfirmEdit != null) {
            pwdconfirm = pwdConfirmEdit.getText().toString();
        }
        String nick = nickEdit.getText().toString();
        // Inputs go through unchecked here; onRegistStatus shows the matching toasts for
        // RegistData status 5 to 8.
        registRequester.register(mobileEdit.getText().toString(), this.codeEdit.getText().toString(), pwdEdit.getText().toString(), pwdconfirm, nick);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        nickEdit = (EditText) findViewById(R.id.et_nick);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        pwdConfirmEdit = (EditText) findViewById(R.id.et_pwd_confirm);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        codeEdit = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.tv_sendcode);
        submitView = (TextView) findViewById(R.id.tv_submit);
        clearView = (ImageView) findViewById(R.id.iv_et_clear);

        agreeView = (ImageView) findViewById(R.id.iv_clause_status);
        clauseView = (TextView) findViewById(R.id.tv_clause1);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Clear button, checkbox and terms link are optional in the layout, hence the null checks;
        // back, send and submit are bound without a check.
        if (clearView != null) {
            clearView.setOnClickListener(this);
        }
        if (agreeView != null) {
            agreeView.setOnClickListener(this);
        }
        if (clauseView != null) {
            clauseView.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (codeRequester == null) {
            codeRequester = new SmsCodeSender(getApplication());
        }
        codeRequester.restoreCountdown();
    }

    @Override
    protected void initViewsState(Bundle savedInstanceState) {
        super.initViewsState(savedInstanceState);
        if (agreeView != null) {
            // The terms box starts unticked on every creation, so each fresh screen needs an
            // explicit tick.
            agreeView.setSelected(false);
        }

        if (clauseView != null) {
            clauseView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_et_clear:
                // Clears only the nickname field.
                nickEdit.setText("");
                break;
            case R.id.tv_sendcode:
                sendCode();
                break;
            case R.id.tv_submit:
                if (checkAgree()) {
                    submitRegist();
                }
                break;
            case R.id.tv_clause1:
                Intent intent = new Intent();
                String clause1 = getResources().getString(R.string.flav_tiaokuan_1);
                // The link path comes from a string resource and is resolved against the API base
                // URL, then opened in the shared web screen with a title.
                String url = UrlBuilder.resolveUrl(ApiUrls.baseUrl, clause1);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", getResources().getString(R.string.Login_txt_agree_3));
                ActivityRegistry.createActivity("WEBACTIVITY").start(this, intent);
                break;
            case R.id.iv_clause_status:
                // Toggles the selected state that checkAgree reads.
                if (agreeView.isSelected()) {
                    agreeView.setSelected(false);
                } else {
                    agreeView.setSelected(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so any event posted while the base onCreate runs, such
        // as one from the countdown restored in initData, already finds this subscriber.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pairs with restoreCountdown in initData so the countdown does not keep running for a
        // closed screen.
        if (codeRequester != null) {
            codeRequester.stopCountdown();
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData event) {
        if (event.status == 0) {
            showToast(getResources().getString(R.string.Regist_tip_mobile));
        } else if (event.status == 1) {
            showToast(getResources().getString(R.string.Regist_tip_codeok));
        } else if (event.status == 2) {//倒计时
            sendCodeView.setText(event.time);
        } else if (event.status == 3) {//倒计时结束
            sendCodeView.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (event.status == 4) {
            showNetException();
        } else if (event.status == 5) {//获取验证码失败
            showApiError(event.msg);
        } else if (event.status == 6) {//获取验证码异常
            showApiException();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistStatus(RegistData event) {
        // Codes 0 to 4 follow a network request and manage the progress indicator; 5 to 8 only
        // show a toast and leave progress untouched.
        switch (event.status) {
            case 0://请求中
                showProgress();
                break;
            case 1:
                dismissProgress();
                showNetException();
                break;
            case 2:
                dismissProgress();
                showApiException();
                break;
            case 3:
                dismissProgress();
                showApiError(event.msg);
                break;
            case 4://接口请求成功
                // Recorded on the app-wide launch state; success shows no toast and just closes
                // the screen.
                App.getApp().getLaunchState().hasRegisted = true;
                dismissProgress();
                finish();
                break;
            case 5://手机号为空
                showToast(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 6://两次输入的密码不一样
                showToast(getResources().getString(R.string.Regist_tip_pwdconfirm));
                break;
            case 7://验证码为空
                showToast(getResources().getString(R.string.Regist_tip_code));
                break;
            case 8://密码为空
                showToast(getResources().getString(R.string.Regist_tip_pwd));
                break;
        }
    }

}
