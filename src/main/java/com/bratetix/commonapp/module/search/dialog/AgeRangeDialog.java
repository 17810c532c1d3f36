/*
 * Bottom dialog with two wheels for a minimum and a maximum age that reports the range through
 * OnAgeRangeListener when OK is pressed. The min wheel lists 不限 then 18 to 80, and the max wheel
 * lists 18 to 80 then 不限. Each wheel's listener keeps minIndex or maxIndex in step with its
 * position. On OK, submit turns those indexes into strings, with the 不限 end becoming an empty
 * value, and onClick closes the dialog only when the range passes the same index check.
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

import lib.wheelview.one.adapter.BaseWheelAdapter;
import lib.wheelview.one.widget.WheelItem;
import lib.wheelview.one.widget.WheelView;

public class AgeRangeDialog extends CommonDialog {

    private TextView cancelView;
    private TextView okView;
    private WheelView minWheel;
    private WheelView maxWheel;
    private ArrayList<String> minAges;
    private ArrayList<String> maxAges;
    /**
     * Wheel positions, not ages; the two lists are offset by one entry, so the same index means
     * different ages on each wheel.
     */
    private int minIndex = 0;
    private int maxIndex = 0;
    private OnAgeRangeListener listener;
    private String minText;
    private String maxText;
    private String minString;
    private String maxString;

    public AgeRangeDialog(@NonNull Context context) {
        super(context);
    }

    public AgeRangeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AgeRangeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Compares raw indexes. Min index i is age 17+i (index 0 is 不限) and max index i is age 18+i.
     * Example: min index 3 is 20 and max index 2 is 20, so 2 < 3 is rejected with the toast; min
     * 不限 at index 0 always passes.
     */
    private void submit() {
        if (maxIndex < minIndex) {
            showToastShort("最大年龄必须大于最小年龄");
            return;
        }
        minString = minAges.get(minIndex);
        maxString = maxAges.get(maxIndex);
        // Either 不限 end yields an empty text value, while minString and maxString keep the label
        // as shown on the wheel.
        if (minIndex == 0) {
            minText = "";
        } else {
            minText = minString;
        }
        // The last max entry, index 63 in a 64-entry list, is 不限.
        if (maxIndex == maxAges.size() - 1) {
            maxText = "";
        } else {
            maxText = maxString;
        }

        if (listener != null) {
            listener.onAgeRangeSelected(minText, maxText, minString, maxString);
        }
    }

    /**
     * Both wheels share one style and a 3-row, non-looping setup. The min wheel opens at minIndex,
     * which starts at 0 (不限).
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {


        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.selectedTextColor = Color.parseColor("#4d4d4d");
        style.textColor = Color.parseColor("#808080");
        minAges = new ArrayList<>();
        minAges.add("不限");
        // 18 to 80 inclusive gives 63 ages, so with 不限 each list holds 64 entries.
        for (int i = 18; i <= 80; i++) {
            minAges.add(i + "");
        }

        minWheel.setLoop(false);
        minWheel.setWheelSize(3);
        AgeWheelAdapter wheelAdapter = new AgeWheelAdapter(getActivity());
        minWheel.setWheelAdapter(wheelAdapter);
        minWheel.setWheelData(minAges);
        minWheel.setSelection(minIndex);
        minWheel.setStyle(style);


        maxAges = new ArrayList<>();
        for (int i = 18; i <= 80; i++) {
            maxAges.add(i + "");
        }
        maxAges.add("不限");
        // Starts the max wheel on 不限, so an untouched dialog reports empty min and max texts.
        maxIndex = maxAges.size() - 1;

        maxWheel.setLoop(false);
        maxWheel.setWheelSize(3);
        wheelAdapter = new AgeWheelAdapter(getActivity());
        maxWheel.setWheelAdapter(wheelAdapter);
        maxWheel.setWheelData(maxAges);
        maxWheel.setSelection(maxIndex);
        maxWheel.setStyle(style);

    }

    public void setOnAgeRangeListener(OnAgeRangeListener l) {
        listener = l;
    }

    /**
     * super.onClick runs first. Views other than cancel and OK that reach this method flip their
     * selected state.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_ok:
                // The dialog stays open when submit rejects the range and shows the toast.
                submit();
                // Repeats submit's comparison, because submit does not return whether it passed.
                if (maxIndex >= minIndex) {
                    cancel();
                }
                break;
            default:
                v.setSelected(!v.isSelected());
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);
        minWheel = (WheelView) findViewById(R.id.wv_min);
        maxWheel = (WheelView) findViewById(R.id.wv_max);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 0, Gravity.BOTTOM);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_age_selections);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // Wheel callbacks only record positions; the range is not checked until OK.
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

    /**
     * Reuses convertView when one is given, otherwise creates a WheelItem, and sets its text to
     * the age string at that position.
     */
    private class AgeWheelAdapter extends BaseWheelAdapter<String> {

        private Context context;

        public AgeWheelAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new WheelItem(context);
            }
            ((WheelItem) convertView).setText(getItem(position));
            return convertView;
        }
    }


    /**
     * Subclassed by callers; min and max are the texts with 不限 as empty, and minString and
     * maxString are the raw labels.
     */
    public static class OnAgeRangeListener {

        public void onAgeRangeSelected(String min, String max, String minString, String maxString) {
        }
    }
}
