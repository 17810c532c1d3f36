/*
 * Lets the user buy a VIP plan, either for their own account or for another user number. The plan
 * arrives as a serialized Vip under the "VIP" intent key. The page shows the plan name, a period
 * built from aging and aging_unit, and the price, and fills the number and nickname from
 * UserCache. Typing a number clears the nickname and sets otherState, and confirming starts a
 * lookup through UserRemoteManager whose OtherUserData event puts the nickname back. Submitting
 * needs both a nickname and a number, which it passes with the plan id to VipManager. EventBus
 * events received between onCreate and onDestroy deliver the lookup and purchase results.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.buy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.shop.fragment.vip.VipManager;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonapp.pojo.user.User;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开通VIP的页面
 */
public class BuyVipActivity extends BaseTitleActivity {

    private ImageView backView;
    private TextView vipNameText;

    private LinearLayout otherLayout;
    private LinearLayout otherOkLayout;
    private TextView otherTipText;

    private TextView timeText;
    private TextView priceText;
    private TextView expText;

    private EditText numberEdit;
    private TextView nickText;

    /**
     * 0 while the number field is empty and 1 once it has text. Only the text watcher changes it,
     * and the confirm click uses it to choose between restoring the user's own account and looking
     * up another user.
     */
    private int otherState = 0;

    private TextView submitText;

    private TextView balanceNameText;

    private Vip vip;

