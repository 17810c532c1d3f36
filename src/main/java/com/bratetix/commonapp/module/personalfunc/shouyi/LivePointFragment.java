/*
 * Shows a live-point income sheet: the user's points, their value in money and in the exchange
 * currency, the drawable and non-drawable amounts, a tip, and an optional embedded record list.
 * loadData reads the cached user and the exchange ratio, starts a remote user query and requests
 * withdrawal data. Two bus events both end in showWithdrawInfo: NotifyUserData replaces the user,
 * and WithDrawInfo2Response sets the rate, the limits and the count. The display therefore
 * reflects whichever state has arrived so far. Claiming opens a withdrawal screen, passing the
 * rate and the money limits, but only if the displayed money value is positive. Most views are
 * null-checked, so layouts that lack them still work.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.personalfunc.balance.record.ReceiveRecordFragment;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfo2Response;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfoResponse;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class LivePointFragment extends ClickableSheetFragment {

    private LinearLayout parentLayout;
    private ImageView bgImage;
    private ImageView recordImage;
    private TextView pointText;
    private TextView hbText;
    private TextView rmbText;
    private TextView kdhhbText;
    private TextView dhhbText;
    private TextView pointNameText;
    private TextView claimText;
    private TextView tipText;
    private IncomeApi presenter;
    /**
     * Holds the amount that may be withdrawn, clamped to the limits in showWithdrawInfo. The value
     * is derived from rmb and maxRmb.
     */
    private long selectedAmount = 0;
    /**
     * Read from PriceCache in loadData. It multiplies the points to give the hbText value.
     */
    private float exchangeRatio;//兑换比例
    private UserCache userCache;
    private float maxLimit;
    private float minLimit;
    private String taxRate;
    /**
     * Points per money unit when greater than 1, otherwise money per point. It is 0 until a
     * WithDrawInfo2Response arrives.
     */
    private float rate;
    /**
     * Count plus remain from the response, or 1 if either cannot be parsed. Only the tip shows it.
     */
    private int count = 1;
    /**
     * The money limits derived from maxLimit and minLimit with rate. They are passed to the
     * withdrawal screen.
     */
    private long maxRmb = 0;
    private long minRmb = 0;
    private BitmapData bitmapData;

    public LivePointFragment() {
    }

    public LivePointFragment(BitmapData bitmapData) {
        this.bitmapData = bitmapData;
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        if (parentLayout != null) {
            int height = (int) ((DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dip2px(45, getActivity())) * 0.9f);
            int width = (int) (height * 0.658f);


            parentLayout.getLayoutParams().height = height;
            parentLayout.getLayoutParams().width = width;
            if (bgImage != null) {

                bgImage.getLayoutParams().height = parentLayout.getLayoutParams().height;
                bgImage.getLayoutParams().width = parentLayout.getLayoutParams().width;
            }
        }

        // The exchange row, its divider and its button are forced visible whenever this layout
        // contains them.
        if (dhhbLayout != null) {
            dhhbLayout.setVisibility(View.VISIBLE);
        }
        if (dhhbLine != null) {
            dhhbLine.setVisibility(View.VISIBLE);
        }
        if (dhhbText != null) {
            dhhbText.setVisibility(View.VISIBLE);
        }


        if (tipText != null) {
            tipText.setVisibility(View.VISIBLE);
        }


        TxtCache cache = TxtCache.getCache(getActivity().getApplication());

        if (dhhbText != null) {
            String s = String.format(getResources().getString(R.string.shouyi_duihuan_format), cache.balance_name);
            dhhbText.setText(s);
        }

        if (kdhhbText != null) {
            String s = String.format(getResources().getString(R.string.shouyi_kduihuan_format), cache.balance_name);
            kdhhbText.setText(s);
        }
        if (pointNameText != null) {
            String s = String.format(getResources().getString(R.string.livepoint_litle_format), cache.point_name);
            pointNameText.setText(s);
        }

        // Applies the constructor's bitmap. A null bitmapData leaves the background unchanged.
        onBitmapData(bitmapData);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (claimText != null) {
            claimText.setOnClickListener(this);
        }
        if (dhhbText != null) {
            dhhbText.setOnClickListener(this);
        }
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
     * Runs on the main thread because it refreshes views right away. If no withdrawal response has
     * come yet, rate is 0 and all money values come out as 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserInfo(com.bratetix.commonapp.module.user.NotifyUserData data) {
        userCache = data.userCache;
        showWithdrawInfo();
    }


    private String canDraw;
    private String canNotDraw;

    private LinearLayout dhhbLayout;
    private View dhhbLine;
    private TextView canPointText;
    private TextView cantPointText;
    private FrameLayout recordLayout;
    private TextView totalPointText;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(WithDrawInfoResponse response) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(WithDrawInfo2Response response) {
        // Drawable and non-drawable amounts are kept as strings. showWithdrawInfo shows "0" for
        // either one when it is empty or null.
        this.canDraw = response.can_draw;
        this.canNotDraw = response.can_not_draw;
        this.rate = response.JF_TIXIAN;
        this.taxRate = response.tax_rate;
        this.maxLimit = response.XNB_TI_MAX;
        this.minLimit = response.XNB_TI_MIN;

        try {
            // For example, count "1" and remain "4" give 5. A parse failure gives 1.
            count = Integer.valueOf(response.count) + Integer.valueOf(response.remain);
        } catch (Exception e) {
            count = 1;
        }
        showWithdrawInfo();

    }

    private void loadWithdrawInfo() {
        if (presenter == null) {
            presenter = new IncomeApi(getActivity().getApplication());
        }
        presenter.loadWithdrawTime2((BaseActivity) getActivity());
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        userCache = UserCache.getInstance().getCache();
        // The ratio is read once per loadData, so a later change in PriceCache is not picked up
        // until the data is loaded again.
        exchangeRatio = PriceCache.getCache(getActivity().getApplication()).duihuan_bili;
        UserRemoteManager.requestUserQuery();
        loadWithdrawInfo();

        if (recordLayout != null) {
            // The receive-record list is embedded only when the layout has the fl_record
            // container.
            new FragmentSwitcher(this, R.id.fl_record).showChildFragment(new ReceiveRecordFragment());
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        parentLayout = (LinearLayout) findViewById(R.id.parentLL);
        recordImage = (ImageView) findViewById(R.id.iv_pointrecord);
        pointText = (TextView) findViewById(R.id.tv_point);
        hbText = (TextView) findViewById(R.id.tv_hb);
        rmbText = (TextView) findViewById(R.id.tv_rmb);

        kdhhbText = (TextView) findViewById(R.id.tv_kdhhb);
        dhhbText = (TextView) findViewById(R.id.tv_dhhb);

        pointNameText = (TextView) findViewById(R.id.tv_pointname);
        claimText = (TextView) findViewById(R.id.tv_lqhb);

        tipText = (TextView) findViewById(R.id.tv_tx_tip);


        dhhbLayout = (LinearLayout) findViewById(R.id.dhhbinfLL);
        dhhbLine = findViewById(R.id.v_dhhb);

        canPointText = (TextView) findViewById(R.id.tv_can_point);
        cantPointText = (TextView) findViewById(R.id.tv_cant_point);

        recordLayout = (FrameLayout) findViewById(R.id.fl_record);
        totalPointText = (TextView) findViewById(R.id.tv_totalpoint);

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
                openWithdrawPage();
                break;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_livepoint);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showWithdrawInfo() {
        try {
            if (canPointText != null) {
                if (StringUtil.isEmptyOrNull(canDraw)) {
                    canPointText.setText("0");
                } else {
                    canPointText.setText(canDraw);
                }
            }
            if (cantPointText != null) {
                if (StringUtil.isEmptyOrNull(canNotDraw)) {
                    cantPointText.setText("0");
                } else {
                    cantPointText.setText(canNotDraw);
                }
            }

            // Rate above 1 divides and rate of 1 or less multiplies. The maximum is rounded down
            // and the minimum rounded up, so both stay inside the point limits. For example, rate
            // 10, maxLimit 5000 and minLimit 105 give maxRmb 500 and minRmb 11. Rate 0.1 gives
            // about the same.
            if (rate > 1) {
                maxRmb = (long) Math.floor(maxLimit / rate);
                minRmb = (long) Math.ceil(minLimit / rate);
            } else {
                maxRmb = (long) Math.floor(maxLimit * rate);
                minRmb = (long) Math.ceil(minLimit * rate);
            }
            // The tip shows the withdrawal count and the minimum money amount, not the maximum.
            String tip = String.format(getResources().getString(R.string.tixian_extra_tip_2), String.valueOf(count), String.valueOf(minRmb));
            if (tipText != null) {
                tipText.setText(tip);
            }

            // A null userCache or a non-numeric point throws here and is swallowed. The tip and
            // the limits set above keep their values, and rmbText keeps its old text.
            String point = userCache.point;
            pointText.setText(point);
            if (totalPointText != null) {
                totalPointText.setText(userCache.totalpoint);
            }
            float floatPoint = Float.parseFloat(point);
            long rmb;
            // For example, 2345 points at rate 10 give floor(234.5) = 234. At rate 0.1 they give
            // floor(234.5) = 234 as well.
            if (rate > 1) {
                rmb = (long) Math.floor(floatPoint / rate);
            } else {
                rmb = (long) Math.floor(rate * floatPoint);
            }
            if (rmbText != null) {
                rmbText.setText(String.valueOf(rmb));
            }
            if (hbText != null) {
                hbText.setText(StringUtil.formatDecimal(floatPoint * exchangeRatio, "0"));// 按兑换比例换算，取0位小数
            }
            if (floatPoint > maxLimit) { //如果大于最大提现，只能提现最大可提取的金额
                // For example, 60000 points with maxLimit 5000 and rate 10 select maxRmb = 500
                // rather than 6000.
                selectedAmount = maxRmb;
            } else if (floatPoint < minLimit) { //如果小于最小提现，不能提现
                selectedAmount = 0;
            } else {  //正常范围内的，则提取全部
                selectedAmount = rmb;
            }

        } catch (Exception e) {
        }
    }


    private void openWithdrawPage() {
        // The check reads the money value that showWithdrawInfo last wrote to rmbText. A value of
        // 0 or less stops here with a toast and no screen is opened.
        if (Long.valueOf(rmbText.getText().toString()) <= 0) {
            showToastShort("无可提现金额，不可提现");
            return;
        }
        Intent intent = new Intent();
        // The rate and both money limits travel as extras, so the withdrawal screen can convert
        // the amounts and validate them with the same figures.
        intent.putExtra("TIXIANRATE", rate);
        intent.putExtra("MAXRMB", maxRmb);
        intent.putExtra("MINRMB", minRmb);
        ActivityRegistry.createActivity("USERTIXIANACTIVITY")
                .startActivity(getActivity(), intent);
    }

}
