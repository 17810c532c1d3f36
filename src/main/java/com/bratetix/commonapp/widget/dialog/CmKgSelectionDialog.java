/*
 * Lets the user pick a height or weight label from a three-row, non-looping wheel and reports the
 * chosen string. setShowCm builds the labels, each a number followed by a unit string, and
 * selectNumber turns a label into a wheel index. show pushes the list and index into the
 * WheelView. The wheel's selection callback keeps selectedIndex current, so OK can return
 * items.get(selectedIndex) to the SelectionListener.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.util.StringUtil;
import lib.wheelview.one.adapter.BaseWheelAdapter;
import lib.wheelview.one.widget.WheelItem;
import lib.wheelview.one.widget.WheelView;

public class CmKgSelectionDialog extends CommonDialog {
    private TextView titleView;
    private TextView cancelView;
    private TextView okView;
    private WheelView wheelView;


    private String title; //标题
    private WheelView.WheelViewStyle style; //滚轮的样式
    private ArrayList<String> items; //需要显示的
    /**
     * Index into items, shared by selectNumber, the wheel callback and notifySelected; nothing
     * checks it against the list size.
     */
    private int selectedIndex = 0;//当前选中
    private SelectionListener listener;
    //身高 范围130-220
    //体重 范围40-200

    private int heightMin = 130;
    private int heightMax = 220;
    private int weightMin = 40;
    private int weightMax = 200;
    private String selectedValue;
    private boolean showCm = true;

    public static class SelectionListener {
        public void onSelected(String num) {

        }
    }

    public CmKgSelectionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_cm_kg_selections);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);
        wheelView = (WheelView) findViewById(R.id.wv_num);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                // Keeps selectedIndex in step with scrolling, so OK reports the row the user
                // stopped on rather than the one set before show.
                selectedIndex = position;
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);//选中的背景
        style.selectedTextColor = Color.parseColor("#4d4d4d");//选中的文字颜色
        style.textColor = Color.parseColor("#808080"); //未选中文字

        wheelView.setLoop(false);
        wheelView.setWheelSize(3);//可见数目
        wheelView.setWheelAdapter(new NumberWheelAdapter(getActivity()));
        wheelView.setStyle(style);
    }

    /**
     * Rebuilds items from scratch. It must be called before selectNumber or show, since items
     * stays null until then.
     */
    public void setShowCm(boolean showCM) {
        this.showCm = showCM;
        buildItems(showCm);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    private class NumberWheelAdapter extends BaseWheelAdapter<String> {
        private Context context;

        public NumberWheelAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Reuses the WheelItem the wheel passes back when there is one, otherwise creates one;
            // only the text is rebound.
            if (convertView == null) {
                convertView = new WheelItem(context);
            }
            ((WheelItem) convertView).setText(getItem(position));
            return convertView;
        }
    }

    public void selectNumber(String num) {
        // Matches the whole label including the unit, so a bare number such as "170" gives -1 and
        // takes the fallback below.
        int index = items.indexOf(num);
        if (index == -1) {
            // Fixed fallback rows: in the height list index 36 is 130 + 36 = 166, in the weight
            // list index 15 is 40 + 15 = 55.
            if (showCm) {
                selectedIndex = 36;
            } else {
                selectedIndex = 15;
            }
        } else {
            selectedIndex = index;
        }
    }

    /**
     * 身高或体重
     *
     * @param isShowCM
     */
    private void buildItems(boolean isShowCM) {
        items = new ArrayList<>();
        if (isShowCM) {
            for (int i = heightMin; i <= heightMax; i++) {
                items.add(i + getContext().getResources().getString(R.string.Edit_txt_height_unit));
            }
        } else {
            for (int i = weightMin; i <= weightMax; i++) {
                items.add(i + getContext().getResources().getString(R.string.Edit_txt_tizhong_unit));
            }
        }
    }


    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void show() {
        super.show();
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        // The data is set before the selection so that setSelection indexes into the new list.
        wheelView.setWheelData(items);
        wheelView.setSelection(selectedIndex);
    }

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
                // Any other view routed here toggles its own selected state and leaves the dialog
                // open.
                v.setSelected(!v.isSelected());
                break;
        }
    }

    private void notifySelected() {
        // No range check: selectedIndex must be a valid index into the current items.
        selectedValue = items.get(selectedIndex);
        if (listener != null) {
            listener.onSelected(selectedValue);
        }

    }
}
