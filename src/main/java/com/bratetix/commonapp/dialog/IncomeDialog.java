/*
 * Bottom-anchored dialog that shows a wheel of income strings from the ls_income_options array
 * resource. When tv_income_ok is tapped, it passes the wheel's current item as a string to the
 * registered OnIncomeListener. The view lookups fill wheelView and okView, which the later setup
 * steps read, and each of those steps skips its work when its view was not found.
 */
package com.bratetix.commonapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.wheelview.one.widget.WheelView;

public class IncomeDialog extends CommonDialog implements View.OnClickListener {
    private WheelView wheelView;
    private TextView okView;
    private ArrayList<String> incomeOptions;
    private OnIncomeListener listener;

    /**
     * Callback with an empty default body, so a caller subclasses it and overrides only
     * onIncomeSelected.
     */
    public static class OnIncomeListener {
        public void onIncomeSelected(String income) {
        }
    }

    public IncomeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Reads the string array resource into a list, keeps it in incomeOptions and returns that same
     * list to the caller.
     */
    private ArrayList<String> loadIncomeOptions() {
        incomeOptions = ListUtil.toList(getContext().getResources().getStringArray(R.array.ls_income_options));
        return incomeOptions;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.selectedTextColor = getContext().getResources().getColor(R.color.btn_color_no);
        style.textColor = getContext().getResources().getColor(R.color.common_txt_2);

        if (wheelView != null) {
            wheelView.setWheelAdapter(new lib.wheelview.one.adapter.ArrayWheelAdapter<>(getContext()));
            wheelView.setStyle(style);
            wheelView.setSelection(1);
            // The options are read from resources again each time this setup step runs, so the
            // wheel always shows the current resource values.
            wheelView.setWheelData(loadIncomeOptions());
        }
    }

    public void setListener(OnIncomeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The id switch only decides whether the listener hears about the click. The cancel()
        // below runs for every click, so tapping ok reports the item and then dismisses the
        // dialog, and with no listener the tap only dismisses it.
        switch (v.getId()) {
            case R.id.tv_income_ok:
                if (listener != null) {
                    listener.onIncomeSelected(wheelView.getSelectionItem().toString());
                }
                break;
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        wheelView = findViewById(R.id.whv_income);
        okView = findViewById(R.id.tv_income_ok);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The two numbers go to CommonDialog's initWindow, and Gravity.BOTTOM places the dialog at
        // the bottom of the window.
        initWindow(1.00f, 0.00f, Gravity.BOTTOM);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_income);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // okView is null when the layout has no tv_income_ok, and then nothing here routes a click
        // to onClick.
        if (okView != null) {
            okView.setOnClickListener(this);
        }
    }
}
