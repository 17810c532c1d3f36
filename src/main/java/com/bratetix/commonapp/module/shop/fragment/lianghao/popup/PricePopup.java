/*
 * Builds, in code, a white full-width drop-down with five price range rows. A row tap dismisses
 * the popup and then reports the row's index as text through PriceSelectListener. Every dismissal,
 * whether from a row, the back key or a touch outside, calls the listener's onDismiss. With no
 * listener set, rows only close the popup.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Drop-down under the price filter of the pretty number list. As in the price filter grid of
 * LiangHaoListFragment, the value sent is the position of the range as text ("0" for all).
 */
public class PricePopup extends PopupWindow {

    /**
     * On a row tap, onDismiss runs before onSelected, because the row dismisses first.
     */
    public interface PriceSelectListener {
        void onSelected(String price);

        void onDismiss();
    }

    private Context context;
    private LinearLayout listLayout;
    private PriceSelectListener selectListener;

    public PricePopup(Context context) {
        super(context);
        this.context = context;
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(listLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable together with outside-touchable lets back or a touch outside the rows close
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectListener != null) {
                    selectListener.onDismiss();
                }
            }
        });

        // Index i becomes the value: "all" sends "0", "1-999" sends "1", and so on up to ">50000"
        // sending "4". Reordering this array changes what is sent.
        String[] texts = new String[]{context.getResources().getString(R.string.shop_lianghao_all),
                "1-999",
                "1000-9999",
                "10000-49999",
                ">50000"};
        for (int i = 0; i < texts.length; i++) {
            addRow(texts[i], String.valueOf(i));
        }
    }

    /**
     * Each row is a plain TextView padded 16dp across and 10dp down, in pixels for the screen's
     * density.
     */
    private void addRow(String text, final String price) {
        int padH = dp(16);
        int padV = dp(10);
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(Color.DKGRAY);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padH, padV, padH, padV);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss callback before the selection is reported.
                dismiss();
                if (selectListener != null) {
                    selectListener.onSelected(price);
                }
            }
        });
        listLayout.addView(row);
    }

    /**
     * May stay null; both callbacks are then skipped.
     */
    public void setSelectListener(PriceSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void show(View anchor) {
        // Opens directly under the anchor view, as wide as the parent allows.
        showAsDropDown(anchor);
    }

    /**
     * For example, on a density of 2.0, dp(16) gives 32 pixels; the cast drops any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
