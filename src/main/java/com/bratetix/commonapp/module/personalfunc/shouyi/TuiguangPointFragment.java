/*
 * Shows the xingtan_chongzhi balance in a sized sheet and lets the user exchange it, withdraw it
 * or open its record screen. Loading data asks IncomeApi for the point detail. The reply comes
 * back through EventBus as a PointDetailResponse and fills the point and rmb texts. The exchange
 * and withdraw buttons send moneyfrom xingtan_chongzhi requests. The background image comes from a
 * BitmapData passed to the constructor or posted on the bus.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.shouyi.PointDetailResponse;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint check is suppressed because of the BitmapData constructor. A fragment recreated by the
 * system goes through the empty constructor and starts without a bitmap.
 */
@SuppressLint("ValidFragment")
public class TuiguangPointFragment extends ClickableSheetFragment {

    private LinearLayout parentLayout;
    private TextView withdrawText;//兴探K豆提现
    private ImageView recordImage; //记录
    private ImageView bgImage;
    private IncomeApi incomeApi;
    private TextView pointText;
    private TextView exchangeText;
    private TextView rmbText;
    /**
     * Latest reply from the bus. It stays null until the first PointDetailResponse arrives.
     */
    private PointDetailResponse pointDetail;
    private BitmapData bitmapData;

    public TuiguangPointFragment() {
    }

    public TuiguangPointFragment(BitmapData bitmapData) {
        this.bitmapData = bitmapData;
    }


    /**
     * IncomeApi is created lazily from the application and then reused, so each call replaces the
     * activity it stores.
     */
    private void startExchange() {
        if (incomeApi == null) {
            incomeApi = new IncomeApi(getActivity().getApplication());
        }
        incomeApi.exchangeXingtanRecharge((BaseActivity) getActivity());
    }

    private void requestPointDetail() {
        if (incomeApi == null) {
            incomeApi = new IncomeApi(getActivity().getApplication());
        }
        incomeApi.loadPointDetail((BaseActivity) getActivity());
    }

    private void refreshPointText() {
        try {
            // A null or empty value displays as 0, and the same text goes into both the point and
            // rmb views. Any exception is swallowed and leaves the texts unchanged.
            String withagraltext = pointDetail.xingtan_chongzhi;

            if (TextUtils.isEmpty(withagraltext)) {
                withagraltext = "0";
            }

            pointText.setText(withagraltext);
            rmbText.setText(withagraltext);
        } catch (Exception e) {

        }


    }

    private void startWithdraw() {
        if (incomeApi == null) {
            incomeApi = new IncomeApi(getActivity().getApplication());
        }
        incomeApi.withdrawXingtanRecharge((BaseActivity) getActivity());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        bgImage = (ImageView) findViewById(R.id.iv_bg);
        parentLayout = (LinearLayout) findViewById(R.id.parentLL);
        recordImage = (ImageView) findViewById(R.id.iv_pointrecord);
        pointText = (TextView) findViewById(R.id.tv_point);

        rmbText = (TextView) findViewById(R.id.tv_rmb);
        exchangeText = (TextView) findViewById(R.id.tv_dhhb);
        withdrawText = (TextView) findViewById(R.id.tv_lqhb);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        // Height is 90% of the screen height minus 45dp, and width keeps a 0.658 ratio to it. For
        // example, with a 1920 px screen and dip2px(45f) giving 135, height is
        // (int)(1785*0.9)=1606 and width is (int)(1606*0.658)=1056.
        parentLayout.getLayoutParams().height = (int) ((DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dip2px(45f, getActivity())) * 0.9f);
        parentLayout.getLayoutParams().width = (int) (parentLayout.getLayoutParams().height * 0.658f);

        // Gives the background the same box as the parent layout.
        bgImage.getLayoutParams().height = parentLayout.getLayoutParams().height;
        bgImage.getLayoutParams().width = parentLayout.getLayoutParams().width;

        TxtCache cc = TxtCache.getCache(getActivity().getApplication());
        String txt = String.format(getResources().getString(R.string.shouyi_duihuan_format), cc.balance_name);
        exchangeText.setText(txt);

        // Applies the bitmap handed to the constructor now that bgImage has been looked up. A null
        // bitmap is ignored.
        onBitmapData(bitmapData);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_tuiguangpoint);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        withdrawText.setOnClickListener(this);
        exchangeText.setOnClickListener(this);
        recordImage.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        this.bitmapData = bitmapData;
        Bitmap b2 = bitmapData.bitmap2;
        // Only bitmap2 is used, and a recycled bitmap is skipped because drawing a recycled bitmap
        // throws.
        if (b2 != null && !b2.isRecycled()) {
            bgImage.setImageBitmap(b2);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_pointrecord://点击记录
                ActivityRegistry.createActivity("TUIGUANGRECORDACTIVITY").execute(getActivity(), null);
                break;
            case R.id.tv_dhhb://兑换兴探K豆
                startExchange();
                break;
            // Withdraws the xingtan_chongzhi balance with tixian_type 2.
            case R.id.tv_lqhb:
                startWithdraw();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy and covers both @Subscribe methods.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(PointDetailResponse response) {
        pointDetail = response;
        refreshPointText();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The texts change only when the reply comes back over EventBus, not when this call
        // returns.
        requestPointDetail();
    }
}
