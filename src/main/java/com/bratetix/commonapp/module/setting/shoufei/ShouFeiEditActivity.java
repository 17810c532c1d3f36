/*
 * Edits the charge setting, which is a mode string plus a price, and submits it to the server.
 * Stored values from UserCache fill the screen, with "2" as the default mode. Mode "1" shows the
 * editable price row, and any other mode shows the read-only time price row. Picking a mode in
 * ShouFeiModeDialog updates the mode field and the visible rows. The submit button hands the mode
 * and price to SwitchHelper, which makes the network request and reports the result on the
 * EventBus.
 */
package com.bratetix.commonapp.module.setting.shoufei;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;

import lib.util.StringUtil;
import lib.util.SysUtil;

public class ShouFeiEditActivity extends BaseRouterActivity {

    private ImageView backView;
    private ImageView submitView;
    private EditText priceEdit;
    private LinearLayout priceShowLayout;
    private TextView balanceName1View;
    private TextView balanceName2View;
    private TextView priceTimeView;
    private LinearLayout priceTimeLayout;
    private LinearLayout modeLayout;
    private TextView modeView;
    private ShouFeiModeDialog modeDialog;

    /**
     * In practice this holds "1" or "2". loadSettings sets it from the cache, the dialog's choice
     * replaces it, and submitSettings sends whatever it holds.
     */
    private String mode;

    /**
     * Created on the first submit and reused for every later submit from this screen.
     */
    private SwitchHelper switchHelper;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shoufei_edit);
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        submitView = findViewById(R.id.iv_sumbit);
        priceEdit = findViewById(R.id.tv_price_show);
        priceShowLayout = findViewById(R.id.price_show_LL);
        balanceName1View = findViewById(R.id.tv_balancename_1);
        balanceName2View = findViewById(R.id.tv_balancename_2);
        priceTimeView = findViewById(R.id.tv_price_time);
        priceTimeLayout = findViewById(R.id.price_time_LL);
        modeLayout = findViewById(R.id.modeLL);
        modeView = findViewById(R.id.tv_mode);
    }


    @Override
    protected void onAfterData(Bundle savedInstanceState) {
        super.onAfterData(savedInstanceState);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        priceShowLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadSettings();
    }

    @Override
    protected void onPreInitData(Bundle savedInstanceState) {
        super.onPreInitData(savedInstanceState);
        // Writes to views looked up in onViewsReady, so that step must have run before this one.
        TxtCache txtCache = TxtCache.getCache(getApplication());
        balanceName1View.setText(txtCache.balance_name);
        balanceName2View.setText(txtCache.balance_name);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sumbit:
                submitSettings();
                break;
            case R.id.modeLL:
                showModeDialog();
                break;
            case R.id.price_show_LL:
                // Tapping anywhere on the price row focuses the edit field and opens the keyboard,
                // so the whole row acts as the input target.
                priceEdit.requestFocus();
                SysUtil.showSoftInput(priceEdit);
                break;
        }
    }

    private void submitSettings() {
        // Stays empty unless mode is "1", so a time-mode submit sends no price and SwitchHelper
        // leaves out the money parameter.
        String priceTxt = "";
        if ("1".equals(mode)) {
            priceTxt = priceEdit.getText().toString();
            if (StringUtil.isEmptyOrNull(priceTxt)) {
                showToastShort(getResources().getString(R.string.shoufei_mode_save_tip));
                return;
            }
            // A price that parses to zero is rejected with the same tip as an empty one; for
            // example, both "0" and "000" stop here.
            long price = Long.valueOf(priceTxt);

            if (price == 0) {
                showToastShort(getResources().getString(R.string.shoufei_mode_save_tip));
                return;
            }
        }
        if (switchHelper == null) {
            switchHelper = new SwitchHelper(getApplication());
        }
        // The outcome arrives later through SwitchHelper's EventBus post, not as a return value
        // here.
        switchHelper.saveShoufeiOption(ShouFeiEditActivity.this, mode, priceTxt);
    }


    private void loadSettings() {
        UserCache mcache = UserCache.getInstance().getCache();

        // A missing cached value shows "0" rather than an empty field.
        if (StringUtil.isEmptyOrNull(mcache.shoufei_time_price)) {
            priceTimeView.setText("0");
        } else {
            priceTimeView.setText(mcache.shoufei_time_price);
        }
        if (StringUtil.isEmptyOrNull(mcache.shoufei_price)) {
            priceEdit.setText("0");
        } else {
            priceEdit.setText(mcache.shoufei_price);
        }
        if (StringUtil.isEmptyOrNull(mcache.shoufei_type)) {
            // When no type is stored, the mode falls back to "2", which shows the time price row.
            mode = "2";
        } else {
            mode = mcache.shoufei_type;
        }
        applyMode(mode);
    }


    private void applyMode(String m) {
        // Only the exact string "1" selects the price row; "2", null or any other value shows the
        // time price row.
        if ("1".equals(m)) {
            priceTimeLayout.setVisibility(View.GONE);
            priceShowLayout.setVisibility(View.VISIBLE);
            modeView.setText(R.string.shoufei_mode_show);
        } else {
            priceTimeLayout.setVisibility(View.VISIBLE);
            priceShowLayout.setVisibility(View.GONE);
            modeView.setText(R.string.shoufei_mode_time);
        }
    }


    private void showModeDialog() {
        // The dialog and its listener are built once and reused. Each choice overwrites mode and
        // refreshes the rows right away, before anything is submitted.
        if (modeDialog == null) {
            modeDialog = new ShouFeiModeDialog(this);
            modeDialog.setListener(new ShouFeiModeDialog.ModeSelectListener() {
                @Override
                public void onModeSelected(String m) {
                    mode = m;
                    applyMode(mode);
                }
            });
        }
        modeDialog.show();
    }

}
