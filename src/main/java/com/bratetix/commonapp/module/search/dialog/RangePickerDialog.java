/*
 * Bottom-sheet dialog with two wheels for choosing a lower and an upper bound, each from 40 to 200
 * plus an unlimited entry. onFindView looks up the views, afterOnCreate fills and styles both
 * wheels, and the wheel listeners keep minIndex and maxIndex in step with the scroll position.
 * Pressing the confirm view checks the two indices, turns unlimited picks into empty strings and
 * hands the values and their labels to the OnRangeSelectListener. On that path the dialog closes
 * only when the check passes.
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

import lib.wheelview.one.widget.WheelView;

public class RangePickerDialog extends CommonDialog {
    private TextView cancelView;
    private TextView confirmView;
    private WheelView minWheel;
    private WheelView maxWheel;

    private ArrayList<String> minOptions;
    private ArrayList<String> maxOptions;
    private int minIndex = 0; // 默认最小选第1项（不限）
    private int maxIndex = 0; // 默认最大选最后一项（不限）

    private String minValue, maxValue;
    private String minLabel, maxLabel;

    /**
     * Callback for a confirmed range, with a no-op default so callers override only what they
     * need. min and max are empty for an unlimited pick and otherwise equal minstring and
     * maxstring, which always hold the label shown on the wheel.
     */
    public static class OnRangeSelectListener {
        public void onRangeSelected(String min, String max, String minstring, String maxstring) {
        }
    }

    private OnRangeSelectListener rangeListener;

    public RangePickerDialog(@NonNull Context context) {
        super(context);
    }

    public RangePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RangePickerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savebundle) {
        // Uses the wheels looked up in onFindView, so that lookup must already have run; the same
        // style object is applied to both wheels.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.selectedTextColor = Color.parseColor("#4d4d4d");
        style.textColor = Color.parseColor("#808080");
        // 最小值选项
        minOptions = new ArrayList<>();
        // The unlimited entry sits first in the min list, so index k above 0 maps to 39 + k: index
        // 1 is 40 and index 161 is 200, giving 162 items.
        minOptions.add("不限");
        int i = 40;

        while (i <= 200) {
            minOptions.add(i + getContext().getResources().getString(R.string.Edit_txt_tizhong_unit));
            i++;
        }
        minWheel.setLoop(false);
        minWheel.setWheelSize(3);
        minWheel.setWheelAdapter(new WheelTextAdapter(getActivity()));
        minWheel.setWheelData(minOptions);
        minWheel.setSelection(minIndex);
        minWheel.setStyle(style);

        // 最大值选项
        maxOptions = new ArrayList<>();
        i = 40;
        while (i <= 200) {
            maxOptions.add(i + getContext().getResources().getString(R.string.Edit_txt_tizhong_unit));
            i++;
        }
        // Here unlimited is appended last, so max index j maps to 40 + j and unlimited is index
        // 161. maxIndex is moved there so the wheel opens on it.
        maxOptions.add("不限");
        maxIndex = maxOptions.size() - 1;
        maxWheel.setLoop(false);
        maxWheel.setWheelSize(3);
        maxWheel.setWheelAdapter(new WheelTextAdapter(getActivity()));
        maxWheel.setWheelData(maxOptions);
        maxWheel.setSelection(maxIndex);
        maxWheel.setStyle(style);
    }

    // 适配器：显示文字
    private class WheelTextAdapter extends lib.wheelview.one.adapter.ArrayWheelAdapter<String> {
        private Context context;

        public WheelTextAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new lib.wheelview.one.widget.WheelItem(context);
            }
            String text = getItem(position);
            ((lib.wheelview.one.widget.WheelItem) convertView).setText(text);
            return convertView;
        }
    }


    public void setRangeListener(OnRangeSelectListener listener) {
        this.rangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                confirmSelection();
                // confirmSelection shows a toast and returns early on the same condition, so the
                // dialog stays open for another pick when maxIndex is below minIndex.
                if (maxIndex >= minIndex) {
                    cancel();
                }
                break;
            case R.id.tv_cancel:
                cancel();
                break;
            default:
                // Any other view using this listener just flips its selected state.
                v.setSelected(!v.isSelected());
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_ok);
        minWheel = findViewById(R.id.wv_min);
        maxWheel = findViewById(R.id.wv_max);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        this.initWindow(1.0f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.dialog_tizhong_selections);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // The indices change only through these callbacks, so confirm uses whatever position each
        // wheel last reported, starting from the defaults set in afterOnCreate.
        maxWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String o) {
                maxIndex = position;
            }
        });
        minWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String o) {
                minIndex = position;
            }
        });
    }

    // 确认选择
    private void confirmSelection() {
        // Indices are compared, not values, and the two lists are offset by one. Min index 11 (50)
        // with max index 10 (50) fails, while min index 1 (40) with max index 1 (41) passes, and
        // an unlimited max at 161 passes with any min.
        if (maxIndex < minIndex) {
            showToastShort("最大身高必须大于最小身高");
            return;
        }

        minLabel = minOptions.get(minIndex);
        maxLabel = maxOptions.get(maxIndex);

        if (minIndex == 0) {
            // 选择不限 → 传空
            minValue = "";
        } else {
            // A bounded pick passes the full label, unit text included, rather than a bare number.
            minValue = minLabel;
        }
        if (maxIndex == maxOptions.size() - 1) {
            // 选择不限 → 传空
            maxValue = "";
        } else {
            maxValue = maxLabel;
        }
        // With no listener set, the fields are still updated but nothing is notified.
        if (rangeListener != null) {
            rangeListener.onRangeSelected(minValue, maxValue, minLabel, maxLabel);
        }
    }
}
