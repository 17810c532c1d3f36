/*
 * Displays the single pay type in use as an icon, a title and a ratio line, and records which of
 * ali, wx or hw it is in three flags that the select methods keep mutually exclusive. It stays
 * hidden until setPayType, which calls the select method for each type the ChargePayInfo needs in
 * the order ali, wx, hw, so the last needed type wins.
 */
package com.bratetix.commonapp.widget.view.balance;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;

import lib.util.StringUtil;

public class PayTypeView extends RelativeLayout {

    private ChargePayInfo payInfo;
    private RelativeLayout rootView;
    /**
     * All three start false; after any select call exactly one is true.
     */
    private boolean aliSelected = false;
    private boolean hwSelected = false;
    private boolean wxSelected = false;
    private ImageView iconView;
    private TextView titleView;
    private TextView ratioView;

    public PayTypeView(Context context) {
        super(context);
        initViews();
    }

    public PayTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PayTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public PayTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_paytype_view, this, true);
        iconView = rootView.findViewById(R.id.iv_pay_type);
        titleView = rootView.findViewById(R.id.tv_pay_type);
        ratioView = rootView.findViewById(R.id.tv_pay_bili);

        PriceCache priceCache = PriceCache.getCache(App.getApp());
        String unit = "0";
        TxtCache txtCache = TxtCache.getCache(App.getApp());
        String name = txtCache.balance_name;
        // The ratio text is built once here from the cached ratio, formatted by
        // StringUtil.formatDecimal with "0", and the cached balance name, so later cache changes
        // appear only in a newly built view.
        String formatResult = String.format(getResources().getString(R.string.payselectview_content_bili_format), StringUtil.formatDecimal(priceCache.chongzhi_bili, unit), name);
        ratioView.setText(formatResult);
        this.setVisibility(View.GONE);
    }

    public boolean isAliSelected() {
        return aliSelected;
    }


    public boolean isHwSelected() {
        return hwSelected;
    }


    public boolean isWxSelected() {
        return wxSelected;
    }

    public void selectAli() {
        aliSelected = true;
        wxSelected = false;
        hwSelected = false;

        // The icon comes from the shared BitmapCache instance and the title from string resources;
        // selectHw and selectWx do the same with their own resources.
        iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.pay_zfb));
        titleView.setText(getResources().getString(R.string.payselectview_content_ali));
    }

    public void selectHw() {
        aliSelected = false;
        wxSelected = false;
        hwSelected = true;

        iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.pay_hw));
        titleView.setText(getResources().getString(R.string.payselectview_content_hw));
    }


    public void selectWx() {
        aliSelected = false;
        wxSelected = true;
        hwSelected = false;

        iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.pay_wx));
        titleView.setText(getResources().getString(R.string.payselectview_content_wx));
    }

    /**
     * payinfo must not be null. Example: with ali and hw needed, selectAli then selectHw run,
     * leaving hw shown and only hwSelected true. If none is needed, no select runs, the flags keep
     * their old values and the view is still shown.
     */
    public void setPayType(ChargePayInfo payinfo) {
        this.payInfo = payinfo;

        if (payinfo.needAliPay()) {
            selectAli();
        }
        if (payInfo.needWxPay()) {
            selectWx();
        }
        if (payInfo.needHwPay()) {
            selectHw();
        }
        this.setVisibility(View.VISIBLE);
    }

}
