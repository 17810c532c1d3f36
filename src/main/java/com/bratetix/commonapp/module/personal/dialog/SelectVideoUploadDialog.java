/*
 * Shows a bottom-anchored dialog for getting a video, either by recording one or by picking a
 * local file, and reports the choice through an optional listener. The dialog sets its layout,
 * looks up its three text views and wires them all to its own onClick. That method dispatches by
 * view id and then cancels the dialog.
 */
package com.bratetix.commonapp.module.personal.dialog;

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

public class SelectVideoUploadDialog extends CommonDialog {

    private TextView cancelText;
    private TextView recordVideoText;
    private TextView localVideoText;
    /**
     * Optional: when it is null, a choice still closes the dialog but nothing is reported.
     */
    private OnSelectListener listener;

    public SelectVideoUploadDialog(@NonNull Context context) {
        super(context);

    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Every click lands here, including the cancel text. That id matches neither branch, so it
     * only reaches cancel(), and the dialog closes after any of the three taps.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_record_video) {
            if (listener != null) {
                listener.onRecordVideo();
            }
        } else if (id == R.id.tv_local_video) {
            if (listener != null) {
                listener.onLocalVideo();
            }
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        recordVideoText = (TextView) findViewById(R.id.tv_record_video);
        localVideoText = (TextView) findViewById(R.id.tv_local_video);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_select_video_upload);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The fields are filled in onFindView. If they were still null here, setOnClickListener
        // would throw a NullPointerException.
        cancelText.setOnClickListener(this);
        localVideoText.setOnClickListener(this);
        recordVideoText.setOnClickListener(this);
    }

    /**
     * A class with empty bodies rather than an interface, so a caller overrides only the callback
     * it needs.
     */
    public static class OnSelectListener {
        public void onLocalVideo() {

        }

        public void onRecordVideo() {

        }
    }

    public SelectVideoUploadDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SelectVideoUploadDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Left empty: nothing needs to run after creation.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}
