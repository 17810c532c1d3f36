/*
 * Shows up to three pay options named ali, wx and hw, keeps at most one of them selected through
 * the child rows' selected flag, and stays hidden until setPayType is called. setPayType hides the
 * rows the ChargePayInfo does not need, then updateSelection picks a starting option, using
 * defaultPayType from the XML attribute only when all three are offered. Taps reach onClick, which
 * calls the matching select method to set one flag and clear the others, and the isXSelected
 * getters read those flags back. The hw row and the divider may be missing from the layout, so
 * each use of them is null-checked.
 */
package com.bratetix.commonapp.widget.view.balance;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;

public class PaySelectView extends LinearLayout implements View.OnClickListener {

    private LinearLayout aliLayout;
    private LinearLayout wxLayout;
    private ChargePayInfo payInfo;
    private LinearLayout rootView;
    private static final int PAY_TYPE_ALI = 0;
    private static final int PAY_TYPE_WX = 1;
    private static final int PAY_TYPE_HW = 2;
    /**
     * Read by updateSelection: 0 picks ali, 1 picks wx, any other value picks hw. The one-argument
     * constructor never calls parseAttributes, so there the field keeps 0 and ali is the default.
     */
    private int defaultPayType;
    private LinearLayout hwLayout;
    private View midLine;

    public PaySelectView(Context context) {
        super(context);
        initViews();
    }

    public PaySelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0, 0);
        initViews();
    }

    public PaySelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(21)
    public PaySelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root passed in, so rootView is this view
        // itself and the layout's children are added to it.
        rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_balance_paytype
                , this, true);
        aliLayout = rootView.findViewById(R.id.aliLL);
        wxLayout = rootView.findViewById(R.id.wxLL);
        hwLayout = rootView.findViewById(R.id.hwLL);
        midLine = rootView.findViewById(R.id.midline);
        // Hidden until setPayType decides which rows to show.
        this.setVisibility(View.GONE);
        // The ali and wx rows are used here without null checks, so the layout must contain aliLL
        // and wxLL.
        aliLayout.setSelected(false);
        wxLayout.setSelected(false);
        if (hwLayout != null) {
            hwLayout.setSelected(false);
        }
        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        if (hwLayout != null) {
            hwLayout.setOnClickListener(this);
        }
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads the first attribute of the PaySelectView styleable and defaults to 0 when it is
        // unset.
        TypedArray tpArray = context.obtainStyledAttributes(attrs, R.styleable.PaySelectView, defStyleAttr, defStyleRes);
        defaultPayType = tpArray.getInteger(0, 0);
        tpArray.recycle();
    }

    public boolean isAliSelected() {
        if (aliLayout != null) {
            return aliLayout.isSelected();
        }
        return false;
    }

    public boolean isHwSelected() {
        if (hwLayout != null) {
            return hwLayout.isSelected();
        }
        return false;
    }

    public boolean isWxSelected() {
        if (wxLayout != null) {
            return wxLayout.isSelected();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three rows are ignored.
        int id = view.getId();
        if (id == R.id.aliLL) {
            selectAli();
        } else if (id == R.id.hwLL) {
            selectHw();
        } else if (id == R.id.wxLL) {
            selectWx();
        }
    }

    /**
     * Selects wx and clears the other two so only one row is selected; selectHw and selectAli do
     * the same for their own row.
     */
    private void selectWx() {
        if (aliLayout != null) {
            aliLayout.setSelected(false);
        }
        if (wxLayout != null) {
            wxLayout.setSelected(true);
        }
        if (hwLayout != null) {
            hwLayout.setSelected(false);
        }
    }

    private void selectHw() {
        if (hwLayout != null) {
            hwLayout.setSelected(true);
        }
        if (aliLayout != null) {
            aliLayout.setSelected(false);
        }
        if (wxLayout != null) {
            wxLayout.setSelected(false);
        }
    }

    private void selectAli() {
        if (aliLayout != null) {
            aliLayout.setSelected(true);
        }
        if (wxLayout != null) {
            wxLayout.setSelected(false);
        }
        if (hwLayout != null) {
            hwLayout.setSelected(false);
        }
    }

    /**
     * payinfo must not be null. Row visibility is set before updateSelection, and the view itself
     * is shown last.
     */
    public void setPayType(ChargePayInfo payinfo) {
        this.payInfo = payinfo;
        setAliEnable(payinfo.needAliPay());
        setWxEnable(payInfo.needWxPay());
        setHwEnable(payInfo.needHwPay());
        updateSelection(payInfo.needWxPay(), payInfo.needAliPay(), payInfo.needHwPay());
        this.setVisibility(View.VISIBLE);
    }

    private void setHwEnable(boolean needHwPay) {
        if (hwLayout != null) {
            hwLayout.setVisibility(needHwPay ? View.VISIBLE : View.GONE);
        }
    }

    private void setWxEnable(boolean needWxPay) {
        if (wxLayout != null) {
            wxLayout.setVisibility(needWxPay ? View.VISIBLE : View.GONE);
        }
    }

    private void setAliEnable(boolean needAliPay) {
        if (aliLayout != null) {
            aliLayout.setVisibility(needAliPay ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Arguments arrive in wx, ali, hw order. Example: all three true with defaultPayType 1 shows
     * the divider and selects wx; ali and hw true with wx false selects ali; only hw true selects
     * nothing, so the flags stay as they were.
     */
    private void updateSelection(boolean isWxEnable, boolean isAliEable, boolean isHwEnable) {
        if (midLine != null) {
            midLine.setVisibility((isWxEnable && isAliEable&&isHwEnable) ? View.VISIBLE : View.GONE);
        }
        if (isWxEnable && isAliEable&&isHwEnable) {//同时支持，默认支付
            if (defaultPayType == PAY_TYPE_ALI) {
                selectAli();
            } else if (defaultPayType == PAY_TYPE_WX) {
                selectWx();
            } else {
                selectHw();
            }
        } else if (isWxEnable) {
            selectWx();
        } else if (isAliEable) {
            selectAli();
        }
    }
}
