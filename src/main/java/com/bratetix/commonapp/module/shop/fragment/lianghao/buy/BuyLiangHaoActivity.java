/*
 * Shows a pretty number and buys it for the logged-in user or for another user looked up by
 * number. The screen starts with the logged-in user as the recipient. Tapping otherLL opens the
 * field for another number; typing a number and tapping otherokLL queries that user through
 * UserRemoteManager, and the OtherUserData reply fills the nickname and chooseUserId. The nickname
 * text is the "recipient resolved" mark that submitBuy checks. The screen is registered on
 * EventBus from onCreate to onDestroy, so both replies reach it on the main thread.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.buy;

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
import com.bratetix.commonapp.module.shop.fragment.lianghao.LiangHaoApi;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.activity.pay.LiangHaoPayInfo;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one pretty number, passed as the "LIANGHAO" extra, and buys it for the logged-in user or
 * for another user number. A number sold for money ("money" buy_type) goes to the pay screen with
 * the "ALIPAYTYPE" and "WXPAYTYPE" extras; any other is paid from the balance.
 */
public class BuyLiangHaoActivity extends BaseTitleActivity {

    /**
     * If the extra is missing this is null, and showLiangHaoInfo closes the screen before anything
     * else reads it.
     */
    private LianghaoItem liangHaoItem;
    /**
     * This and wxPayType are forwarded unchanged to the pay screen and are used only for
     * money-priced numbers; getStringExtra leaves them null when absent.
     */
    private String aliPayType;
    private String wxPayType;

    /**
     * Created on the first balance purchase and reused for later taps.
     */
    private LiangHaoApi liangHaoApi;
    /**
     * Created on the first user lookup and reused after that.
     */
    private UserRemoteManager userInfoManager;

    private ImageView ivBack;
    private LinearLayout otherLayout;
    private LinearLayout otherOkLayout;
    private TextView tvOther;
    private TextView tvHaoma;
    private TextView tvTime;
    private TextView tvPrice;
    private TextView tvBalanceName;
    private EditText etUserNumber;
    private TextView tvNick;
    private TextView tvSubmit;

    /**
     * Id of the user the number is bought for; the pay screen sends it as chooseuserid.
     */
    private String chooseUserId;

