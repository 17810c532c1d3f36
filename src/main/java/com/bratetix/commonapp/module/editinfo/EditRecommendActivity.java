/*
 * Asks the user for a recommender and saves it as the recommend field of the profile through
 * UserRemoteManager. UserCache.canExitFromRecommentPage decides whether the user may leave without
 * one. It sets whether the back icon is visible and gates both the icon and the system back key.
 * The activity listens on EventBus for NotifyUserData and finishes once the cached tuijianren
 * holds a value.
 */
package com.bratetix.commonapp.module.editinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserSaveParams;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditRecommendActivity extends BaseTransActivity {

    private ImageView backView;
    private EditText contentEdit;
    private TextView submitView;
    private UserRemoteManager userPresenter;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editrecommend);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        submitView = (TextView) findViewById(R.id.tv_submit);
        contentEdit = (EditText) findViewById(R.id.et_what);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        UserCache userCache = UserCache.getInstance().getCache();
        // INVISIBLE hides the icon but keeps its space in the header; the back key is still routed
        // through onBackRequested.
        if (userCache.canExitFromRecommentPage()) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        UserCache userCache = UserCache.getInstance().getCache();
        // Prefills the field with any recommender already in the cache.
        if(!StringUtil.isEmptyOrNull(userCache.tuijianren)){
            contentEdit.setText(userCache.tuijianren);
        }
        contentEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    @Override
    public void onBackPressed() {
        // The system back key obeys the same rule as the back icon instead of always closing.
        onBackRequested();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackRequested();
                break;
            case R.id.tv_submit:
                submitRecommend();
                break;
        }
    }

    private void onBackRequested() {
        UserCache userCache = UserCache.getInstance().getCache();
        if (userCache.canExitFromRecommentPage()) {
            finish();
        } else {
            // When leaving is not allowed, the screen stays open and shows a tip.
            showTip(getResources().getString(R.string.recomment_no_tip));
        }
    }

    private void submitRecommend() {
        hideSoftInput(contentEdit);
        String content = contentEdit.getText().toString();
        // Empty input shows a toast and sends no request.
        if (TextUtils.isEmpty(content)) {
            showToast(getResources().getString(R.string.recomment_no_tip));
            return;
        }
        // The remote manager is created on first submit and reused afterwards.
        if (userPresenter == null) {
            userPresenter = new UserRemoteManager(getApplication());
        }
        // Only the recommend field is set, so the save carries just this one value.
        UserSaveParams saveParams = new UserSaveParams();
        saveParams.recommend = content;
        userPresenter.saveUserProfile(this, saveParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the subscription
        // spans the whole life of the activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on an EventBus background thread; it finishes the screen only when the cached
     * tuijianren is non-empty, and otherwise leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNotifySelfInfo(NotifyUserData notifyUserData) {
        UserCache userCache = UserCache.getInstance().getCache();
        if (StringUtil.isEmptyOrNull(userCache.tuijianren)) {

        } else {
            finish();
        }
    }
}
