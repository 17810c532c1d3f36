/*
 * Bottom sheet with a wheel picker for choosing a member identity. The wheel holds three localized
 * labels, plus a fourth when requireIdentity is set, which must happen before afterOnCreate builds
 * the list. The data is handed to the wheel in show(). On confirm, the wheel's current position is
 * mapped to a code string and sent to the listener. Any click closes the dialog.
 */
package com.bratetix.commonapp.module.chatgroup.dialog;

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

import lib.wheelview.one.adapter.BaseWheelAdapter;
import lib.wheelview.one.widget.WheelItem;
import lib.wheelview.one.widget.WheelView;

/**
 * 修改成员身份的弹窗
 * 调用方法：
 * 1.creat new instance with context
 * 2.setRequireIdentity(true or false)
 * 3.setListener
 * 4.show
 */
public class ChangeIdentityDialog extends CommonDialog {

    private TextView tvCancel;
    private TextView tvOk;
    private WheelView wheelView;
    private boolean requireIdentity;
    /**
     * Updated by the wheel's selection callback; it is read only in afterOnCreate as the initial
     * selection, so a fresh dialog starts at position 0.
     */
    private int selectedPosition = 0; // 当前选中的身份指数
    private ArrayList<String> identities;
    private OnIdentitySelectedListener listener;

    public ChangeIdentityDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Positions 0 to 2 always exist, and position 3 exists only when requireIdentity is true.
     */
    private ArrayList<String> buildIdentities() {
        ArrayList<String> identities = new ArrayList<>();
        identities.add(getContext().getString(R.string.group_member_list_9));
        identities.add(getContext().getString(R.string.group_member_list_10));
        identities.add(getContext().getString(R.string.group_member_list_11));
        if (requireIdentity) {
            identities.add(getContext().getString(R.string.group_member_list_12));
        }
        return identities;
    }

    @Override
    protected void afterOnCreate(Bundle bundle) {
        // The list is built here but handed to the wheel only in show().
        identities = buildIdentities();
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.white);
        style.selectedTextColor = Color.parseColor("#333333");
        style.textColor = Color.parseColor("#40333333");
        // Raw numbers whose unit is defined by WheelView.
        style.selectedTextSize = 21;
        style.textSize = 18;
        wheelView.setLoop(false);
        wheelView.setWheelSize(5);
        wheelView.setWheelAdapter(new IdentityWheelAdapter(getActivity()));
        wheelView.setSelection(selectedPosition);
        wheelView.setStyle(style);
    }

    public void setRequireIdentity(boolean requireIdentity) {
        this.requireIdentity = requireIdentity;
    }

    public void setListener(OnIdentitySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The cancel button falls through to cancel() without calling the listener.
        if (v.getId() == R.id.tv_ok) {
            if (this.listener != null) {
                // Reads the wheel's live position rather than selectedPosition.
                String identityCode = identityCodeAt(wheelView.getCurrentPosition());
                this.listener.onIdentitySelected(identityCode);
            }
        }
        // Runs for every click, so a confirm also closes the dialog after the listener returns.
        cancel();
    }

    /**
     * Maps 0 to "2", 1 to "3" and 3 to "5", while 2 and any other value fall to "4"; with
     * requireIdentity false only "2", "3" and "4" can come out.
     */
    private String identityCodeAt(int position) {
        switch (position) {
            case 0:
                return "2";
            case 1:
                return "3";
            case 3:
                return "5";
            default:
                return "4";
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvCancel = findViewById(R.id.tv_cancel);
        tvOk = findViewById(R.id.tv_ok);
        wheelView = findViewById(R.id.wv_identity);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The window is anchored to the bottom of the screen with Gravity.BOTTOM.
        initWindow(1, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_change_identity);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int i, String s) {
                selectedPosition = i;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so the views exist; the wheel is refilled on every show.
        wheelView.setWheelData(identities);
    }

    public interface OnIdentitySelectedListener {
        void onIdentitySelected(String identity);
    }

    /**
     * Reuses WheelItem rows; bindView creates one only when convertView is null and then sets the
     * label from getItem.
     */
    private class IdentityWheelAdapter extends BaseWheelAdapter<String> {

        private Context context;

        public IdentityWheelAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new WheelItem(context);
            }
            WheelItem dwi = (WheelItem) convertView;
            dwi.setText(getItem(position));
            return convertView;
        }
    }
}
