/*
 * Shows a point-withdrawal sheet. The user's point balance comes from UserCache, and the
 * withdrawal rules come from a WithDrawInfoResponse on the default EventBus. loadData reads the
 * cached user, starts a remote user query and asks the income API for withdrawal data. The
 * response sets the conversion unit, the limits and the count. showWithdrawInfo then shows the
 * balance, its converted value and a tip, and computes withdrawAmount. The claim button sends
 * withdrawAmount as a string. The record button opens the balance record screen at index 2.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfoResponse;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class KbPointFragment extends ClickableSheetFragment {


    private LinearLayout parentLayout;
    private ImageView bgImage;
    private ImageView recordImage;
    private TextView pointText;
    private TextView rmbText;
    private TextView pointNameText;
    private TextView claimText;
    private TextView tipText;
    private IncomeApi presenter;
    private WithDrawInfoResponse withdrawInfo;
    /**
     * The divisor that turns points into withdrawal units. It is 0 until the first response
     * arrives.
     */
    private float pointUnit;
    /**
     * The whole number of units submitted on claim. It stays 0 until a valid response and balance
     * have been processed, and it is reset to 0 on any failure.
     */
    private long withdrawAmount = 0;
    /**
     * Count plus remain from the response. It falls back to 1 when either value cannot be parsed.
     */
    private int withdrawCount = 1;
    /**
     * Set from the local cache in loadData, then replaced by NotifyUserData events.
     */
    private UserCache userCache;
    private float maxLimit;
    private float minLimit;
    private BitmapData bitmapData;

    public KbPointFragment() {
    }

    public KbPointFragment(BitmapData bitmapData) {
        this.bitmapData = bitmapData;
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // The layout and background views are null-checked before sizing. tipText and
        // pointNameText are not checked, so the layout must contain them.
        if (parentLayout != null) {
            // Uses the same sizing rule: 90% of the screen height minus 45dp, with width = 0.658 *
            // height.
            int height = (int) ((DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dip2px(45, getActivity())) * 0.9f);
            int width = (int) (height * 0.658f);
            parentLayout.getLayoutParams().height = height;
            parentLayout.getLayoutParams().width = width;

            if (bgImage != null) {
                bgImage.getLayoutParams().height = parentLayout.getLayoutParams().height;
                bgImage.getLayoutParams().width = parentLayout.getLayoutParams().width;
            }
        }

        tipText.setVisibility(View.VISIBLE);

        TxtCache cache = TxtCache.getCache(getActivity().getApplication());
        String s = String.format(getResources().getString(R.string.livepoint_litle_format), cache.k_point_name);
        pointNameText.setText(s);

        // Applies the bitmap given to the constructor. If the no-argument constructor was used,
        // this does nothing.
        onBitmapData(bitmapData);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        claimText.setOnClickListener(this);
        if (recordImage != null) {
            recordImage.setOnClickListener(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData data) {
        if (data != null) {
            bitmapData = data;
            Bitmap bitmap = bitmapData.bitmap1;
            if (bitmap != null && !bitmap.isRecycled()) {
                if (bgImage != null) {
                    bgImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Runs on a background thread and only stores the user. The balance on screen is recomputed
     * only when the next WithDrawInfoResponse calls showWithdrawInfo.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNotifyUserInfo(com.bratetix.commonapp.module.user.NotifyUserData data) {
        userCache = data.userCache;
    }


    private void loadWithdrawInfo() {
        if (presenter == null) {
            presenter = new IncomeApi(getActivity().getApplication());
        }
        presenter.loadWithdrawTime((BaseActivity) getActivity());
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The cached user is read first, so a balance is available even if the remote query has
        // not answered yet.
        userCache = UserCache.getInstance().getCache();
        UserRemoteManager.requestUserQuery();
        loadWithdrawInfo();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        parentLayout = (LinearLayout) findViewById(R.id.parentLL);
        recordImage = (ImageView) findViewById(R.id.iv_pointrecord);

        pointText = (TextView) findViewById(R.id.tv_point);
        rmbText = (TextView) findViewById(R.id.tv_rmb);
        pointNameText = (TextView) findViewById(R.id.tv_pointname);
        claimText = (TextView) findViewById(R.id.tv_lqhb);
        tipText = (TextView) findViewById(R.id.tv_tx_tip);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_pointrecord:
                Intent intent = new Intent();
                intent.putExtra("RECORDRECEIVEINDEX", 2);
                ActivityRegistry.createActivity("BALANCERECORDACTIVITY")
                        .startActivity(getActivity(), intent);
                break;
            case R.id.tv_dhhb:
                ActivityRegistry.createActivity("EXCHANGEACTIVITY")
                        .startActivity(getActivity(), null);
                break;
            case R.id.tv_lqhb:
                submitWithdraw();
                break;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_kbpoint);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy limit all three subscribers to the
        // fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(WithDrawInfoResponse response) {
        this.withdrawInfo = response;

        pointUnit = response.XNB3_TIXIAN;
        maxLimit = response.XNB3_TI_MAX_TEMP;
        minLimit = response.XNB3_TI_MIN_TEMP;

        try {
            // For example, count "3" and remain "2" give 5. A null or non-numeric value throws
            // NumberFormatException, and the count falls back to 1.
            withdrawCount = Integer.valueOf(response.count) + Integer.valueOf(response.remain);
        } catch (Exception e) {
            withdrawCount = 1;
        }
        showWithdrawInfo();

    }

    private void showWithdrawInfo() {
        try {
            // The limits are shown in withdrawal units. For example, minLimit 1000, maxLimit 50000
            // and pointUnit 100 give "10.0" and "500.0" in the tip.
            String tip = String.format(getResources().getString(R.string.tixian_extra_tip), String.valueOf(withdrawCount), String.valueOf(minLimit / pointUnit), String.valueOf(maxLimit / pointUnit));
            tipText.setText(tip);

            String point = userCache.chatpoint;
            pointText.setText(point);
            // A null or non-numeric chatpoint throws here. The rest is then skipped, and
            // withdrawAmount is reset to 0.
            float floatPoint = Float.parseFloat(point);
            rmbText.setText(StringUtil.formatDecimal(floatPoint / pointUnit, "0"));// 按提现比例换算成人民币，不保留小数
            // The amount is clamped to the limits. With pointUnit 100, minLimit 1000 and maxLimit
            // 50000, a balance of 2350 gives 23 (23.5 truncated), 60000 gives 500, and 800 gives
            // 0.
            if (floatPoint > maxLimit) {
                withdrawAmount = (long) (maxLimit / pointUnit);
            } else if (floatPoint < minLimit) {
                withdrawAmount = 0;
            } else {
                withdrawAmount = (long) (floatPoint / pointUnit);
            }

        } catch (Exception e) {
            withdrawAmount = 0;
        }
    }

    private void submitWithdraw() {
        if (presenter == null) {
            presenter = new IncomeApi(getActivity().getApplication());
        }
        // Submits whatever withdrawAmount holds now. Before any response it sends "0".
        presenter.withdrawChatPoint((BaseActivity) getActivity(), String.valueOf(withdrawAmount));
    }

}
