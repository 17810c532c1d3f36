/*
 * Shows the account security screen: whether a mobile number and a WeChat login are bound, and a
 * low or high security level derived from them. State is read from the UserCache singleton.
 * refreshSecurityState redraws it each time the screen resumes and whenever a NotifyUserData event
 * arrives on the main thread. Tapping a binding row opens the mobile or WeChat bind screen through
 * ActivityRegistry. Those screens write the new binding into UserCache, and the resume redraw then
 * shows it.
 */
package com.bratetix.commonapp.module.setting.anquan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.user.WXOAuth;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountAnQuanActivity extends BaseTitleActivity {
    private ImageView backView;
    private LinearLayout bindLayout;
    private LinearLayout wxLayout;

    private TextView mobileText;
    private TextView wxText;
    private TextView mobileUnbindText;
    private TextView wxUnbindText;
    private ImageView levelImage;
    private TextView levelText;

    /**
     * Counts bound methods into level, one for a non-empty mobile and one for a WeChat record,
     * then picks the badge. A level of 0 or 1 gives the low image, text and color, and 2 gives the
     * high ones. Example: with the mobile bound and WeChat not, level is 1, so the low badge
     * shows. A method is only counted when its row view was found in the layout.
     */
    private void refreshSecurityState()
    {
        UserCache cache = UserCache.getInstance().getCache();
        int level = 0;
        String mobile = cache.bindmobile;
        if (mobileText != null) {
            if (!StringUtil.isEmptyOrNull(mobile)) {
                mobileText.setText(mobile);
                mobileUnbindText.setVisibility(View.GONE);
                level++;
            } else {
                mobileText.setText("");
                mobileUnbindText.setVisibility(View.VISIBLE);
            }
        }

        WXOAuth wxoAuth = cache.wxOAuth;
        // With WeChat unbound the row stays enabled so it can be tapped to bind. Once bound,
        // canChange decides whether the row still takes taps, since a disabled view delivers no
        // click.
        if (wxLayout != null) {
            if (wxoAuth == null) {
                wxText.setText("");
                wxLayout.setEnabled(true);
                wxUnbindText.setVisibility(View.VISIBLE);
            } else {
                wxText.setText(wxoAuth.nick);
                wxLayout.setEnabled(wxoAuth.canChange);
                wxUnbindText.setVisibility(View.GONE);
                level++;
            }
        }

        if(level<=1){
            levelImage.setImageResource(R.drawable.account_anquan_low);
            levelText.setText(getResources().getString(R.string.setting_account_anquan_levle_low));
            levelText.setTextColor(getResources().getColor(R.color.color_account_level_low));
        }else{
            levelImage.setImageResource(R.drawable.account_anquan_high);
            levelText.setText(getResources().getString(R.string.setting_account_anquan_levle_high));
            levelText.setTextColor(getResources().getColor(R.color.color_account_level_high));
        }

    }

    /**
     * Redraws on every resume, so returning from a bind screen shows the new state without waiting
     * for an event.
     */
    @Override
    protected void afterResume() {
        super.afterResume();
        refreshSecurityState();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_anquan);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        backView.setOnClickListener(this);
        // These rows may be absent from the layout, so a listener is only set when the view was
        // found.
        if (bindLayout != null) {
            bindLayout.setOnClickListener(this);
        }
        if (wxLayout != null) {
            wxLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Bind screens are started by registry key with no extras. The WeChat row only reaches
        // here while it is enabled.
        if (i == R.id.bindLL) {
            ActivityRegistry.createActivity("BINDMOBILEACTIVITY").startActivity(this,null);
        } else if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.wxLL) {
            ActivityRegistry.createActivity("BINDWXACTIVITY").startActivity(this,null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means events posted while the base class builds the
        // screen are already received. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(NotifyUserData notifyUserData) {
        refreshSecurityState();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        bindLayout = findViewById(R.id.bindLL);
        wxLayout = findViewById(R.id.wxLL);
        mobileText = findViewById(R.id.tv_mobile);
        wxText = findViewById(R.id.tv_wx);
        mobileUnbindText = findViewById(R.id.tv_mobile_un);
        wxUnbindText = findViewById(R.id.tv_wx_un);
        levelImage = findViewById(R.id.iv_level);
        levelText = findViewById(R.id.tv_levle);
    }
}
