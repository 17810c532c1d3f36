/*
 * Shows a game-point income sheet: a background image, the point total, three detail figures, and
 * buttons for exchange, claim and the record page. The views are looked up in initViews, sized and
 * labelled in onInitListeners, and given click handlers in onInitEvents. loadData asks the income
 * API object for point details. The figures are filled in only when a PointDetailResponse arrives
 * on the default EventBus, and new background bitmaps arrive the same way. The fragment is
 * registered on the bus from onCreate to onDestroy, and it receives events only in that window.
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
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.shouyi.PointDetailResponse;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint check for non-default constructors is suppressed. A fragment that the system re-creates
 * goes through the no-argument constructor, so bitmapData stays null until a BitmapData event
 * arrives.
 */
@SuppressLint("ValidFragment")
public class GamePointFragment extends ClickableSheetFragment {

    private TextView exchangeText;
    private TextView claimText;
    private TextView feeText;
    private TextView commissionText;
    private TextView rateText;
    private LinearLayout parentLayout;
    private ImageView bgImage;
    private ImageView recordImage;
    private TextView pointText;
    private IncomeApi presenter;
    /**
     * Holds the last PointDetailResponse from the bus. Only showPointDetail reads it.
     */
    private PointDetailResponse pointDetail;
    private BitmapData bitmapData;

    public GamePointFragment() {
    }

    public GamePointFragment(BitmapData bitmapData) {
        this.bitmapData = bitmapData;
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // The sheet is 90% of the screen height left after 45dp is taken off, and its width is
        // 0.658 of that height. For example, with a 1920px screen and dip2px returning 135, the
        // height is (1920 - 135) * 0.9 = 1606 and the width is 1056 after truncation.
        int height = (int) ((DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dip2px(45, getActivity())) * 0.9f);
        int width = (int) (height * 0.658f);


        parentLayout.getLayoutParams().height = height;
        parentLayout.getLayoutParams().width = width;

        // The background image is given the same size as the parent, so the bitmap covers the
        // whole sheet.
        bgImage.getLayoutParams().height = parentLayout.getLayoutParams().height;
        bgImage.getLayoutParams().width = parentLayout.getLayoutParams().width;

        TxtCache cache = TxtCache.getCache(getActivity().getApplication());
        String s = String.format(getResources().getString(R.string.shouyi_duihuan_format), cache.balance_name);
        exchangeText.setText(s);

        // Applies the bitmap passed to the constructor. This uses bgImage, so initViews must
        // already have run.
        onBitmapData(bitmapData);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        claimText.setOnClickListener(this);
        exchangeText.setOnClickListener(this);
        recordImage.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData data) {
        // A null event is ignored, and the current bitmap is kept. A recycled bitmap is not
        // applied, because drawing it would fail.
        if (data != null) {
            bitmapData = data;
            Bitmap bitmap = bitmapData.bitmap1;
            if (bitmap != null && !bitmap.isRecycled()) {
                bgImage.setImageBitmap(bitmap);
            }
        }
    }

    private void loadPointDetail() {
        // The presenter is created on the first use by any of the load, exchange or claim actions.
        // All three then share the same instance.
        if (presenter == null) {
            presenter = new IncomeApi(getActivity().getApplication());
        }
        // The cast requires the host activity to be a BaseActivity. Any other host throws
        // ClassCastException here.
        presenter.loadPointDetail((BaseActivity) getActivity());
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadPointDetail();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        parentLayout = (LinearLayout) findViewById(R.id.parentLL);
        recordImage = (ImageView) findViewById(R.id.iv_pointrecord);
        pointText = (TextView) findViewById(R.id.tv_point);

        feeText = (TextView) findViewById(R.id.tv_taifei);
        commissionText = (TextView) findViewById(R.id.tv_choushui);
        rateText = (TextView) findViewById(R.id.tv_gailv);

        exchangeText = (TextView) findViewById(R.id.tv_dhhb);
        claimText = (TextView) findViewById(R.id.tv_lqhb);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_pointrecord:
                ActivityRegistry.createActivity("ROOMGAMESHOUYIRECORDACTIVITY")
                        .startActivity(getActivity(), null);
                break;
            case R.id.tv_dhhb:
                openExchange();
                break;
            case R.id.tv_lqhb:
                openClaim();
                break;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The layout id is set here rather than in initViews, so the layout is known before the
        // views are looked up.
        setLayoutId(R.layout.fragment_gamepoint);
    }

    private void openExchange() {
        if (presenter == null) {
            presenter = new IncomeApi(getActivity().getApplication());
        }
        presenter.exchangeGamePoint((BaseActivity)getActivity());

    }

    private void openClaim() {
        if (presenter == null) {
            presenter = new IncomeApi(getActivity().getApplication());
        }
        presenter.withdrawGamePoint((BaseActivity)getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(PointDetailResponse response) {
        this.pointDetail = response;
        showPointDetail();
    }

    private void showPointDetail() {
        // Any exception is swallowed, for example a null pointDetail or a missing view. Fields
        // that were already set keep their new text.
        try {
            String point = pointDetail.total;
            // An empty or null total is shown as "0". The other three fields are shown as they
            // arrive.
            if (TextUtils.isEmpty(point)) {
                point = "0";
            }
            pointText.setText(point);
            commissionText.setText(pointDetail.choushui);
            rateText.setText(pointDetail.gailv);
            feeText.setText(pointDetail.taifei);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration starts here and ends in onDestroy, so both subscriber methods can fire only
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
