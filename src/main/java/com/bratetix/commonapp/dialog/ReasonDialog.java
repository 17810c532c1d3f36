/*
 * Bottom-anchored dialog built from the dialog_report_reason layout, with six reason text views
 * and a cancel view that all share one onClick. Tapping a reason view passes that view's current
 * text to the OnReasonListener, if one is set. Tapping any wired view closes the dialog. The views
 * are looked up into fields first and those fields are then given click listeners, so every lookup
 * must succeed before onSetListener runs, because it uses each field without a null check.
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

/**
 * setOnClickListener(this) compiles without an implements clause here, so CommonDialog is itself a
 * View.OnClickListener and this class overrides its onClick.
 */
public class ReasonDialog extends CommonDialog {


    private TextView reasonView1;
    private TextView reasonView2;
    private TextView reasonView3;
    private TextView reasonView4;
    private TextView reasonView5;
    private TextView reasonView6;
    private TextView cancelView;
    private OnReasonListener listener;

    /**
     * Callback with an empty default body; override onReasonSelected to receive the chosen reason
     * text.
     */
    public static class OnReasonListener {
        public void onReasonSelected(String reason) {
        }
    }

    public ReasonDialog(@NonNull Context context) {
        super(context);
    }


    /**
     * No setup after creation; each reported reason is whatever text its view holds at the moment
     * of the click.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setListener(OnReasonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each reason case reads the clicked view's text at click time, so changing a view's text
        // changes what is reported. Without a listener a case does nothing and the click still
        // closes the dialog below. The cancel view matches no case and only reaches the final
        // cancel().
        switch (v.getId()) {
            case R.id.tv_reason_1:
                if (listener != null) {
                    listener.onReasonSelected(reasonView1.getText().toString());
                    cancel();
                }
                break;
            case R.id.tv_reason_2:
                if (listener != null) {
                    listener.onReasonSelected(reasonView2.getText().toString());
                    cancel();
                }
                break;
            case R.id.tv_reason_3:
                if (listener != null) {
                    listener.onReasonSelected(reasonView3.getText().toString());
                    cancel();
                }
                break;
            case R.id.tv_reason_4:
                if (listener != null) {
                    listener.onReasonSelected(reasonView4.getText().toString());
                    cancel();
                }
                break;
            case R.id.tv_reason_5:
                if (listener != null) {
                    listener.onReasonSelected(reasonView5.getText().toString());
                    cancel();
                }
                break;
            case R.id.tv_reason_6:
                if (listener != null) {
                    listener.onReasonSelected(reasonView6.getText().toString());
                    cancel();
                }
                break;
        }
        // Runs for every click, so every view wired in onSetListener dismisses the dialog.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // These ids must match the R.id constants that onClick compares against the clicked view's
        // id, or the click reports nothing.
        reasonView1 = findViewById(R.id.tv_reason_1);
        reasonView2 = findViewById(R.id.tv_reason_2);
        reasonView3 = findViewById(R.id.tv_reason_3);
        reasonView4 = findViewById(R.id.tv_reason_4);
        reasonView5 = findViewById(R.id.tv_reason_5);
        reasonView6 = findViewById(R.id.tv_reason_6);
        cancelView = findViewById(R.id.tv_cancel);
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
        setContentView(R.layout.dialog_report_reason);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // If dialog_report_reason lacks any of these ids, the matching field is null and this call
        // throws a NullPointerException.
        reasonView1.setOnClickListener(this);
        reasonView2.setOnClickListener(this);
        reasonView3.setOnClickListener(this);
        reasonView4.setOnClickListener(this);
        reasonView5.setOnClickListener(this);
        reasonView6.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
