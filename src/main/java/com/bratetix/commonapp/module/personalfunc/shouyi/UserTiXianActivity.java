/*
 * Lets the user turn points into a cash withdrawal. It shows the available points, caps the typed
 * amount and converts it into a money figure on the submit button, then sends the request through
 * IncomeApi. point is loaded from the cached user in initData and reloaded whenever a
 * NotifyUserData event arrives; both the all button and the input cap use it. tixianRate from the
 * intent decides how points convert.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.identy.BankBindActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;

import java.math.BigDecimal;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserTiXianActivity extends BaseRouterActivity implements TextWatcher {


    private ImageView backButton;
    private TextView ktxText;
    private TextView txt1;
    private TextView txt2;
    private TextView allButton;
    private TextView submitButton;
    private EditText amountInput;

    /**
     * Comes from the TIXIANRATE extra and defaults to 1.0; above 1 it means points per money unit,
     * otherwise money per point.
     */
    private float tixianRate;
    private long point;

    private UserCache userCache;

    private IncomeApi withdrawRequester;

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_tixian_point);
    }

    @Override
    protected void bindEvents(Bundle savedInstanceState) {
        super.bindEvents(savedInstanceState);
        backButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        amountInput.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshPoint();
    }

    /**
     * The cache is read only the first time; after that onNotifyUserInfo replaces the field before
     * calling here, so the label follows the latest user data.
     */
    private void refreshPoint() {
        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
        }
        point = Long.parseLong(userCache.point);
        String txt = getResources().getString(R.string.shouyi_tixian_user_txt1_point_format);
        TxtCache cache = TxtCache.getCache(getApplication());
        String pstr = String.format(txt, cache.point_name, String.valueOf(point));
        ktxText.setText(pstr);
    }

    public void goBindBank(View view) {
        Intent intent = new Intent(this, BankBindActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                // Setting the text triggers afterTextChanged, which puts the converted amount on
                // the submit button.
                amountInput.setText(String.valueOf(point));
                break;
            case R.id.tv_submit:
                submitWithdraw();
                break;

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
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserInfo(NotifyUserData data) {
        // The event's cache replaces the stored one, so refreshPoint parses the new point value
        // rather than the old one.
        userCache = data.userCache;
        refreshPoint();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        ktxText = (TextView) findViewById(R.id.tv_ktx);
        txt1 = (TextView) findViewById(R.id.tv_txt1);
        txt2 = (TextView) findViewById(R.id.tv_txt2);
        allButton = (TextView) findViewById(R.id.tv_all);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        amountInput = (EditText) findViewById(R.id.et_rmb);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        tixianRate = intent.getFloatExtra("TIXIANRATE", 1.0f);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        String txt2F = getResources().getString(R.string.shouyi_tixian_user_txt2_point);
        TxtCache cache = TxtCache.getCache(getApplication());
        String s = String.format(txt2F, cache.point_name);
        txt2.setText(s);
        String txt1F = getResources().getString(R.string.shouyi_tixian_user_txt1_point);
        s = String.format(txt1F, cache.point_name);
        txt1.setText(s);
    }

    private void submitWithdraw() {
        String s = amountInput.getText().toString();
        if (StringUtil.isEmptyOrNull(s)) {
            return;
        }
        // Parsing drops leading zeros, so "007" is sent as "7"; empty input and amounts of zero or
        // less send nothing.
        long amount = Long.valueOf(s);
        if (amount <= 0) {
            return;
        }
        if (withdrawRequester == null) {
            // Created once and reused for later submits.
            withdrawRequester = new IncomeApi(getApplication());
        }
        withdrawRequester.withdrawPoint2(this, String.valueOf(amount));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String amountStr = amountInput.getText().toString();
        if (!StringUtil.isEmptyOrNull(amountStr)) {
            long amount = Long.valueOf(amountStr);
            // An amount above the balance is replaced by the balance, for example 800 typed with
            // point 500 becomes 500. The setText call re-enters this method, but on that pass
            // amount equals point, so it does not loop.
            if (amount > point) {
                String pointstr = String.valueOf(point);
                amountInput.setText(pointstr);
                amountInput.setSelection(pointstr.length());
                amount = point;
            }
            float rmb;
            // With rate 10, 100 points show 10.00. With rate 0.1, 100 points show 10.00 through
            // BigDecimal multiplication. A rate of exactly 1 takes the second branch, so 100
            // points show 100.00.
            if (tixianRate > 1) {//一元多少点
                rmb = amount / tixianRate;//实际上一块钱人民币
            } else { //一点几人民币
                rmb = new BigDecimal(amount).multiply(new BigDecimal(tixianRate)).floatValue();
            }
            String initStr = getResources().getString(R.string.shouyi_tixian_user_txt_btn_format);
            String btnStr = String.format(initStr, StringUtil.formatDecimal(rmb, "0.00"));
            submitButton.setText(btnStr);
        } else {
            // An empty field puts the plain button text back.
            String initStr = getResources().getString(R.string.shouyi_tixian_user_txt_btn);
            submitButton.setText(initStr);
        }
    }
}
