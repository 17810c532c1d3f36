/*
 * Lets the user buy an emoticon pack, received in the intent under "data", either for themselves
 * or for another account entered by number. The screen starts with the cached user's number and
 * nickname as the recipient. Tapping otherLL opens the number field, and the text watcher records
 * in otherState whether a number has been typed. Tapping otherokLL then either reverts to the user
 * or looks the typed number up through UserRemoteManager. Lookup and purchase results arrive as
 * EventBus events on the main thread, and a purchase is sent only when the nickname shown belongs
 * to the number in the field.
 */
package com.bratetix.commonapp.module.shop.activity.emoticon;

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
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.shop.fragment.emoticon.EmoticonDataManager;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.emoticon.EmoticonItem;
import com.bratetix.commonapp.util.GlideImageLoader;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyEmoticonActivity extends BaseTitleActivity {

    /**
     * Created on the first lookup in searchUser and reused afterwards.
     */
    private UserRemoteManager userSearch;//搜索
    /**
     * Created on the first purchase attempt and reused afterwards.
     */
    private EmoticonDataManager buyRequest;
    /**
     * Pack being bought, read from the intent; fillUserInfo closes the screen when it is missing.
     */
    private EmoticonItem emoticonItem;
    private ImageView backView;//返回
    private View backClickView;//返回的增大点击区域
    private ImageView iconView;//缩略图
    private LinearLayout otherLayout;//切换为给他人购买
    private LinearLayout otherOkLayout; //确认他人号码，或切回自己
    private TextView otherTipText; //他人号码的提示
    private int otherState = 0;  //0：未输入号码，1：已输入号码
    private TextView priceText;//价格
    private TextView expText;//经验值
    private EditText numberEdit;
    private TextView nickText;//昵称
    /**
     * Number whose nickname nickText currently shows; buyEmoticon refuses to send when the field
     * holds any other number, so a typed but unconfirmed number is never bought for.
     */
    private String nickNumber;//昵称对应的号码
    private TextView submitText;//购买
    private TextView balanceNameText;//balance name

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_emoticon);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Both back views are null-checked because the layout may lack them; elsewhere a non-null
        // backClickView also decides whether the field and the nickname swap visibility.
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        if (backClickView != null) {
            backClickView.setOnClickListener(this);
        }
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
                // Programmatic setText also runs this watcher, so filling in the user's own number
                // sets otherState to 1, and clearing the field in the otherLL case resets it to 0;
                // onUserInfoResult sets 0 afterwards to override the value left by typing.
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
    public void finish() {
        super.finish();
        // The fade transition is applied only when the layout has view_click_back.
        if (backClickView != null) {
            BuyEmoticonActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fillUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.view_click_back:
                finish();
                break;
            case R.id.tv_submit:
                buyEmoticon();
                break;
            // Switches to entering another recipient: shows the confirm row, then enables and
            // clears the field; nickText is cleared too, so buyEmoticon returns early until a
            // lookup succeeds.
            case R.id.otherLL:
                otherLayout.setVisibility(View.GONE);
                otherOkLayout.setVisibility(View.VISIBLE);
                numberEdit.setEnabled(true);
                if (backClickView != null) {
                    numberEdit.setBackground(getDrawable(R.drawable.shape_shop_buy_number));
                }
                numberEdit.setText("");
                nickText.setText("");
                if (backClickView != null) {
                    numberEdit.setVisibility(View.VISIBLE);
                    nickText.setVisibility(View.GONE);
                }
                break;
            case R.id.otherokLL:
                // otherState 0 means the field is empty, so the confirm tap reverts to buying for
                // the cached user; 1 means a number was typed, and that number is looked up
                // instead.
                if (otherState == 0) {
                    otherLayout.setVisibility(View.VISIBLE);
                    otherOkLayout.setVisibility(View.GONE);
                    numberEdit.setEnabled(false);
                    if (backClickView != null) {
                        numberEdit.setBackground(getDrawable(R.drawable.shape_shop_buy_number_no_border));
                    }
                    // Restores the same recipient state that fillUserInfo sets up: number,
                    // nickname and nickNumber from the user cache.
                    UserCache cache = UserCache.getInstance().getCache();
                    numberEdit.setText(cache.usernumber);
                    nickText.setText(cache.nickname);
                    nickNumber = cache.usernumber;
                    if (backClickView != null) {
                        numberEdit.setVisibility(View.GONE);
                        nickText.setVisibility(View.VISIBLE);
                    }
                } else if (otherState == 1) {
                    searchUser();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so both subscribers
        // receive events for the activity's whole life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        // A result whose number no longer matches the field is treated as user-not-found, so a
        // stale nickname is never paired with a new number. For example, a lookup for "12" that
        // arrives after the field was changed to "123" is dropped.
        if (!numberEdit.getText().toString().equals(data.usernumber)) {
            data.user = null;
        }
        if (data.user == null) {
            showToast(getResources().getString(R.string.shop_buy_nouser_tip));
        } else {
            nickText.setText(data.user.nickname);
            // The looked-up number equals the field text here, so buyEmoticon's match check will
            // pass.
            nickNumber = data.usernumber;
            if (backClickView != null) {
                numberEdit.setVisibility(View.GONE);
                nickText.setVisibility(View.VISIBLE);
                otherTipText.setText(getResources().getString(R.string.shop_buyzuojia_otherno));
                otherState = 0;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZuoJiaBuyResult(EmoticonBuyResult result) {
        // Any EmoticonBuyResult event counts as success; RESULT_OK is what
        // EmoticonListShowActivity checks for request code 102 before marking the pack as bought.
        showToast(getResources().getString(R.string.shop_buy_success_tip));
        Intent intent = new Intent();
        intent.putExtra("data", emoticonItem.id);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        backClickView = findViewById(R.id.view_click_back);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        otherLayout = (LinearLayout) findViewById(R.id.otherLL);
        otherOkLayout = (LinearLayout) findViewById(R.id.otherokLL);
        otherTipText = (TextView) findViewById(R.id.tv_other);
        priceText = (TextView) findViewById(R.id.tv_price);
        expText = (TextView) findViewById(R.id.tv_exp);
        numberEdit = (EditText) findViewById(R.id.et_usernumber);
        nickText = (TextView) findViewById(R.id.tv_nick);
        submitText = (TextView) findViewById(R.id.tv_submit);
        balanceNameText = (TextView) findViewById(R.id.tv_balancename);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        emoticonItem = (EmoticonItem) intent.getSerializableExtra("data");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        GlideImageLoader.loadUrlPlaceholder(this, iconView, ApiUrls.imgUrl(emoticonItem.cover));
        TxtCache cache = TxtCache.getCache(getApplication());
        balanceNameText.setText(cache.balance_name);
        // The hint template is filled with the configurable label for a user number from TxtCache.
        numberEdit.setHint(String.format(getResources().getString(R.string.shop_buyzuojia_numberhint), cache.usernumber_name));
    }

    private void searchUser() {
        if (userSearch == null) {
            userSearch = new UserRemoteManager(getApplication());
        }
        String usernumber = numberEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(usernumber)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            showToast(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), cache.usernumber_name));
        }
        userSearch.loadUserByNumber(usernumber);
    }

    private void buyEmoticon() {
        // Three guards run in order: a nickname must be shown, the field must hold a number (if it
        // is empty, a toast names the configured number label), and that number must equal
        // nickNumber. Failing the first or third guard returns silently.
        if (StringUtil.isEmptyOrNull(nickText.getText().toString())) {
            //没有昵称
            return;
        }
        String usernumber = numberEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(usernumber)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            showToast(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), cache.usernumber_name));
            return;
        }
        if (!usernumber.equals(nickNumber)) {
            //号码与昵称不对应
            return;
        }
        if (buyRequest == null) {
            buyRequest = new EmoticonDataManager(getApplication());
        }
        buyRequest.buyEmoticon(this, usernumber, emoticonItem.id);
    }

    private void fillUserInfo() {
        // With no pack there is nothing to buy, so the screen closes before reading the user
        // cache.
        if (this.emoticonItem == null) {
            finish();
            return;
        }
        UserCache cache = UserCache.getInstance().getCache();
        numberEdit.setText(cache.usernumber);
        nickText.setText(cache.nickname);
        nickNumber = cache.usernumber;
        if (backClickView != null) {
            numberEdit.setVisibility(View.GONE);
            nickText.setVisibility(View.VISIBLE);
        }
        priceText.setText(emoticonItem.price);
    }

}
