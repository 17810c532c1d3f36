/*
 * Lets the user choose the ali, wx or hw payment type in a bottom dialog, showing only the types
 * the ChargePayInfo enables. The choice is passed to a PayTypeListener and the dialog is then
 * cancelled. setPayInfo stores the info, sets row visibility and highlights a default row. The
 * three checked flags remember the last selectAliPay, selectWxPay or selectHwPay call, so
 * setPayInfo can reapply it to the status icons. The helper methods null-check their views, so
 * they can run before the views exist, and afterOnCreate replays setPayInfo once the views are
 * found.
 */
package com.bratetix.commonapp.widget.dialog.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class PayTypeDialog extends CommonDialog {

    private PayTypeListener listener;
    private LinearLayout aliLayout;
    private LinearLayout wxLayout;
    private LinearLayout hwLayout;
    private ImageView wxStatus;
    private ImageView aliStatus;
    private boolean aliChecked = false;
    private boolean wxChecked = false;
    private boolean hwChecked = false;
    private ChargePayInfo payInfo;
    private View dividerLine;

    public PayTypeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // payInfo must be set through setPayInfo before the dialog is created, because setPayInfo
        // reads it without a null check.
        setPayInfo(payInfo);
    }

    public void setPayTypeListener(PayTypeListener listener) {
        this.listener = listener;
    }

    /**
     * When both ali and wx are offered, the divider shows and the ali row is highlighted by
     * default. With only one offered, that one is highlighted; with neither, the highlight is left
     * unchanged.
     */
    private void updateSelection(boolean haveWx, boolean haveAli) {
        if (dividerLine != null) {
            dividerLine.setVisibility((haveWx && haveAli) ? View.VISIBLE : View.GONE);
        }
        if (haveWx && haveAli) {
            selectAli();
        } else {
            if (haveWx) {
                selectWx();
            } else if (haveAli) {
                selectAli();
            }
        }
    }

    private void selectAli() {
        if (aliLayout != null) {
            aliLayout.setSelected(true);
        }
        if (wxLayout != null) {
            wxLayout.setSelected(false);
        }
    }

    private void selectWx() {
        if (aliLayout != null) {
            aliLayout.setSelected(false);
        }
        if (wxLayout != null) {
            wxLayout.setSelected(true);
        }
    }

    private void setAliVisible(boolean haveAli) {
        if (aliLayout != null) {
            aliLayout.setVisibility(haveAli ? View.VISIBLE : View.GONE);
        }
    }

    private void setWxVisible(boolean haveWx) {
        if (wxLayout != null) {
            wxLayout.setVisibility(haveWx ? View.VISIBLE : View.GONE);
        }
    }

    private void setHwVisible(boolean haveHw) {
        if (hwLayout != null) {
            hwLayout.setVisibility(haveHw ? View.VISIBLE : View.GONE);
        }
    }

    public void setPayInfo(ChargePayInfo payinfo) {
        this.payInfo = payinfo;
        setAliVisible(payinfo.needAliPay());
        setWxVisible(payInfo.needWxPay());
        setHwVisible(payInfo.needHwPay());
        updateSelection(payInfo.needWxPay(), payInfo.needAliPay());
        // The row highlight above is only a default; a choice made earlier through a select method
        // is reapplied here to the status icons.
        if (aliChecked) {
            selectAliPay();
        }

        if (wxChecked) {
            selectWxPay();
        }
        if (hwChecked) {
            selectHwPay();
        }
    }

    /**
     * The three flags stay mutually exclusive; there is no hw status icon, so selecting hw only
     * clears the other two icons.
     */
    public void selectAliPay() {
        aliChecked = true;
        wxChecked = false;
        hwChecked = false;
        if (aliStatus != null) {
            aliStatus.setSelected(true);
        }
        if (wxStatus != null) {
            wxStatus.setSelected(wxChecked);
        }
    }

    public void selectWxPay() {
        aliChecked = false;
        wxChecked = true;
        hwChecked = false;
        if (aliStatus != null) {
            aliStatus.setSelected(false);
        }
        if (wxStatus != null) {
            wxStatus.setSelected(wxChecked);
        }
    }

    public void selectHwPay() {
        aliChecked = false;
        wxChecked = false;
        hwChecked = true;
        if (aliStatus != null) {
            aliStatus.setSelected(false);
        }
        if (wxStatus != null) {
            wxStatus.setSelected(wxChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Each matching row first updates the flags and icons, then notifies the listener if one
        // is set.
        int id = v.getId();
        if (id == R.id.aliLL) {
            selectAliPay();
            if (listener != null) {
                listener.onAliPay();
            }
        } else if (id == R.id.wxLL) {
            selectWxPay();
            if (listener != null) {
                listener.onWxPay();
            }
        } else if (id == R.id.hwLL) {
            selectHwPay();
            if (listener != null) {
                listener.onHwPay();
            }
        }
        // Any click, including one on a view that is none of the three rows, ends with cancel().
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        wxLayout = (LinearLayout) findViewById(R.id.wxLL);
        aliLayout = (LinearLayout) findViewById(R.id.aliLL);
        hwLayout = (LinearLayout) findViewById(R.id.hwLL);
        dividerLine = findViewById(R.id.line_wx_ali);
        wxStatus = (ImageView) findViewById(R.id.iv_status_wx);
        aliStatus = (ImageView) findViewById(R.id.iv_status_ali);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_paytype_choose);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The wx and ali rows must exist in the layout, while the hw row may be absent.
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        if (hwLayout != null) {
            hwLayout.setOnClickListener(this);
        }
    }

    public PayTypeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PayTypeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the payment
     * types they handle.
     */
    public static class PayTypeListener {
        public void onAliPay() {
        }

        public void onWxPay() {
        }

        public void onHwPay() {
        }
    }

}
