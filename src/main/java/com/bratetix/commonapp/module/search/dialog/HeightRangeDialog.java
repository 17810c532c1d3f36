/*
 * A bottom-anchored dialog with two non-looping wheels lets the user pick a lower and an upper
 * height, and each wheel has an extra entry that stands for no limit. The wheels' selection
 * listeners keep minIndex and maxIndex current. Pressing OK validates those positions, turns them
 * into values and passes them to the registered listener. The lists and the starting positions are
 * built in afterOnCreate, so the OK path depends on that setup having run. A rejected pair leaves
 * the dialog open after a toast, while cancel or an accepted OK closes it.
 */
package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.wheelview.one.adapter.ArrayWheelAdapter;
import lib.wheelview.one.widget.WheelView;
import lib.wheelview.one.widget.WheelItem;

public class HeightRangeDialog extends CommonDialog {

    public HeightRangeDialog(@NonNull Context context) {
        super(context);
    }

    public HeightRangeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HeightRangeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView cancelView;
    private TextView okView;
    private WheelView minWheel;
    private WheelView maxWheel;
    private ArrayList<String> minHeights;
    private ArrayList<String> maxHeights;
    /**
     * These are positions in the two wheel lists, not heights, and only the wheel listeners and
     * the setup in afterOnCreate change them.
     */
    private int minIndex = 0;
    private int maxIndex = 0;
    /**
     * minValue and maxValue are the bounds handed to the listener, empty for an unlimited end.
     * minString and maxString are the raw entry texts at the chosen positions.
     */
    private String minValue;
    private String maxValue;
    private String minString;
    private String maxString;

    /**
     * This may be null, in which case confirming still validates and closes but reports nothing.
     */
    private OnHeightSelectedListener listener;

    public void setOnHeightSelectedListener(OnHeightSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            cancel();

        } else if (i == R.id.tv_ok) {
            confirmHeightRange();
            // This repeats the check from confirmHeightRange so that a rejected range keeps the
            // dialog open with the toast showing.
            if (maxIndex >= minIndex) {
                cancel();
            }

        } else {
            // Any other view wired to this handler just toggles its selected state.
            v.setSelected(!v.isSelected());

        }
    }

    // An unlimited bound is reported as an empty value
    private void confirmHeightRange() {
        // This compares wheel positions, not heights, and the two lists are offset by one because
        // the unlimited entry is first in minHeights and last in maxHeights. For example, min at
        // position 0 with max at position 0 passes, giving no lower bound and the 130 entry as the
        // upper one.
        if (maxIndex < minIndex) {
            showToastShort("最大身高必须大于最小身高");
            return;
        }
        minString = minHeights.get(minIndex);
        maxString = maxHeights.get(maxIndex);
        // Position 0 of minHeights is the unlimited entry.
        if (minIndex == 0) {
            minValue = "";
        } else {
            minValue = minString;
        }
        // The last position of maxHeights is the unlimited entry, which is position 91 since the
        // list holds 92 entries.
        if (maxIndex == maxHeights.size() - 1) {
            maxValue = "";
        } else {
            maxValue = maxString;
        }
        if (listener != null) {
            listener.onHeightSelected(minValue, maxValue, minString, maxString);
        }

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // These lookups must succeed before onSetListener and afterOnCreate, which use the views
        // without null checks.
        cancelView = findViewById(R.id.tv_cancel);
        okView = findViewById(R.id.tv_ok);
        minWheel = findViewById(R.id.wv_min);
        maxWheel = findViewById(R.id.wv_max);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_shengao_selections);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // The wheel callbacks only record the position, and nothing is validated until OK is
        // pressed.
        maxWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                maxIndex = position;
            }
        });

        minWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                minIndex = position;
            }
        });

    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Both wheels share this one style instance.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.selectedTextColor = Color.parseColor("#4d4d4d");
        style.textColor = Color.parseColor("#808080");

        // Position 0 is the unlimited entry, followed by one entry for each integer from 130 to
        // 220 with the height unit appended, giving 92 entries in total.
        minHeights = new ArrayList<>();
        minHeights.add("不限");
        int start = 130;
        for (int i = start; i <= 220; i++) {
            minHeights.add(i + getContext().getResources().getString(R.string.Edit_txt_height_unit));
        }
        minWheel.setLoop(false);//是否无限循环
        minWheel.setWheelSize(3);
        minWheel.setWheelAdapter(new HeightWheelAdapter(getActivity()));
        minWheel.setWheelData(minHeights);
        // minIndex is still 0 here, so the lower wheel starts on the unlimited entry.
        minWheel.setSelection(minIndex);
        minWheel.setStyle(style);

        maxHeights = new ArrayList<>();
        start = 130;
        for (int i = start; i <= 220; i++) {
            maxHeights.add(i + getContext().getResources().getString(R.string.Edit_txt_height_unit));
        }
        maxHeights.add("不限");
        // The upper wheel starts on its trailing unlimited entry at position 91, so confirming
        // without touching either wheel reports two empty bounds.
        maxIndex = maxHeights.size() - 1;
        maxWheel.setLoop(false);//是否无限循环
        maxWheel.setWheelSize(3);
        maxWheel.setWheelAdapter(new HeightWheelAdapter(getActivity()));
        maxWheel.setWheelData(maxHeights);
        maxWheel.setSelection(maxIndex);
        maxWheel.setStyle(style);

    }

    /**
     * This adapter supplies the wheel rows as WheelItem views that show each list entry's text.
     */
    private class HeightWheelAdapter extends ArrayWheelAdapter<String> {

        private Context context;

        public HeightWheelAdapter(Context context) {
            super(context);
            this.context=context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // A new WheelItem is created only when no view is passed in. Otherwise the passed view is
            // reused and must be a WheelItem, or the cast throws.
            if (convertView == null) {
                convertView = new WheelItem(context);
            }
            ((WheelItem) convertView).setText(getItem(position));
            return convertView;
        }
    }

    /**
     * This is a class with an empty method rather than an interface, so callers override it. start
     * and end are empty for an unlimited bound, while startStr and endStr carry the displayed
     * entries.
     */
    public static class OnHeightSelectedListener {
        public void onHeightSelected(String start, String end, String startStr, String endStr) {
        }
    }
}