    /**
     * 0 means the field is empty, so an otherokLL tap goes back to self; 1 means a number is
     * typed, so the tap queries it. Only the text watcher changes it.
     */
    private int otherOkState = 0;//状态，未填写

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buylianghao);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        otherLayout = (LinearLayout) findViewById(R.id.otherLL);
        otherOkLayout = (LinearLayout) findViewById(R.id.otherokLL);
        tvOther = (TextView) findViewById(R.id.tv_other);
        tvHaoma = (TextView) findViewById(R.id.tv_haoma);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvBalanceName = (TextView) findViewById(R.id.tv_balancename);
        etUserNumber = (EditText) findViewById(R.id.et_usernumber);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        liangHaoItem = (LianghaoItem) intent.getSerializableExtra("LIANGHAO");
        aliPayType = intent.getStringExtra("ALIPAYTYPE");
        wxPayType = intent.getStringExtra("WXPAYTYPE");
    }

    /**
     * The hint is a format string filled with the label for a user number that TxtCache holds.
     */
    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getApplication());
        etUserNumber.setHint(String.format(getResources().getString(R.string.shop_buyzuojia_numberhint), cache.usernumber_name));
    }

    /**
     * The activity itself is the click listener, and onClick tells the four views apart by id.
     */
    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        otherOkLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        etUserNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed number makes the next tap on otherokLL query the user; an empty field
                // makes it switch back to self. Any change clears the resolved recipient.
                tvNick.setText("");
                chooseUserId = null;
                // For example, typing "1" sets state 1 and the "ok" label; deleting back to empty
                // sets state 0 and the "no" label.
                if (etUserNumber.getText().toString().length() > 0) {
                    tvOther.setText(getResources().getString(R.string.shop_buyzuojia_otherok));
                    otherOkState = 1;
                } else {
                    tvOther.setText(getResources().getString(R.string.shop_buyzuojia_otherno));
                    otherOkState = 0;
                }
            }
        });
    }

    /**
     * Fills in the number details and the default self recipient.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        showLiangHaoInfo();
    }

    private void showLiangHaoInfo() {
        // With no item there is nothing to show or buy; the return stops the lines below from
        // dereferencing null.
        if (liangHaoItem == null) {
            finish();
            return;
        }
        tvHaoma.setText(liangHaoItem.haoma);
        tvPrice.setText(liangHaoItem.price);
        tvBalanceName.setText(liangHaoItem.getPriceUnit());
        // An aging of "1" or none is left out, as in LianghaoItem.getPriceInfo.
        String time = "";
        // For example, aging "3" with aging_unit "U" shows "3U", aging "1" with "U" shows just
        // "U", and both empty shows nothing.
        if (!"1".equals(liangHaoItem.aging) && !StringUtil.isEmptyOrNull(liangHaoItem.aging)) {
            time += liangHaoItem.aging;
        }
        if (!StringUtil.isEmptyOrNull(liangHaoItem.aging_unit)) {
            time += liangHaoItem.aging_unit;
        }
        tvTime.setText(time);

        UserCache loginCache = UserCache.getInstance().getCache();
        // The nickname and id are set after setText because the text watcher clears both on every
        // change, including programmatic ones.
        etUserNumber.setText(loginCache.usernumber);
        // Disabled so the self recipient cannot be edited until otherLL is tapped.
        etUserNumber.setEnabled(false);
        tvNick.setText(loginCache.nickname);
        chooseUserId = loginCache.userid;
    }

    /**
     * This runs for every OtherUserData on the bus while the screen is registered; on success the
     * nickname it sets is what lets submitBuy go ahead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData userData) {
        // A reply for a number other than the one now in the field is treated as not found.
        if (!etUserNumber.getText().toString().equals(userData.usernumber)) {
            userData.user = null;
        }
        // For example, with "123" in the field, a reply for "12" shows the not-found toast and
        // leaves the recipient unresolved.
        User user = userData.user;
        if (user == null) {
            showToastShort(getResources().getString(R.string.shop_buy_nouser_tip));
        } else {
            tvNick.setText(user.nickname);
            chooseUserId = user.id;
        }
    }

    /**
     * The event has no fields, so any delivery counts as success and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiangHaoBuyResult(LiangHaoBuyResult result) {
        showToastShort(getResources().getString(R.string.shop_buy_success_tip));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.otherLL:
                // Another recipient: the field is enabled and emptied, and the nickname is
                // cleared until a query succeeds.
                otherLayout.setVisibility(View.GONE);
                otherOkLayout.setVisibility(View.VISIBLE);
                etUserNumber.setEnabled(true);
                // Emptying the field also runs the watcher and sets otherOkState to 0, so the next
                // otherokLL tap returns to self until a number is typed.
                etUserNumber.setText("");
                tvNick.setText("");
                chooseUserId = null;
                break;
            // The action depends on otherOkState, which the text watcher keeps in step with the
            // field.
            case R.id.otherokLL:
                if (otherOkState == 0) {
                    // Back to the logged-in user.
                    otherLayout.setVisibility(View.VISIBLE);
                    otherOkLayout.setVisibility(View.GONE);
                    etUserNumber.setEnabled(false);
                    UserCache userCache = UserCache.getInstance().getCache();
                    // As in showLiangHaoInfo, setText comes first, because the watcher would
                    // otherwise wipe the nickname and id set after it.
                    etUserNumber.setText(userCache.usernumber);
                    tvNick.setText(userCache.nickname);
                    chooseUserId = userCache.userid;
                    break;
                }
                if (otherOkState == 1) {
                    // The answer comes back later as OtherUserData; nothing changes here until
                    // then.
                    queryUser();
                }
                break;
            case R.id.tv_submit:
                submitBuy();
                break;
            default:
                break;
        }
    }

    /**
     * An empty field shows a toast built from the user number label instead of sending a query.
     */
    private void queryUser() {
        if (userInfoManager == null) {
            userInfoManager = new UserRemoteManager(getApplication());
        }
        String number = etUserNumber.getText().toString();
        if (StringUtil.isEmptyOrNull(number)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            showToastShort(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), cache.usernumber_name));
            return;
        }
        userInfoManager.loadUserByNumber(number);
    }

    private void submitBuy() {
        // A buy needs a resolved recipient.
        if (StringUtil.isEmptyOrNull(tvNick.getText().toString())) {
            return;
        }
        // The field is read again as the recipient number sent on the balance path.
        String touserNumber = etUserNumber.getText().toString();
        if (StringUtil.isEmptyOrNull(touserNumber)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            showToastShort(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), cache.usernumber_name));
            return;
        }
        // An exact string match; a null or other buy_type falls through to the balance purchase.
        if ("money".equals(liangHaoItem.buy_type)) {
            // Paid with real money on the pay screen (pay type 3).
            LiangHaoPayInfo payInfo = new LiangHaoPayInfo();
            // paytype holds the number itself, and the recipient id and price travel with it.
            payInfo.paytype = liangHaoItem.haoma;
            payInfo.chooseuserid = chooseUserId;
            payInfo.alipaytype = aliPayType;
            payInfo.wxpaytype = wxPayType;
            payInfo.price = liangHaoItem.price;
            Intent intent = new Intent();
            intent.putExtra("PAYTYPE", 3);
            intent.putExtra("LIANGHAOINFO", payInfo);
            // This screen stays open behind the pay screen; the return skips the balance purchase.
            ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").start(this, intent);
            return;
        }
        // Created on first use so that screens which only hand off to the pay screen never build
        // it.
        if (liangHaoApi == null) {
            liangHaoApi = new LiangHaoApi(getApplication());
        }
        // Success arrives as LiangHaoBuyResult, which shows a toast and closes the screen.
        liangHaoApi.buyNumber(this, touserNumber, liangHaoItem.haoma);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber is live for the rest of creation; it
        // must pair with the unregister in onDestroy, since EventBus otherwise keeps a reference
        // to the destroyed activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
