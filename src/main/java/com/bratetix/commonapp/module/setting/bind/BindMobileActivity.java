/*
 * Lets the user bind a mobile number. SmsCodeSender sends the verification code and runs the
 * resend countdown, and MobileBindManager submits the number and code to the server. Both report
 * back only through EventBus, as CodeStatusData and MobileBindData. The two subscriber methods
 * turn their integer status values into toasts, progress, error dialogs, the countdown label, or
 * closing the screen. Leaving by the back key or the back icon goes through exitBind, which either
 * logs out or skips the mobile check depending on the cached config.
 */
package com.bratetix.commonapp.module.setting.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.user.UserOutData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindMobileActivity extends BaseTitleActivity {
    private ImageView backView;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView sendCodeText;
    private TextView submitText;
    private SmsCodeSender codeManager;
    private MobileBindManager mobileBindManager;
    private ConfigCache configCache;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The sender is created once per activity. Its countdown is restored here and stopped in
        // onDestroy, so the two calls bracket the screen's life.
        if (codeManager == null) {
            codeManager = new SmsCodeSender(getApplication());
        }
        codeManager.restoreCountdown();
    }

    /**
     * When the config forces a bound mobile, leaving without binding logs the user out instead of
     * closing. Otherwise the launch state is told to skip the mobile check and the screen
     * finishes. The config is read once and kept for later exits.
     */
    private void exitBind() {
        if(configCache==null){
            configCache = ConfigCache.getCache(getApplication());
        }
        if(configCache.forceMobile==true){
            UserOutData userOutData = new UserOutData();
            userOutData.loginOut();
        }else {
            App app = App.getApp();
            app.getLaunchState().skipMobileCheck();
            finish();
        }
    }

    /**
     * Back does not call super, so the back key follows exitBind and, when a mobile is forced,
     * does not simply close the screen.
     */
    @Override
    public void onBackPressed() {
        exitBind();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            exitBind();
        } else if (i == R.id.tv_sendcode) {
            sendCode();
        } else if (i == R.id.tv_submit) {
            submitBind();
        }
    }

    /**
     * The number is passed on as typed, with no local check. Any complaint comes back from the
     * sender as a CodeStatusData event.
     */
    private void sendCode() {
        if (codeManager == null) {
            return;
        }
        String mobile = mobileEdit.getText().toString();
        codeManager.sendCode(mobile);
    }

    /**
     * The manager is kept for the life of the screen, so its busy flag blocks a second submit
     * while one is pending. Empty fields come back as status 5 or 7 without a request being sent.
     */
    private void submitBind() {
        if (mobileBindManager == null) {
            mobileBindManager = new MobileBindManager(getApplication());
        }
        String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();
        mobileBindManager.bindMobile(mobile, code);
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_mobile);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        backView.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        submitText.setOnClickListener(this);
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
            codeManager.stopCountdown();
        }
        super.onDestroy();
    }

    /**
     * Status 0 starts progress, and 1 to 4 all dismiss it: 1 is a network failure, 2 an
     * unparseable reply, 3 a server error with msg, and 4 a completed bind, which closes the
     * screen. Statuses 5 and 7 are the empty-mobile and empty-code toasts and leave progress
     * untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistStatus(MobileBindData mobileBindData) {
        int status = mobileBindData.status;
        if (status == 5) {
            showToastShort(getResources().getString(R.string.Regist_tip_mobile));
        } else if (status == 7) {
            showToastShort(getResources().getString(R.string.Regist_tip_code));
        } else if (status == 0) {
            showProgress();
        } else if (status == 1) {
            dismissProgress();
            showNetException();
        } else if (status == 4) {
            dismissProgress();
            finish();
        } else if (status == 2) {
            dismissProgress();
            showParseError();
        } else if (status == 3) {
            dismissProgress();
            showApiError(mobileBindData.msg);
        }
    }

    /**
     * Status 2 puts the time text on the send button, and 3 puts back the get-code label. Statuses
     * 0 and 1 show toasts, and 4 to 6 show the network, server and parse errors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData codeStatusData) {
        int status = codeStatusData.status;
        if (status == 0) {
            showToastShort(getResources().getString(R.string.Regist_tip_mobile));
        } else if (status == 1) {
            showToastShort(getResources().getString(R.string.Regist_tip_codeok));
        } else if (status == 2) {
            sendCodeText.setText(codeStatusData.time);
        } else if (status == 3) {
            sendCodeText.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (status == 4) {
            showNetException();
        } else if (status == 5) {
            showApiError(codeStatusData.msg);
        } else if (status == 6) {
            showParseError();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        mobileEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);
        sendCodeText = findViewById(R.id.tv_sendcode);
        submitText = findViewById(R.id.tv_submit);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }
}
