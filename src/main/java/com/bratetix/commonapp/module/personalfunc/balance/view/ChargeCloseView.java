/*
 * Renders a panel that shows the user's balance and two contact entries, each with a copy action,
 * and every constructor inflates the panel's own layout into itself. The owner must call refresh()
 * to fill it. refresh() hides the panel when PriceCache reports that paying is possible and shows
 * it otherwise, then reads the balance from UserCache and the two contact strings from TxtCache.
 * Tapping either copy row puts the displayed contact text on the clipboard and confirms it with a
 * long toast.
 */
package com.bratetix.commonapp.module.personalfunc.balance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonbase.toast.ToastManager;

import lib.util.StringUtil;

public class ChargeCloseView extends LinearLayout implements View.OnClickListener {

    private View parentLayout;

    private TextView balanceText;
    private TextView kefu1Text;
    private TextView kefu2Text;
    private TextView wx1Text;
    private TextView wx2Text;
    private LinearLayout copy1Layout;
    private LinearLayout copy2Layout;

    public ChargeCloseView(Context context) {
        super(context);
        initViews();
    }

    public ChargeCloseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChargeCloseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ChargeCloseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, the layout's children are added to this view and the returned
        // view is this one, so the lookups below find them.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_chargeclose, this, true);
        parentLayout = v.findViewById(R.id.parentLL);
        balanceText=v.findViewById(R.id.tv_cc_balance);
        kefu1Text=v.findViewById(R.id.tv_kf1);
        kefu2Text=v.findViewById(R.id.tv_kf2);
        wx1Text=v.findViewById(R.id.tv_wx1);
        wx2Text=v.findViewById(R.id.tv_wx2);
        copy1Layout=v.findViewById(R.id.copy1LL);
        copy2Layout=v.findViewById(R.id.copy2LL);
        // Giving the outer panel a listener makes it clickable, so taps on it are consumed here
        // instead of reaching views beneath it; onClick has no branch for it.
        parentLayout.setOnClickListener(this);
        copy1Layout.setOnClickListener(this);
        copy2Layout.setOnClickListener(this);
    }

    public void refresh() {
        PriceCache pc = PriceCache.getCache(App.getApp());
        // INVISIBLE rather than GONE keeps the panel's space in the parent layout while paying is
        // available.
        if(pc.canPay()){
            this.setVisibility(View.INVISIBLE);
        }else{
            this.setVisibility(View.VISIBLE);
        }
        balanceText.setText(UserCache.getInstance().getCache().balance);
        TxtCache txtCache = TxtCache.getCache(App.getApp());
        String[] kefu1;
        // Contact views are only written when the cached string is non-empty; otherwise the value
        // side shows "--" and the label keeps whatever text it already had.
        if (StringUtil.isEmptyOrNull(txtCache.kefu_wx_1)) {
            wx1Text.setText("--");
        }else {
            // entries may be separated by a full-width or an ASCII comma
            if(txtCache.kefu_wx_1.contains("，")){
                kefu1 = txtCache.kefu_wx_1.split("，");
            }else {
                 kefu1 = txtCache.kefu_wx_1.split(",");
            }
            // For a value "A,B" the label becomes "A" and the value becomes "B"; a value with no
            // separator, such as "B", only sets the value; parts after the second are ignored.
            if (kefu1.length > 1) {
                kefu1Text.setText(kefu1[0]);
                wx1Text.setText(kefu1[1]);
            } else {
                wx1Text.setText(kefu1[0]);
            }
        }
        String[] kefu2;
        if (StringUtil.isEmptyOrNull(txtCache.kefu_wx_2)) {
            wx2Text.setText("--");
        }else {
            // Same parsing as the first entry, applied to the second contact string.
            if(txtCache.kefu_wx_2.contains("，")){
                kefu2 = txtCache.kefu_wx_2.split("，");
            }else{
                kefu2 = txtCache.kefu_wx_2.split(",");
            }
            if (kefu2.length > 1) {
                kefu2Text.setText(kefu2[0]);
                wx2Text.setText(kefu2[1]);
            } else {
                wx2Text.setText(kefu2[0]);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the two copy rows are handled; a click on the outer panel matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.copy1LL:
                // Copies the text currently shown, so when the entry was empty this copies the
                // "--" placeholder.
                String wx1 = wx1Text.getText().toString();
                StringUtil.copyToClipBoard(getContext(), wx1);
                ToastManager.getInstance(App.getApp()).showLong("已复制" + wx1);
                break;
            case R.id.copy2LL:
                String wx2 = wx2Text.getText().toString();
                StringUtil.copyToClipBoard(getContext(), wx2);
                ToastManager.getInstance(App.getApp()).showLong("已复制" + wx2);
                break;
        }
    }
}
