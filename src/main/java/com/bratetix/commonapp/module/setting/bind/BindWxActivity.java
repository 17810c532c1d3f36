/*
 * Binds a WeChat account. As soon as the screen's data is initialised, it starts a WeChat login
 * through LoginHelper and waits for the SdkLoginData event that carries the result. It then passes
 * the openid, nickname, access token and unionid to WxBindManager. The bind outcome returns as
 * WxBindData: progress shows while pending, an error shows on failure, and the screen closes on
 * success. Activity results are forwarded to the helper, and its resources are released in
 * onDestroy.
 */
package com.bratetix.commonapp.module.setting.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonbase.event.SdkLoginData;
import com.bratetix.lsp.login.LoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindWxActivity extends BaseTitleActivity {
    private ImageView backView;
    private TextView tipText;
    private WxBindManager wxBindManager;
    private LoginHelper sdkLoginManager;

    @Override
    protected void initData(Bundle savedInstanceState) {
        startSdkLogin();
    }

    /**
     * The helper is created once and kept, so onActivityResult and onDestroy reach the same
     * instance. Platforms are configured before each login call.
     */
    private void startSdkLogin() {
        if (sdkLoginManager == null) {
            sdkLoginManager = new LoginHelper(getApplication());
        }
        sdkLoginManager.configPlatforms();
        sdkLoginManager.weixinLogin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before a login was started have no helper to go to and are ignored.
        if (sdkLoginManager != null) {
            sdkLoginManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_wx);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        backView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (sdkLoginManager != null) {
            sdkLoginManager.releaseShareApi();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Status 0 shows progress, 1 and 3 just dismiss it, and 2 is a completed login. Only platform
     * 1 leads on to bindWx; a completed login on any other platform is dismissed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkLogin(SdkLoginData sdkLoginData) {
        int sdkStatus = sdkLoginData.sdk_status;
        if (sdkStatus == 0) {
            showProgress();
        } else if (sdkStatus == 1) {
            dismissProgress();
        } else if (sdkStatus == 3) {
            dismissProgress();
        } else if (sdkLoginData.sdk_status == 2) {
            dismissProgress();
            int sdkPlatform = sdkLoginData.sdk_platform;
            if (1 == sdkPlatform) { // wx
                bindWx(sdkLoginData.openid, sdkLoginData.screen_name, sdkLoginData.access_token, sdkLoginData.unionid);
            }
        }
    }

    private void bindWx(String openid, String screen_name, String access_token, String unionid) {
        if (wxBindManager == null) {
            wxBindManager = new WxBindManager(getApplication());
        }
        wxBindManager.bindWx(openid, screen_name, access_token, unionid);
    }

    /**
     * Uses the same codes as MobileBindData without the empty-field ones: 0 progress, 1 network
     * failure, 2 parse failure, 3 server message, and 4 bound, which closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistStatus(WxBindData wxBindData) {
        int status = wxBindData.status;
        if (status == 0) {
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
            showApiError(wxBindData.msg);
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        tipText = findViewById(R.id.tv_tip);

    }

}
