/*
 * Collects a bank choice and an account number and submits them for binding. The bank is picked in
 * BankChooseActivity, started for result with request code 10, whose reply sets bankCode and the
 * displayed bank name. Submitting first requires a non-empty account number, then a non-empty
 * bankCode, before UserRemoteManager.bindBank is called. The outcome arrives as a BindBankEvent on
 * EventBus. A non-empty api message is shown and keeps the screen open; an empty one shows success
 * and closes the screen.
 */
package com.bratetix.commonapp.module.identy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.identy.event.BindBankEvent;
import com.bratetix.commonapp.module.user.UserRemoteManager;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankBindActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView submitButton;
    private TextView bankNameView;
    private TextView bankNoInput;
    /**
     * Set only from the chooser's CODE extra; it stays null until a bank has been picked.
     */
    private String bankCode;
    /**
     * Created on the first submit and reused for later ones.
     */
    private UserRemoteManager bankBinder;

    /**
     * onClick runs checkInput before this, so an empty account number is reported before a missing
     * bank.
     */
    private void submitBind() { //提交绑定
        if (StringUtil.isEmptyOrNull(bankCode)) {
            showToast("请选择银行");
            return;
        }
        if (bankBinder == null) {
            bankBinder = new UserRemoteManager(getApplication());
        }
        String accountNo = bankNoInput.getText().toString();
        bankBinder.bindBank(this, bankCode, accountNo);
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_bind);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        bankNameView = findViewById(R.id.tv_bank_name);
        bankNoInput = findViewById(R.id.et_bank_no);
        submitButton = findViewById(R.id.tv_submit);
    }

    @Override
    protected void bindEvents(Bundle savedInstanceState) {
        super.bindEvents(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private boolean checkInput() { //检测输入合法性
        String backNo = bankNoInput.getText().toString();
        if (StringUtil.isEmptyOrNull(backNo)) {
            showToastRes(R.string.bank_bind_txt_hint_2);
            return false;
        }
        return true;
    }

    /**
     * Its public (View) signature is the form an android:onClick layout attribute needs.
     */
    public void chooseBank(View view) {
        Intent intent = new Intent(this, BankChooseActivity.class);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, including its back button, keeps any earlier bank selection.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 10) {
            // Every RESULT_OK reply from BankChooseActivity carries data, so data is non-null
            // here.
            bankCode = data.getStringExtra("CODE");
            bankNameView.setText(data.getStringExtra("NAME"));
            return;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            return;
        }
        if (id == R.id.tv_submit) {
            if (checkInput()) {
                submitBind();
            }
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so bind results are
        // received for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindBankEvent(BindBankEvent msg) {
        // msg.result must be non-null. A null or empty api message counts as success.
        if (!StringUtil.isEmptyOrNull(msg.result.getApi_msg())) {
            showToast(msg.result.getApi_msg());
            return;
        }
        showToast("绑定成功");
        finish();
    }
}
