/*
 * Dialog anchored at the bottom for picking a number of months on a wheel. Unless setItems
 * supplies a list, the labels are built from startMonth to endMonth on first use. show feeds the
 * list to the wheel and restores selectedIndex, and the wheel callback keeps selectedIndex current
 * as the user scrolls. Confirm reports the label at that index, with its position, to the
 * MonthListener; cancel only closes.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.wheelview.one.widget.WheelView;

public class MonthPickerDialog extends CommonDialog {

    private TextView titleText, cancelText, okText;
    private WheelView wheelView;
    /**
     * Null until set or built; show and locateItem build the default list when it is null or
     * empty.
     */
    private ArrayList<String> items;
    private MonthListener listener;
    private String selectedItem;
    private String title;
    /**
     * Kept across shows and restored by setSelection; setItems resets it to 0. It must stay below
     * items.size(), because notifySelected indexes items with it.
     */
    private int selectedIndex = 0;
    /**
     * Inclusive bounds: 1 to 36 give 36 labels, with index i holding month i + 1.
     */
    private int startMonth = 1;
    private int endMonth = 36;
    private WheelView.WheelViewStyle wheelStyle;

    public MonthPickerDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Confirm reports before closing, so the listener gets the selection before cancel runs. Any
     * other view routed here only toggles its selected state.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                notifySelected();
                cancel();
                break;
            case R.id.tv_cancel:
                cancel();
                break;
            default:
                v.setSelected(!v.isSelected());
                break;
        }
    }

    /**
     * Also keeps the reported label in selectedItem.
     */
    private void notifySelected() {
        selectedItem = items.get(selectedIndex);
        if (listener != null) {
            listener.onMonthSelected(selectedItem, selectedIndex);
        }
    }

    /**
     * Each label is the month number followed by a fixed suffix; rebuilding replaces any earlier
     * list.
     */
    private void initItems() {
        items = new ArrayList<>();
        for (int i = startMonth; i <= endMonth; i++) {
            items.add(i + "个月");
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        titleText = findViewById(R.id.tv_title);
        cancelText = findViewById(R.id.tv_cancel);
        okText = findViewById(R.id.tv_ok);
        wheelView = findViewById(R.id.wv_num);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_month_selections);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String o) {
                selectedIndex = position;
            }
        });
    }

    /**
     * Sets up the wheel once after creation with fixed colours, no looping and three visible rows;
     * the data is supplied in show.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        wheelStyle = new WheelView.WheelViewStyle();
        wheelStyle.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        wheelStyle.selectedTextColor = Color.parseColor("#4d4d4d");
        wheelStyle.textColor = Color.parseColor("#808080");
        wheelView.setLoop(false);
        wheelView.setWheelSize(3);
        wheelView.setWheelAdapter(new WheelAdapter(getActivity()));
        wheelView.setStyle(wheelStyle);
    }

    /**
     * The title is left alone when none was set, so the layout's default stays. setSelection runs
     * after setWheelData so the wheel lands on the stored index within the new data.
     */
    @Override
    public void show() {
        super.show();
        if (ListUtil.isEmptyOrNull(items)) {
            initItems();
        }
        if (!StringUtil.isEmptyOrNull(title)) {
            titleText.setText(title);
        }
        wheelView.setWheelData(items);
        wheelView.setSelection(selectedIndex);
    }

    public void setListener(MonthListener listener) {
        this.listener = listener;
    }

    /**
     * The index is reset to 0 so it stays inside the new list; the wheel picks the list up on the
     * next show.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        this.selectedIndex = 0;
    }

    /**
     * Preselects num when it is in the list; before the first show the default months are built
     * here, as show would build them.
     */
    public void locateItem(String num) {
        if (ListUtil.isEmptyOrNull(items)) {
            initItems();
        }
        // Matches the whole label. With the defaults, the label for 12 months is at index 11 (12 -
        // startMonth); an unknown label leaves the selection as it was.
        int index = items.indexOf(num);
        if (index >= 0) {
            selectedIndex = index;
            if (isShowing()) {
                wheelView.setSelection(selectedIndex);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the context it is given, so bindView can create WheelItem rows.
     */
    private class WheelAdapter extends lib.wheelview.one.adapter.ArrayWheelAdapter<String> {

        private Context context;

        public WheelAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View view, ViewGroup parent) {
            // Reuses the given view when there is one. The cast holds because this method only
            // ever creates WheelItem views.
            if (view == null) {
                lib.wheelview.one.widget.WheelItem textView = new lib.wheelview.one.widget.WheelItem(this.context);
                textView.setText(this.getItem(position));
                return textView;
            } else {
                ((lib.wheelview.one.widget.WheelItem) view).setText(this.getItem(position));
                return view;
            }
        }
    }

    /**
     * positon is the label's index in items.
     */
    public static class MonthListener {
        public void onMonthSelected(String txt, int positon) {

        }
    }
}
