/*
 * Shows a centred yes/no dialog and calls TipListener.onYesClick when tv_yes is tapped. The tip
 * text can be supplied before or after the views exist. setTip stores the text in the public tip
 * field and writes it to tipView only once that view has been found. afterOnCreate replays the
 * stored text, so a setTip call made early is not lost. Both buttons close the dialog.
 */
package com.bratetix.commonapp.module.room.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class RoomShouhuTipDialog extends CommonDialog {

    private TextView tipView;
    private TextView yesView;
    private TextView noView;

    private TipListener listener;

    /**
     * Public and writable directly; whatever it holds when afterOnCreate runs is what the tip view
     * shows.
     */
    public String tip;

    public RoomShouhuTipDialog(@NonNull Context context) {
        super(context);
    }

    public RoomShouhuTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RoomShouhuTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setTip(tip);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0f, Gravity.CENTER);
    }

    public void setTip(String tip) {
        this.tip = tip;
        // Null or empty text leaves the layout's current text in place. A null tipView defers the
        // display to afterOnCreate.
        if (!StringUtil.isEmptyOrNull(this.tip) && tipView != null) {
            tipView.setText(this.tip);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only tv_yes reaches the listener; tv_no falls through to cancel().
        switch (v.getId()){
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onYesClick();
                }
                break;
        }

        cancel();
    }



    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_room_shouhutip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    public void setListener(TipListener listener) {
        this.listener = listener;
    }

    /**
     * The default onYesClick does nothing, so an instance without an override only closes the
     * dialog.
     */
    public static class TipListener{
        public void onYesClick() {

        }
    }

}
