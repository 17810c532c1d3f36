/*
 * Builds, in code, a white full-width drop-down with five digit-count rows. A row tap dismisses
 * the popup and then reports the row's value through SizeSelectListener. The first row reports
 * null, and each other row reports its own label text. Every dismissal, whether from a row, the
 * back key or a touch outside, calls the listener's onDismiss. With no listener set, rows only
 * close the popup.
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
 * Drop-down under the size (digit count) filter of the pretty number list. The values match the
 * size filter grid of LiangHaoListFragment: "all" gives null, so no digit parameter is sent; the
 * others give their label.
 */
public class SizePopup extends PopupWindow {

    /**
     * On a row tap, onDismiss runs before onSelected, and the size passed may be null.
     */
    public interface SizeSelectListener {
        void onSelected(String size);

        void onDismiss();
    }

    private Context context;
    private LinearLayout listLayout;
    private SizeSelectListener selectListener;

    public SizePopup(Context context) {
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

        // All labels come from string resources, so the values sent for rows 1 to 4 follow the
        // current locale's text.
        String[] texts = new String[]{context.getResources().getString(R.string.shop_lianghao_all),
                context.getResources().getString(R.string.shop_lianghao_wei_1),
                context.getResources().getString(R.string.shop_lianghao_wei_2),
                context.getResources().getString(R.string.shop_lianghao_wei_3),
                context.getResources().getString(R.string.shop_lianghao_wei_4)};
        // Kept in step with texts by index: tapping row 2 sends texts[2] exactly as shown, and
        // tapping row 0 sends null.
        String[] sizes = new String[]{null, texts[1], texts[2], texts[3], texts[4]};
        for (int i = 0; i < texts.length; i++) {
            addRow(texts[i], sizes[i]);
        }
    }

    /**
     * size is final so the click listener can capture it; null is a valid value here.
     */
    private void addRow(String text, final String size) {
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
                    selectListener.onSelected(size);
                }
            }
        });
        listLayout.addView(row);
    }

    /**
     * May stay null; both callbacks are then skipped.
     */
    public void setSelectListener(SizeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void show(View anchor) {
        // Opens directly under the anchor view, as wide as the parent allows.
        showAsDropDown(anchor);
    }

    /**
     * For example, on a density of 1.5, dp(10) gives 15 pixels; the cast drops any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
