/*
 * Shows one ride item passed in the "ZUOJIA" intent extra, with its picture, name, experience,
 * duration and price. It buys the item for the signed-in user or for another user found by number.
 * Buying for someone else needs a lookup whose OtherUserData reply must match the number still in
 * the field before the nickname is filled. Purchase is allowed only while a nickname is shown, and
 * the text watcher clears the nickname on every edit, so an unresolved number cannot be submitted.
 * When view_click_back exists in the layout, a variant flow swaps the number field and nickname,
 * and finish fades out.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia.buy;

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
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.zuojia.ZuoJiaBuyResult;
import com.bratetix.commonapp.module.zuojia.ZuoJiaHorseManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyZuoJiaActivity extends BaseTitleActivity {

    private HorseItem horseItem;

    private ZuoJiaHorseManager zuoJiaBuyManager;
    private UserRemoteManager userInfoManager;

    private ImageView ivBack;

    /**
     * Acts as a layout-variant flag across the class. When this view exists, the number field and
     * nickname swap visibility, the field background changes and finish uses a fade transition.
     */
    private View viewClickBack;

    private ImageView ivCar;

    private LinearLayout otherLayout;
    private LinearLayout otherOkLayout;

    private TextView tvOther;
    private TextView tvTime;
    private TextView tvPrice;
    private TextView tvName;
    private TextView tvExp;

    private EditText etUserNumber;
    private TextView tvNick;
    private TextView tvSubmit;
    private TextView tvBalanceName;
    private TextView tvPreview;
    private LuxGiftView luxGiftView;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buyzuojia);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        if(ivBack!=null) {
            ivBack.setOnClickListener(this);
        }
        if(viewClickBack!=null) {
            viewClickBack.setOnClickListener(this);
        }
        ivCar.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        otherOkLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        tvPreview.setOnClickListener(this);

        etUserNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the number clears the nickname until it is resolved again.
                tvNick.setText("");
                // The state follows the field. Any text means the next tap on otherokLL queries
                // that number (state 1). An empty field means the tap switches back to buying for
                // yourself (state 0).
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

    @Override
    protected void initData(Bundle savedInstanceState) {
        showHorseInfo();
        // Paired with luxGiftView.release in onDestroy. The pause and resume hooks below stop and
        // restart its animation with the activity.
        luxGiftView.registerEventBus();
    }

    @Override
    protected void afterResume() {
        super.afterResume();
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if(viewClickBack!=null) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData userData) {
        // A reply for a number that is no longer in the field is treated like "no such user", so a
        // slow lookup cannot attach a stale nickname to a newer number.
        if (!etUserNumber.getText().toString().equals(userData.usernumber)) {
            userData.user = null;
        }
        User user = userData.user;
        if (user == null) {
            showToastShort(getResources().getString(R.string.shop_buy_nouser_tip));
        } else {
            tvNick.setText(user.nickname);
            if(viewClickBack!=null) {
                etUserNumber.setVisibility(View.GONE);
                tvNick.setVisibility(View.VISIBLE);
                // In the variant layout, a successful lookup hides the field and resets the state
                // to 0. The next tap on otherokLL then returns to buying for yourself rather than
                // querying again.
                tvOther.setText(getResources().getString(R.string.shop_buyzuojia_otherno));
                otherOkState = 0;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZuoJiaBuyResult(ZuoJiaBuyResult zuoJiaBuyResult) {
        showToastShort(getResources().getString(R.string.shop_buy_success_tip));
        finish();
    }

    /**
     * 0 means the number field is empty or reset; 1 means it holds text that can be looked up.
     * Only the watcher and onUserInfoResult change it.
     */
    private int otherOkState = 0;//状态，未填写

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_car:
            case R.id.tv_preview:
                previewGift();
                break;
            case R.id.iv_back:
            case R.id.view_click_back:
                finish();
                break;
            case R.id.otherLL:
                otherLayout.setVisibility(View.GONE);
                otherOkLayout.setVisibility(View.VISIBLE);
                etUserNumber.setEnabled(true);
                if(viewClickBack!=null) {
                    etUserNumber.setBackground(getDrawable(R.drawable.shape_shop_buy_number));
                }
                // Clearing the number also fires the watcher, which sets the state back to 0
                // before the user types a recipient.
                etUserNumber.setText("");
                tvNick.setText("");
                if(viewClickBack!=null) {
                    etUserNumber.setVisibility(View.VISIBLE);
                    tvNick.setVisibility(View.GONE);
                }
                break;
            case R.id.otherokLL://点击查询
                if (otherOkState == 0) {//可以切换回去
                    otherLayout.setVisibility(View.VISIBLE);
                    otherOkLayout.setVisibility(View.GONE);
                    etUserNumber.setEnabled(false);
                    if(viewClickBack!=null) {
                        etUserNumber.setBackground(getDrawable(R.drawable.shape_shop_buy_number_no_border));
                    }
                    UserCache userCache = UserCache.getInstance().getCache();
                    // The number is set before the nickname because the watcher clears the
                    // nickname on each change. Setting them the other way round would leave the
                    // nickname empty and block submitBuy.
                    etUserNumber.setText(userCache.usernumber);
                    tvNick.setText(userCache.nickname);
                    if(viewClickBack!=null) {
                        etUserNumber.setVisibility(View.GONE);
                        tvNick.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                if (otherOkState == 1) {//点击查询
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

    private void previewGift() {//礼物预览
        luxGiftView.playGiftById(horseItem.id);
        // Both preview triggers stay disabled for 3000 ms after a play, so repeated taps cannot
        // start the same animation again during that time.
        tvPreview.setEnabled(false);
        ivCar.setEnabled(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tvPreview.setEnabled(true);
                ivCar.setEnabled(true);
            }
        }, 3000);
    }

    private void queryUser() {
        if (userInfoManager == null) {
            userInfoManager = new UserRemoteManager(getApplication());
        }

        String number = etUserNumber.getText().toString();
        if (StringUtil.isEmptyOrNull(number)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            // The tip text is formatted with usernumber_name from TxtCache, the same label used
            // for the field hint in initUi.
            showToastShort(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), cache.usernumber_name));
        }
        userInfoManager.loadUserByNumber(number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        luxGiftView.release();
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        viewClickBack = findViewById(R.id.view_click_back);
        ivCar = (ImageView) findViewById(R.id.iv_car);
        otherLayout = (LinearLayout) findViewById(R.id.otherLL);
        otherOkLayout = (LinearLayout) findViewById(R.id.otherokLL);

        tvOther = (TextView) findViewById(R.id.tv_other);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvExp = (TextView) findViewById(R.id.tv_exp);

        etUserNumber = (EditText) findViewById(R.id.et_usernumber);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvBalanceName = (TextView) findViewById(R.id.tv_balancename);

        tvPreview = (TextView) findViewById(R.id.tv_preview);
        luxGiftView = (LuxGiftView) findViewById(R.id.luxGiftView);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // A missing or non-HorseItem extra leaves this null, and showHorseInfo then closes the
        // activity.
        horseItem = (HorseItem) intent.getSerializableExtra("ZUOJIA");
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        tvBalanceName.setText(horseItem.getPriceUnit());
        TxtCache cache = TxtCache.getCache(getApplication());
        etUserNumber.setHint(String.format(getResources().getString(R.string.shop_buyzuojia_numberhint), cache.usernumber_name));
    }

    private void showHorseInfo() {
        if (horseItem == null) {
            finish();
            return;
        }
        GlideImageLoader.loadUrlPlaceholder(this, ivCar, ApiUrls.imgUrl(horseItem.images));//显示座驾大图
        tvName.setText(horseItem.name);
        tvExp.setText(horseItem.need_exp);
        UserCache loginCache = UserCache.getInstance().getCache();
        // As in the switch-back branch, the nickname is written after the number, because the
        // watcher blanks it on every change to the number.
        etUserNumber.setText(loginCache.usernumber);
        tvNick.setText(loginCache.nickname);
        if(viewClickBack!=null) {
            etUserNumber.setVisibility(View.GONE);
            tvNick.setVisibility(View.VISIBLE);
        }

        String voiceTimeValue = "";
        String aging = horseItem.aging;
        String aging_unit = horseItem.aging_unit;

        String tian = getResources().getString(R.string.shop_unit_tian);
        String yue = getResources().getString(R.string.shop_unit_yue);
        String nian = getResources().getString(R.string.shop_unit_nian);
        String yongjiu = getResources().getString(R.string.shop_unit_yongjiu);
        String ge = getResources().getString(R.string.shop_unit_ge);

        // The duration text is built from the unit. For a matching day or year unit it is aging
        // plus the unit, or 1 plus the unit when aging is empty. For a month unit the ge string is
        // placed between them: aging "3" becomes "3" + ge + yue. A permanent unit shows only the
        // yongjiu text, and any other unit leaves the text empty.
        if (aging_unit.equals(tian)) {//天
            if (StringUtil.isEmptyOrNull(aging)) {
                aging = 1 + tian;
                voiceTimeValue = aging;
            } else {
                voiceTimeValue = aging + aging_unit;
            }

        } else if (aging_unit.equals(yue)) {//月
            if (StringUtil.isEmptyOrNull(aging)) {
                aging = 1 + ge + yue;
                voiceTimeValue = aging;
            } else {
                voiceTimeValue = aging + ge + aging_unit;
            }

        } else if (aging_unit.equals(nian)) {//年
            if (StringUtil.isEmptyOrNull(aging)) {
                aging = 1 + nian;
                voiceTimeValue = aging;
            } else {
                voiceTimeValue = aging + aging_unit;
            }
        } else if (aging_unit.equals(yongjiu)) {//永久
            voiceTimeValue = yongjiu;
        }

        tvTime.setText(voiceTimeValue);//设置有效时长
        tvPrice.setText(horseItem.price);
    }

    private void submitBuy() {
        // An empty nickname means the recipient has not been resolved, either because it was
        // cleared by an edit or because a lookup failed. Submitting then does nothing and shows no
        // message.
        if(StringUtil.isEmptyOrNull(tvNick.getText().toString())){
            return;
        }
        if (zuoJiaBuyManager == null) {
            zuoJiaBuyManager = new ZuoJiaHorseManager(getApplication());
        }
        String touserNumber = etUserNumber.getText().toString();

        if (StringUtil.isEmptyOrNull(touserNumber)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            showToastShort(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), cache.usernumber_name));
            return;
        }

        // The buy request goes out with the number in the field. onZuoJiaBuyResult handles the
        // success event by showing a toast and closing the screen.
        zuoJiaBuyManager.buyHorse(this, touserNumber, horseItem.id);
    }

}
