/*
 * Bottom dialog that offers five fixed age brackets plus cancel, and reports the choice through
 * OnAgeSelectedListener. CommonDialog's hooks set the layout, find the option views and register
 * this dialog as their click listener. Every tap reports to the listener when one is set, then
 * closes the dialog.
 */
package com.bratetix.commonapp.module.search.dialog;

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

public class AgeDialog extends CommonDialog {


    private TextView cancelView;
    private TextView age18To20View;
    private TextView age20To24View;
    private TextView age24To28View;
    private TextView age28To35View;
    private TextView age35AboveView;
    private OnAgeSelectedListener listener;

    public AgeDialog(@NonNull Context context) {
        super(context);
    }

    public AgeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected AgeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnAgeSelectedListener(AgeDialog.OnAgeSelectedListener l) {
        listener = l;
    }

    /**
     * Each bracket reports a code from "1" to "5" with its label, for example tv_24_28 gives "3"
     * and "24-28". Cancel reports two empty strings, so the listener receives cancel as an empty
     * selection.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_18_20:
                if (listener != null) {
                    listener.onAgeSelected("1", "18-20");
                }
                break;
            case R.id.tv_20_24:
                if (listener != null) {
                    listener.onAgeSelected("2", "20-24");
                }
                break;
            case R.id.tv_24_28:
                if (listener != null) {
                    listener.onAgeSelected("3", "24-28");
                }
                break;
            case R.id.tv_28_35:
                if (listener != null) {
                    listener.onAgeSelected("4", "28-35");
                }
                break;
            case R.id.tv_35above:
                if (listener != null) {
                    listener.onAgeSelected("5", "35以上");
                }
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onAgeSelected("", "");
                }
                break;
        }

        // Runs after the switch for every click, including ids that match no case, so any tap
        // closes the dialog.
        cancel();
    }

    /**
     * A class with an empty method instead of an interface, so callers subclass it and override
     * onAgeSelected; the default ignores the choice.
     */
    public static class OnAgeSelectedListener {

        public void onAgeSelected(String id, String age) {
        }
    }

    /**
     * These lookups must succeed before onSetListener runs, which calls setOnClickListener on each
     * field.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        age18To20View = (TextView) findViewById(R.id.tv_18_20);
        age20To24View = (TextView) findViewById(R.id.tv_20_24);
        age24To28View = (TextView) findViewById(R.id.tv_24_28);
        age28To35View = (TextView) findViewById(R.id.tv_28_35);
        age35AboveView = (TextView) findViewById(R.id.tv_35above);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Places the window at the bottom with CommonDialog's initWindow helper.
        initWindow(0.8f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_search_age);
    }


    /**
     * Routes cancel and all five brackets to onClick above.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        age18To20View.setOnClickListener(this);
        age20To24View.setOnClickListener(this);
        age24To28View.setOnClickListener(this);
        age28To35View.setOnClickListener(this);
        age35AboveView.setOnClickListener(this);

    }
}
