/*
 * Gift-sending dialog. onInitViews sizes the window from type, reads a gift id and a
 * comma-separated list of quantities from ConfigCache, shows that gift's name and icon from
 * GiftCache, and labels up to four quantity buttons. afterOnCreate then preselects the first
 * quantity. Quantity taps move the highlight and update giftNum. The ok button passes giftId and
 * giftNum to the listener but does not close the dialog; closing after a send depends on a
 * successful GiftSendHttpResult being posted.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.chat.GiftSendHttpResult;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gift picker whose gift id and quantity choices come from ConfigCache. It is an EventBus
 * subscriber from onCreate (or a later show) until dismiss, and it closes itself when a gift send
 * succeeds.
 */
public class SendGiftDialog extends CommonDialog {
    /**
     * 居中显示
     */
    public static final int TYPE_ONE = 1;

    /**
     * 底部全宽显示
     */
    public static final int TYPE_TWO = 2;

    /**
     * Read only in onInitViews, so setType must come before the first show; any value other than
     * TYPE_TWO, including the default 0, gets the centered layout.
     */
    private int type;

    public SendGiftDialog(@NonNull Context context) {
        super(context);
    }

    public SendGiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SendGiftDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Depends on onInitViews having already filled nums, since selectFirst reads nums[0]; this
        // makes the first quantity the choice even if ok is tapped at once.
        selectFirst();
    }

    @Override
    public void dismiss() {
        // Paired with the register in onCreate or show. Dialog.cancel() ends in dismiss(), so every
        // close path unregisters.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    public void setType(int type) {
        this.type = type;
    }

    private SendGiftListener listener;

    public void setSendGiftListener(SendGiftListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_no:
                // Only this branch and a successful send result close the dialog; tv_ok leaves it
                // open.
                cancel();
                break;
            case R.id.tv_1:
                selectFirst();
                break;
            case R.id.tv_2:
                selectSecond();
                break;
            case R.id.tv_3:
                selectThird();
                break;
            case R.id.tv_4:
                selectFourth();
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    // giftNum is still null here if the first config entry was empty, because
                    // selectFirst only copies non-empty entries.
                    listener.onSend(giftId, giftNum);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    private ImageView ivClose;
    private ImageView ivGift;
    private TextView tvGiftName;
    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvNum3;
    private TextView tvNum4;
    private TextView tvOk;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        ivClose = (ImageView) findViewById(R.id.iv_no);
        ivGift = (ImageView) findViewById(R.id.iv_gift);
        tvGiftName = (TextView) findViewById(R.id.tv_gift_name);
        tvNum1 = (TextView) findViewById(R.id.tv_1);
        tvNum2 = (TextView) findViewById(R.id.tv_2);
        tvNum3 = (TextView) findViewById(R.id.tv_3);
        tvNum4 = (TextView) findViewById(R.id.tv_4);
        tvOk = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (type == TYPE_TWO) {
            initWindow(1.0f, 0, Gravity.BOTTOM);
        } else {
            initWindow(0.8f, 0, Gravity.CENTER);
        }

        ConfigCache cache = ConfigCache.getCache(getActivity().getApplication());
        giftId = cache.photo_gift_id;
        // Example: a config value of "1,5,10" gives nums ["1","5","10"], labels x1, x5 and x10,
        // and hides tvNum4. An empty value still splits into one empty entry.
        nums = cache.photo_gift_num.split(",");
        showGift(giftId);
        showGiftNums();

    }

    private void showGiftNums() {
        if (nums == null) {
            return;
        }
        // More than four entries match no case, so all four views keep their layout text. Views
        // for missing entries are hidden and cannot be clicked, so the selectX methods only index
        // entries that exist.
        switch (nums.length) {
            case 1:
                tvNum1.setText("x" + nums[0]);
                tvNum2.setVisibility(View.GONE);
                tvNum3.setVisibility(View.GONE);
                tvNum4.setVisibility(View.GONE);
                break;
            case 2:
                tvNum1.setText("x" + nums[0]);
                tvNum2.setText("x" + nums[1]);
                tvNum3.setVisibility(View.GONE);
                tvNum4.setVisibility(View.GONE);
                break;
            case 3:
                tvNum1.setText("x" + nums[0]);
                tvNum2.setText("x" + nums[1]);
                tvNum3.setText("x" + nums[2]);
                tvNum4.setVisibility(View.GONE);
                break;
            case 4:
                tvNum1.setText("x" + nums[0]);
                tvNum2.setText("x" + nums[1]);
                tvNum3.setText("x" + nums[2]);
                tvNum4.setText("x" + nums[3]);
                break;
        }
    }

    private void showGift(String gid) {
        ArrayList<Gift> gifts = GiftCache.getGiftCache(getActivity().getApplication());
        if (ListUtil.isEmptyOrNull(gifts)) {
            return;
        }
        // There is no break, so if several gifts share the id, the last match sets the name and
        // icon; with no match or an empty cache, the layout defaults remain.
        for (Gift gift : gifts) {
            if (gift.id.equals(gid)) {
                tvGiftName.setText(gift.name);
                GlideImageLoader.loadUrlPlaceholder(getContext(), ivGift, ApiUrls.imgUrl(gift.icon));
            }
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_dynamic_send_gift);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        if (ivClose != null) {
            ivClose.setOnClickListener(this);
        }

        if (tvNum1 != null) {
            tvNum1.setOnClickListener(this);
        }
        if (tvNum2 != null) {
            tvNum2.setOnClickListener(this);
        }
        if (tvNum3 != null) {
            tvNum3.setOnClickListener(this);
        }
        if (tvNum4 != null) {
            tvNum4.setOnClickListener(this);
        }
        if (tvOk != null) {
            tvOk.setOnClickListener(this);
        }
    }

    /**
     * giftId comes from config in onInitViews. giftNum is the selected quantity string. nums holds
     * the raw split entries, indexed by button position.
     */
    private String giftId;
    private String giftNum;
    private String[] nums;

    private void selectFirst() {
        tvNum1.setSelected(true);
        tvNum2.setSelected(false);
        tvNum3.setSelected(false);
        tvNum4.setSelected(false);
        // An empty entry still moves the highlight but keeps the previous giftNum; for example,
        // with "1,,5", tapping the second button leaves giftNum at "1".
        if (!StringUtil.isEmptyOrNull(nums[0])) {
            giftNum = nums[0];
        }
    }

    private void selectSecond() {
        tvNum1.setSelected(false);
        tvNum2.setSelected(true);
        tvNum3.setSelected(false);
        tvNum4.setSelected(false);
        if (!StringUtil.isEmptyOrNull(nums[1])) {
            giftNum = nums[1];
        }
    }

    private void selectThird() {
        tvNum1.setSelected(false);
        tvNum2.setSelected(false);
        tvNum3.setSelected(true);
        tvNum4.setSelected(false);
        if (!StringUtil.isEmptyOrNull(nums[2])) {
            giftNum = nums[2];
        }
    }

    private void selectFourth() {
        tvNum1.setSelected(false);
        tvNum2.setSelected(false);
        tvNum3.setSelected(false);
        tvNum4.setSelected(true);
        if (!StringUtil.isEmptyOrNull(nums[3])) {
            giftNum = nums[3];
        }
    }

    @Override
    public void show() {
        super.show();
        // Dialog.onCreate runs only the first time a dialog is shown. A dialog shown again after
        // dismiss, which unregistered it, is therefore resubscribed here. The isRegistered check
        // skips the first show, where onCreate already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftResult(GiftSendHttpResult result) {
        if (result.success) {
            cancel();
        }
    }

    /**
     * Base listener with an empty onSend; both arguments are the strings taken from config, not
     * parsed numbers.
     */
    public static class SendGiftListener {
        public void onSend(String gid, String num) {
        }
    }
}
