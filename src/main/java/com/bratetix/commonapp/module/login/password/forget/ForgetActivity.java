/*
 * Implements a password-reset screen. The user first asks SmsCodeSender for a verification code
 * for the entered mobile number. The user then submits mobile, code and password through
 * PwdResetManager. Both helpers report back only through EventBus. CodeStatusData drives toasts
 * and the send-code button's countdown text. PwdData drives the progress dialog and error
 * messages, and closes the screen on success. The countdown is restored when data is initialised
 * and stopped on destroy, and the activity registers with EventBus before super.onCreate and
 * unregisters on destroy.
 */
package com.bratetix.commonapp.module.login.password.forget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetActivity extends BaseTitleActivity {

    private TextView sendCodeButton;
    private TextView submitButton;
    private EditText mobileInput;
    private EditText pwdInput;
    private EditText pwdConfirmInput;  // may be missing from the layout
    private EditText codeInput;
    private ImageView backButton;

    private PwdResetManager resetManager;
    private SmsCodeSender codeManager;

    /**
     * Does nothing until onInitData has created the sender; the mobile number is sent as typed,
     * and its checks come back as CodeStatusData.
     */
    private void sendCode() {
        if (codeManager == null) {
            return;
        }
        codeManager.sendFindPwdCode(mobileInput.getText().toString());
    }

    /**
     * The manager is created lazily on first submit and then reused, so its in-flight flag spans
     * repeated taps.
     */
    private void submitReset() {
        if (resetManager == null) {
            resetManager = new PwdResetManager(getApplication());
        }
        String pwd = pwdInput.getText().toString();
        // With no confirm field in the layout, the password doubles as its own confirmation, so
        // the match check in resetPwd always passes.
        String pwdconfirm = pwd;
        if (pwdConfirmInput != null) {
            pwdconfirm = pwdConfirmInput.getText().toString();
        }
        // The password text is read again here; it equals pwd unless the field changed in between.
        resetManager.resetPwd(mobileInput.getText().toString(), codeInput.getText().toString(), pwdInput.getText().toString(), pwdconfirm);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Reuses an existing sender and resumes any countdown already running, so the button text is
     * updated by status 2 events.
     */
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        if (codeManager == null) {
            codeManager = new SmsCodeSender(getApplication());
        }
        codeManager.restoreCountdown();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sendcode:
                sendCode();
                break;
            case R.id.tv_submit:
                submitReset();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Status 2 carries the remaining time as button text and status 3 restores the get-code label;
     * the other statuses report input, network, API or parse results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData event) {
        if (event.status == 0) {
            showToastShort(getResources().getString(R.string.Pwd_tip_mobile));
        } else if (event.status == 1) {
            showToastShort(getResources().getString(R.string.Pwd_tip_codeok));
        } else if (event.status == 2) {
            sendCodeButton.setText(event.time);
        } else if (event.status == 3) {
            sendCodeButton.setText(getResources().getString(R.string.Pwd_txt_getcode));
        } else if (event.status == 4) {
            showNetException();
        } else if (event.status == 5) {
            showApiMessage(event.msg);
        } else if (event.status == 6) {
            showParseError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (codeManager != null) {
            // Stops countdown events so none keep arriving for a destroyed screen.
            codeManager.stopCountdown();
        }
        super.onDestroy();
    }

    /**
     * Statuses 5 to 8 come from input checks made before status 0 opens the progress dialog, so
     * they show a tip without dismissing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPwdStatus(PwdData data) {
        switch (data.status) {
            case 0:
                showProgress();
                break;
            case 1:
                dismissProgress();
                showNetException();
                break;
            case 2:
                dismissProgress();
                showParseError();
                break;
            case 3:
                dismissProgress();
                showApiMessage(data.msg);
                break;
            case 4:
                // Success dismisses progress, confirms with a toast, and closes the screen.
                dismissProgress();
                showToastShort(getResources().getString(R.string.Pwd_tip_success));
                finish();
                break;

            case 5:
                showToastShort(getResources().getString(R.string.Pwd_tip_mobile));
                break;
            case 6:
                showToastShort(getResources().getString(R.string.Pwd_tip_pwdconfirm));
                break;
            case 7:
                showToastShort(getResources().getString(R.string.Pwd_tip_code));
                break;
            case 8:
                showToastShort(getResources().getString(R.string.Pwd_tip_pwd));
                break;
        }
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        pwdConfirmInput = (EditText) findViewById(R.id.et_pwd_confirm);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        codeInput = (EditText) findViewById(R.id.et_code);
        sendCodeButton = (TextView) findViewById(R.id.tv_sendcode);
        submitButton = (TextView) findViewById(R.id.tv_submit);
    }
}
