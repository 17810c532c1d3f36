/*
 * Shows a tip dialog with an icon, a title, a description and yes/no buttons. The icon and texts
 * come from a preset chosen by mode and are filled in again on every show. Callers use setters
 * before show to choose the mode and the values it formats in, plus optional texts that override
 * the preset, the window style and whether back may cancel. Either button closes the dialog, and
 * only yes reports to the IconTipListener.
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
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class IconTipDialog extends CommonDialog {

    private TextView tipText, desText, yesText, noText;
    private ImageView tipIcon;
    /**
     * Selects the preset in showContent. MODE_EMPTY and MODE_RESERVED fill nothing, so the
     * layout's own icon and texts stay apart from any caller overrides.
     */
    private int mode = MODE_TIP_1;
    public static final int MODE_TIP_1 = 0;
    public static final int MODE_EMPTY = 1;
    public static final int MODE_BALANCE = 2;
    public static final int MODE_TIP_4 = 3;
    public static final int MODE_CLEAR = 4;
    public static final int MODE_RESERVED = 5;


    /**
     * Any value other than STYLE_BOTTOM, including the default 0, takes the centred branch in
     * onInitViews.
     */
    public static final int STYLE_CENTER = 1;
    public static final int STYLE_BOTTOM = 2;
    private int style;

    private IconTipListener listener;
    /**
     * Formatted into the description by the clear preset only.
     */
    private String name;
    /**
     * Used together with money by preset 1; preset 4 uses money alone.
     */
    private String maxNum;
    private String money;
    /**
     * Applied through setCancelable in show; true by default, so back cancels the dialog unless
     * this is turned off.
     */
    private boolean dismissable = true;
    /**
     * tip, yes and no stay null unless set, and a non-null value replaces the preset's text.
     */
    private String tip;
    private String yes;
    private String no;

    public IconTipDialog(@NonNull Context context) {
        super(context);
    }

    public IconTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected IconTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void showEmpty() {

    }

    private void showBalanceTip() {
        tipIcon.setImageDrawable(getContext().getDrawable(R.drawable.icon_balance_tip));
        tipText.setText(getContext().getString(R.string.dialog_tip_3));
        desText.setText(getContext().getString(R.string.dialog_tip_des_3));
        noText.setText(getContext().getString(R.string.dialog_txt_no_3));
        yesText.setText(getContext().getString(R.string.dialog_txt_yes_3));
    }

    private void showClearTip() {
        tipIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_tip_clear));
        tipText.setText(getContext().getString(R.string.dialog_tip_5));
        desText.setText(String.format(getContext().getString(R.string.dialog_tip_des_5), name));
        noText.setText(getContext().getString(R.string.dialog_txt_no_5));
        yesText.setText(getContext().getString(R.string.dialog_txt_yes_5));
    }

    /**
     * The description takes maxNum and money joined to the cached balance name, so money "5" with
     * balance name B gives "5B". An unset money is joined as the text null.
     */
    private void showTip1() {
        tipIcon.setImageDrawable(getContext().getDrawable(R.drawable.icon_tip_top_1));
        tipText.setText(getContext().getString(R.string.dialog_tip_1));
        desText.setText(String.format(getContext().getString(R.string.dialog_tip_des_1), maxNum, money + TxtCache.getCache(getActivity().getApplication()).balance_name));
        noText.setText(getContext().getString(R.string.dialog_txt_no_1));
        yesText.setText(getContext().getString(R.string.dialog_txt_yes_1));
    }

    /**
     * Only money is formatted into this description.
     */
    private void showTip4() {
        tipIcon.setImageDrawable(getContext().getDrawable(R.drawable.icon_balance_tip));
        tipText.setText(getContext().getString(R.string.dialog_tip_4));
        desText.setText(String.format(getContext().getString(R.string.dialog_tip_des_4), money));
        noText.setText(getContext().getString(R.string.dialog_txt_no_4));
        yesText.setText(getContext().getString(R.string.dialog_txt_yes_4));
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListener(IconTipListener listener) {
        this.listener = listener;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setYes(String yes) {
        this.yes = yes;
    }

    /**
     * Both buttons end in cancel. Only yes notifies, and with no listener it just closes.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tipText = findViewById(R.id.tv_tip);
        desText = findViewById(R.id.tv_des);
        yesText = findViewById(R.id.tv_yes);
        noText = findViewById(R.id.tv_no);
        tipIcon = findViewById(R.id.iv_tip_icon);
    }

    /**
     * style is read here while the window is set up, so it must be set before the first show.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (style == STYLE_BOTTOM) {
            initWindow(1f, 0f, Gravity.BOTTOM);
        } else {
            initWindow(0.8f, 0f, Gravity.CENTER);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_icon_tip);
    }

    /**
     * The null checks let a layout that lacks one of the buttons still build.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (yesText != null) {
            yesText.setOnClickListener(this);
        }
        if (noText != null) {
            noText.setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        super.show();
        // Filled after super.show() and again on every show, so mode and texts changed between
        // shows are picked up. The same goes for dismissable, which also has to follow onCreate's
        // initWindow, as that makes the dialog cancelable.
        setCancelable(dismissable);
        showContent();
    }

    /**
     * Example: MODE_BALANCE with setYes("OK") fills the balance preset, then shows OK on the yes
     * button.
     */
    private void showContent() {
        switch (mode) {
            case MODE_EMPTY:
                showEmpty();
                break;
            case MODE_BALANCE:
                showBalanceTip();
                break;
            case MODE_TIP_1:
                showTip1();
                break;
            case MODE_TIP_4:
                showTip4();
                break;
            case MODE_CLEAR:
                showClearTip();
                break;
        }
        // Texts set by the caller replace the mode's own.
        if (tip != null) {
            tipText.setText(tip);
        }
        if (yes != null) {
            yesText.setText(yes);
        }
        if (no != null) {
            noText.setText(no);
        }
    }

    /**
     * onConfirm is empty, so callers override it only when they need the confirmation.
     */
    public static class IconTipListener {
        public void onConfirm() {

        }
    }
}
