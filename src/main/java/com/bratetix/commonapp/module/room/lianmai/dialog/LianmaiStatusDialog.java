/*
 * Shows a bottom-docked status panel with two states driven by the applied flag. When not applied,
 * it shows the userlianmai_status_no icon and the apply button. When applied, it shows the success
 * icon and the status text, and hides the button. updateStatus is the one place that maps the flag
 * to the views, and afterOnCreate reruns it so a state set before creation is drawn once the views
 * exist.
 */
package com.bratetix.commonapp.module.room.lianmai.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class LianmaiStatusDialog extends CommonDialog {

    private ImageView statusImage;
    private TextView statusText;
    private TextView applyView;

    /**
     * Public and read by afterOnCreate. Writing it directly changes no views, unlike a call to
     * updateStatus.
     */
    public boolean applied = false;

    private StatusListener statusListener;


    public LianmaiStatusDialog(@NonNull Context context) {
        super(context);
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        updateStatus(applied);
    }

    /**
     * Stores the flag first, then touches each view only if it was found, so it can be called
     * before the dialog is created. Example: updateStatus(true) before showing sets applied and
     * skips all views. afterOnCreate later calls updateStatus(true), which gives the success icon,
     * applyView GONE and statusText VISIBLE.
     */
    public void updateStatus(boolean applyed) {
        applied = applyed;
        if (statusImage != null) {
            if (applyed) {
                statusImage.setImageResource(R.drawable.userlianmai_status_success);
            } else {
                statusImage.setImageResource(R.drawable.userlianmai_status_no);
            }
        }

        if (applyView != null) {
            if (applied) {
                applyView.setVisibility(View.GONE);
            } else {
                applyView.setVisibility(View.VISIBLE);
            }
        }

        if (statusText != null) {
            if (applied) {
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Neither changes the status nor closes the dialog. The caller must call updateStatus to
     * switch the panel to the applied state.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_apply) {
            if (statusListener != null) {
                statusListener.onApply();
            }
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        statusImage = (ImageView) findViewById(R.id.iv_status);
        statusText = (TextView) findViewById(R.id.tv_status);
        applyView = (TextView) findViewById(R.id.tv_apply);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 0.35f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_lianmai_userstatus);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        applyView.setOnClickListener(this);
    }

    public static class StatusListener {
        public void onApply() {

        }
    }
}