    private VipManager buyHelper;
    private UserRemoteManager userHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buyvip);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        backView.setOnClickListener(this);
        submitText.setOnClickListener(this);
        otherOkLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the number, whether typed or set from code, wipes the nickname, so
                // a nickname left on screen was set after the current number. submitBuy needs a
                // nickname, so it stays blocked until the number is confirmed.
                nickText.setText("");
                if (numberEdit.getText().toString().length() > 0) {
                    otherTipText.setText(getResources().getString(R.string.shop_buyzuojia_otherok));
                    otherState = 1;
                } else {
                    otherTipText.setText(getResources().getString(R.string.shop_buyzuojia_otherno));
                    otherState = 0;
                }
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        showVipInfo();
    }

    private void showVipInfo() {
        // vip is assigned only in initIntent. If the extra was missing it is null here, and the
        // page closes instead of showing an empty plan.
        if (vip == null) {
            finish();
            return;
        }

        vipNameText.setText(vip.name);
        UserCache cache = UserCache.getInstance().getCache();
        // The number is set before the nickname because setting it can fire the text watcher,
        // which clears the nickname.
        numberEdit.setText(cache.usernumber);
        nickText.setText(cache.nickname);

        String aging = vip.aging;
        String aging_unit = vip.aging_unit;

        String tian = getResources().getString(R.string.shop_unit_tian);
        String yue = getResources().getString(R.string.shop_unit_yue);
        String nian = getResources().getString(R.string.shop_unit_nian);
        String ge = getResources().getString(R.string.shop_unit_ge);

        String exp = "";

        // aging_unit must be non-null here, and it is compared with the tian, yue and nian
        // strings. An empty aging defaults to "1", and yue puts ge between the number and the
        // unit, so aging "3" with yue gives "3"+ge+yue. A unit matching none of the three leaves
        // the period blank.
        if (aging_unit.equals(tian)) {
            if (StringUtil.isEmptyOrNull(aging)) {
                aging = "1";
            }
            exp = aging + aging_unit;
        } else if (aging_unit.equals(yue)) {
            if (StringUtil.isEmptyOrNull(aging)) {
                aging = "1";
            }
            exp = aging + ge + aging_unit;
        } else if (aging_unit.equals(nian)) {
            if (StringUtil.isEmptyOrNull(aging)) {
                aging = "1";
            }
            exp = aging + aging_unit;
        }
        timeText.setText(exp);

        priceText.setText(vip.price);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscription in place before the base class
        // setup runs. onDestroy removes it again.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        vipNameText = (TextView) findViewById(R.id.tv_vip);

        otherLayout = (LinearLayout) findViewById(R.id.otherLL);
        otherOkLayout = (LinearLayout) findViewById(R.id.otherokLL);
        otherTipText = (TextView) findViewById(R.id.tv_other);

        timeText = (TextView) findViewById(R.id.tv_time);
        priceText = (TextView) findViewById(R.id.tv_price);
        expText = (TextView) findViewById(R.id.tv_exp);

        numberEdit = (EditText) findViewById(R.id.et_usernumber);
        nickText = (TextView) findViewById(R.id.tv_nick);

        submitText = (TextView) findViewById(R.id.tv_submit);
        balanceNameText = (TextView) findViewById(R.id.tv_balancename);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // This is the only place vip is set. getSerializableExtra returns null when the "VIP"
        // extra is absent, and showVipInfo then closes the page.
        vip = (Vip) intent.getSerializableExtra("VIP");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        balanceNameText.setText(TxtCache.getCache(getApplication()).balance_name);
        TxtCache cache = TxtCache.getCache(getApplication());
        // The hint is the numberhint string formatted with the cached usernumber_name label.
        numberEdit.setHint(String.format(getResources().getString(R.string.shop_buyzuojia_numberhint), cache.usernumber_name));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.otherLL:
                // Switches to entering another user's number by enabling the field and emptying
                // it. Emptying the field also resets otherState to 0 through the watcher.
                otherLayout.setVisibility(View.GONE);
                otherOkLayout.setVisibility(View.VISIBLE);
                numberEdit.setEnabled(true);
                numberEdit.setText("");
                nickText.setText("");
                break;
            case R.id.otherokLL:
                // otherState 0 means the field is empty, so confirming restores the user's own
                // account from UserCache, setting the nickname last so the watcher does not clear
                // it. A value of 1 means a number was typed, and that number is looked up.
                if (otherState == 0) {
                    otherLayout.setVisibility(View.VISIBLE);
                    otherOkLayout.setVisibility(View.GONE);
                    numberEdit.setEnabled(false);
                    UserCache cache = UserCache.getInstance().getCache();
                    numberEdit.setText(cache.usernumber);
                    nickText.setText(cache.nickname);
                } else if (otherState == 1) {
                    requestOtherUser();
                }
                break;
            case R.id.tv_submit:
                submitBuy();
                break;
        }
    }

    private void requestOtherUser() {
        // Created on the first lookup and reused after that.
        if (userHelper == null) {
            userHelper = new UserRemoteManager(getApplication());
        }
        String usernumber = numberEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(usernumber)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            showToast(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), cache.usernumber_name));
        }
        // The answer comes back later as an OtherUserData event, handled in onUserInfoResult.
        userHelper.loadUserByNumber(usernumber);
    }

    private void submitBuy() {
        String nick = nickText.getText().toString();
        // An empty nickname means the current number has not been confirmed, so the tap does
        // nothing.
        if (StringUtil.isEmptyOrNull(nick)) {
            return;
        }
        String usernumber = numberEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(usernumber)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            showToast(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), cache.usernumber_name));
            return;
        }
        if (buyHelper == null) {
            buyHelper = new VipManager(getApplication());
        }
        // Success arrives as a VipBuyResult event, handled in onZuoJiaBuyResult.
        buyHelper.buyVip(this, usernumber, vip.id);
    }

    /**
     * Any VipBuyResult posted while this page is registered shows the success toast and closes
     * the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZuoJiaBuyResult(VipBuyResult result) {
        showToast(getResources().getString(R.string.shop_buy_success_tip));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData result) {
        // A reply for a number other than the one now in the field counts as not found. For
        // example, if a lookup for 123 answers after the field changed to 1234, the no-user toast
        // shows and the nickname stays empty.
        if (!numberEdit.getText().toString().equals(result.usernumber)) {
            result.user = null;
        }
        User user = result.user;
        if (user == null) {
            showToast(getResources().getString(R.string.shop_buy_nouser_tip));
        } else {
            nickText.setText(user.nickname);
        }
    }

    @Override
    protected void onDestroy() {
        // This matches the register call in onCreate, so no more events reach the closed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
