/*
 * Bottom sheet for choosing between recording a new video and picking a stored one. onFindView
 * collects the three option views and the root layout, and onInitViews sizes the window from that
 * root's ratio attribute. onSetListener routes all three views to onClick. Each click reports a
 * record or local choice to the listener and then cancels the dialog.
 */
package com.bratetix.commonapp.widget.dialog;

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
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class VideoTypeDialog extends CommonDialog {

    public VideoTypeDialog(@NonNull Context context) {
        super(context);
    }

    public VideoTypeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected VideoTypeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    private VideoTypeListener listener;

    public void setVideoTypeListener(VideoTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called; tv_cancel matches no case and only reaches the cancel
        // below.
        switch (v.getId()) {
            case R.id.tv_take_video:
                if (listener != null) {
                    listener.onTakeVideo();
                }
                break;
            case R.id.tv_local_video:
                if (listener != null) {
                    listener.onLocalVideo();
                }
                break;
        }

        // Runs for every click, after the listener, so the sheet never stays open after a choice.
        cancel();
    }

    private TextView tvCancel;
    private TextView tvTakeVideo;
    private TextView tvLocalVideo;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTakeVideo = (TextView) findViewById(R.id.tv_take_video);
        tvLocalVideo = (TextView) findViewById(R.id.tv_local_video);
        parentLayout = findViewById(R.id.parentCL);
    }

    private AttrConstraintLayout parentLayout;

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // A ratio declared on the root AttrConstraintLayout replaces the 0.8f fallback; the
        // fallback is also used when parentLayout is missing.
        if (parentLayout != null && parentLayout.getAttrs().hasRatio()) {
            initWindow(parentLayout.getAttrs().getRatio(), 0, Gravity.BOTTOM);
        } else {
            initWindow(0.8f, 0, Gravity.BOTTOM);
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_video_type);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The layout must contain all three ids; a missing one makes these calls throw
        // NullPointerException.
        tvCancel.setOnClickListener(this);
        tvLocalVideo.setOnClickListener(this);
        tvTakeVideo.setOnClickListener(this);
    }

    /**
     * Base listener with empty callbacks; override only the ones needed.
     */
    public static class VideoTypeListener {
        public void onTakeVideo() {

        }

        public void onLocalVideo() {

        }

    }
}
