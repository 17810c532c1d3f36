/*
 * Drives the password reset screen: the user enters a mobile number, requests an SMS code through
 * SmsCodeSender, and submits the code with a new password through SetPwdRequester. Both helpers
 * report back only through EventBus events, CodeStatusData and PwdData, which the two MAIN-thread
 * subscribers turn into toasts, send-button text, progress and closing the screen. The activity
 * must stay registered on the bus from onCreate to onDestroy for those results to arrive.
 */
package com.bratetix.commonapp.module.login.password.reset;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetPwdActivity extends BaseTitleActivity {

    private ImageView backView;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private EditText pwdEdit;
    private EditText pwdConfirmEdit;
    private TextView submitView;
    /**
     * Created lazily on the first send-code click and reused for every later click.
     */
    private SmsCodeSender codeRequester;

    /**
     * Created lazily on the first submit; reusing one instance keeps its in-flight flag, so repeat
     * submits are dropped while a request is pending.
     */
    private SetPwdRequester pwdRequester;

    private void sendCode() {
        if (codeRequester == null) {
            codeRequester = new SmsCodeSender(getApplication());
        }
        codeRequester.sendCode(mobileEdit.getText().toString());
    }

    private void submitReset() {
        if (pwdRequester == null) {
            pwdRequester = new SetPwdRequester(getApplication());
        }
        String pwd = pwdEdit.getText().toString();
        // Falls back to the first password when the layout has no confirm field, so the
        // requester's match check then always passes.
        String pwdconfirm = pwd;
        if (pwdConfirmEdit != null) {
            pwdconfirm = pwdConfirmEdit.getText().toString();
        }
        // Mobile and code are passed unchecked; the requester only checks the two passwords, and
        // the code emptiness check happens in onClick before this runs.
        pwdRequester.setPwd(mobileEdit.getText().toString(), codeEdit.getText().toString(), pwdEdit.getText().toString(), pwdconfirm);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setpwd);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        codeEdit = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.tv_sendcode);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        pwdConfirmEdit = (EditText) findViewById(R.id.et_pwd_confirm);
        submitView = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sendcode:
                sendCode();
                break;
            case R.id.tv_submit:
                // Only the SMS code is checked here; empty or mismatched passwords come back from
                // the requester as PwdData status 8 or 6.
                if (StringUtil.isEmptyOrNull(codeEdit.getText().toString())) {
                    showToast(getResources().getString(R.string.Regist_tip_code));
                    return;
                }
                submitReset();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so any event posted while the base onCreate runs
        // already finds this subscriber; onDestroy unregisters so the bus stops referencing a
        // finished activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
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
    public void onPwdStatus(PwdData event) {
        switch (event.status) {
            case 0://请求中
                showProgress();
                break;
            case 1://网络请求失败
                dismissProgress();
                showNetException();
                break;
            case 2://返回数据解析失败
                dismissProgress();
                showApiException();
                break;
            case 3://接口返回错误
                dismissProgress();
                showApiError(event.msg);
                break;
            case 4://接口请求成功
                dismissProgress();
                showToast(getResources().getString(R.string.SetPwd_tip_success));
                // Success closes the screen right after the toast.
                finish();
                break;
            case 6://两次输入的密码不一样
                showToast(getResources().getString(R.string.SetPwd_tip_pwdconfirm));
                break;
            case 8://密码为空
                showToast(getResources().getString(R.string.SetPwd_tip_pwd));
                break;
        }
    }
}
