/*
 * Shows a bottom-anchored dialog from R.layout.dialog_date that holds a date wheel, an age wheel,
 * or both, depending on which views the layout supplies. Callers set flags and an initial time
 * first. afterOnCreate then reads them once to set the date wheel's range, levels and selection,
 * and fills the age wheel. A click on the right text reports the chosen time in milliseconds plus
 * a formatted string. A click on the age confirm text reports the selected age as a string, and
 * every click routed to onClick closes the dialog.
 */
package com.bratetix.commonapp.module.editinfo.citypicker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.wheelview.one.TimePickWheelView;
import lib.wheelview.one.widget.WheelView;

public class DatePickDialog extends CommonDialog implements View.OnClickListener {
    private TimePickWheelView timePicker;
    private TextView leftText;
    private TextView rightText;
    private WheelView ageWheel;
    private TextView ageOkText;
    private OnDateSelectListener dateListener;
    private OnAgeSelectListener ageListener;
    /**
     * Zero means unset, and afterOnCreate then picks a default selection instead of using this
     * value.
     */
    private long initialTime;
    private ArrayList<Integer> ageList;
    /**
     * When true the range runs forward from the current day; when false it runs back and ends at
     * the current day.
     */
    private boolean useEndTime;
    /**
     * When true, more wheel levels are shown and the result string in onClick includes HH:mm.
     */
    private boolean showTime;

    public DatePickDialog(@NonNull Context context) {
        super(context);
        // useEndTime already defaults to false, so this only restates that the range ends today
        // unless setUseEndTime(true) is called.
        useEndTime = false;
    }

    public DatePickDialog(@NonNull Context context, boolean discountEndTime) {
        super(context);
        // The flag sets showTime, not useEndTime: it adds the extra wheel levels and the HH:mm
        // part of the formatted result.
        showTime = discountEndTime;
    }

    public DatePickDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DatePickDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Rebuilds the age choices 1 to 100 on each call and stores them in ageList as well as
     * returning them, so index 0 holds 1 and index 99 holds 100.
     */
    private ArrayList<Integer> buildAgeList() {
        ageList = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            ageList.add(i);
        }
        return ageList;
    }

    /**
     * Reads useEndTime, showTime and initialTime, so their setters must run before this hook;
     * nothing else reconfigures the wheels, so later changes have no effect. The one style object
     * gives both wheels the same transparent background and text colors.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        WheelView.WheelViewStyle where = new WheelView.WheelViewStyle();
        where.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        where.selectedTextColor = getContext().getResources().getColor(R.color.btn_color_no);
        where.textColor = getContext().getResources().getColor(R.color.common_txt_2);

        if (timePicker != null) {

            // Forward range: from the current day to an offset of 100 from DateUtil.getDateOff;
            // backward range: from an offset of -100 up to the current day.
            if (useEndTime) {
                timePicker.setStartTime(DateUtil.getCurrentDayMS());
                timePicker.setEndTime(DateUtil.getDateOff(DateUtil.getCurrentDayMS(), 1, 100));
            } else {
                timePicker.setStartTime(DateUtil.getDateOff(DateUtil.getCurrentDayMS(), 1, -100));
                timePicker.setEndTime(DateUtil.getCurrentDayMS());
            }


            // This choice and the format picked in onClick both read showTime, so the visible
            // levels and the output string stay in step.
            if (showTime) {
                timePicker.setShowLevels(true, true, true, true, true, false);//设置需要显示的层级
            } else {
                timePicker.setShowLevels(true, true, true, false, false, false);//设置需要显示的层级
            }
            timePicker.setVisibleNum(5);//设置要显示的item个数

            timePicker.setWheelStyle(where);

            // An initialTime of 0 is treated as unset: the selection becomes the current day for a
            // forward range, or an offset of -20 (same unit argument) for a backward range, which
            // lies inside the -100 bound set above.
            if (initialTime == 0) {
                if (useEndTime) {
                    timePicker.setSelectedTime(DateUtil.getCurrentDayMS());
                } else {
                    timePicker.setSelectedTime(DateUtil.getDateOff(DateUtil.getCurrentDayMS(), 1, -20));
                }
            } else {
                timePicker.setSelectedTime(initialTime);
            }
            timePicker.commit();
        }

        if (ageWheel != null) {
            lib.wheelview.one.adapter.ArrayWheelAdapter<Integer> wheelViewAdapter = new lib.wheelview.one.adapter.ArrayWheelAdapter<>(getContext());
            ageWheel.setWheelAdapter(wheelViewAdapter); // 文本数据源
            ageWheel.setStyle(where);

            // The selection index is set before setWheelData; in the list 1..100, index 24 holds
            // 25.
            ageWheel.setSelection(24);

            // Each run of afterOnCreate also replaces the ageList field with a fresh list.
            ageWheel.setWheelData(buildAgeList());
        }

    }


    public void setUseEndTime(boolean useEndTime) {
        this.useEndTime = useEndTime;
    }

    public void setInitialTime(long initialTime) {
        this.initialTime = initialTime;
    }

    public void setAgeListener(OnAgeSelectListener ageListener) {
        this.ageListener = ageListener;
    }

    public void setDateListener(OnDateSelectListener dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * Every click routed here, including the left text, which has no case, ends with cancel(), so
     * the dialog closes whether or not a listener was set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_age_ok:
                if (ageListener != null) {
                    // The selected item comes from the Integer list, so age 25 is passed as "25".
                    ageListener.onAgeSelected(ageWheel.getSelectionItem().toString());
                }
                break;
            case R.id.tv_right:
                if (dateListener != null) {
                    String r;

                    // With showTime the string has the date followed by hours and minutes such as
                    // "09:05"; without it, only the yyyy-MM-dd date.
                    if (showTime) {
                        r = DateUtil.formatDate(timePicker.getSelectedTimeLong(), "yyyy-MM-dd HH:mm");
                    } else {
                        r = DateUtil.formatDate(timePicker.getSelectedTimeLong(), "yyyy-MM-dd");
                    }

                    // The raw milliseconds are read again from the picker and passed alongside the
                    // formatted text.
                    dateListener.onDateSelected(timePicker.getSelectedTimeLong(), r);

                }
                break;
        }
        cancel();
    }

    /**
     * Receives the selected time in milliseconds and its text in the format chosen by showTime.
     */
    public interface OnDateSelectListener {
        void onDateSelected(long time, String date);
    }


    /**
     * Any of these may be null when the layout lacks the id; afterOnCreate and onSetListener check
     * each for null before use.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        timePicker = (TimePickWheelView) findViewById(R.id.tw_date);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        ageWheel = (WheelView) findViewById(R.id.whv_age);
        ageOkText = (TextView) findViewById(R.id.tv_age_ok);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Passes Gravity.BOTTOM to the base class's window setup, with the same arguments as the
        // emotion dialog.
        initWindow(1f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_date);
    }

    /**
     * Wires the three clickable texts to onClick, skipping any the layout does not contain.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (leftText != null) {
            leftText.setOnClickListener(this);
        }
        if (rightText != null) {
            rightText.setOnClickListener(this);
        }
        if (ageOkText != null) {
            ageOkText.setOnClickListener(this);
        }
    }

    /**
     * The default method does nothing, so a listener that doesn't override it ignores the age.
     */
    public static class OnAgeSelectListener {
        public void onAgeSelected(String age) {

        }
    }
}
