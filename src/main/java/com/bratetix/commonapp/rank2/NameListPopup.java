/*
 * Builds a white popup whose content is a scrolling vertical column of text rows. Subclasses fill
 * it through setNames and receive taps through onItemSelected, which each one forwards to its own
 * typed listener. Every setNames call rebuilds the rows from scratch, and a tapped row closes the
 * popup before it reports.
 */
package com.bratetix.commonapp.rank2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down list of names under the rank filters. A tap on a row closes the popup and reports
 * the row's position and name.
 */
abstract class NameListPopup extends PopupWindow {
    /**
     * Kept so that rows can be created and dp values converted after construction.
     */
    private final Context context;
    private final LinearLayout listLayout;

    NameListPopup(Context context) {
        super(context);
        this.context = context;
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(listLayout);
        setContentView(scrollView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background set, focusable and outside-touchable let a touch outside the popup or
        // the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    void setNames(List<String> names) {
        // Clearing first makes each call replace the rows rather than add to them; an empty list
        // leaves an empty popup.
        listLayout.removeAllViews();
        int padH = dp(16);
        int padV = dp(10);
        for (int i = 0; i < names.size(); i++) {
            // Copied into finals so each row's listener keeps its own index and text; for example,
            // the third row reports 2.
            final int position = i;
            final String name = names.get(i);
            TextView row = new TextView(context);
            row.setText(name);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(Color.DKGRAY);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padH, padV, padH, padV);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is already closed when the subclass callback runs.
                    dismiss();
                    onItemSelected(position, name);
                }
            });
            listLayout.addView(row);
        }
    }

    abstract void onItemSelected(int position, String name);

    private int dp(int value) {
        // Converts density-independent pixels with the display density and truncates the result:
        // 16 dp at density 2.0 gives 32 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
