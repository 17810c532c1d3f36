/*
 * Runs a bottom-anchored, full-width dialog with three buttons: play toggles playback of voicePath
 * through the shared MediaPlayerUtil, record hands control to a RecordListener and closes the
 * dialog, and cancel closes it. The playing flag is the state they share. While it is true, the
 * dialog ignores back presses and outside touches. Every cancel() goes through onCancel, which
 * stops playback first. setVoicePath and setListener should be called before the buttons are used,
 * since the click handler reads both at click time.
 */
package com.bratetix.commonapp.module.user.skill.mineedit.up.a;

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

import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

public class VoiceDialog extends CommonDialog implements DialogInterface.OnCancelListener {

    private TextView playView;
    private TextView recordView;
    private TextView cancelView;

    private String voicePath;
    private RecordListener listener;
    /**
     * True between startPlaying and stopPlaying; it decides what the play button does next and
     * whether onCancel has sound to stop.
     */
    private boolean playing = false;

    public VoiceDialog(@NonNull Context context) {
        super(context);
    }

    public VoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VoiceDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    private void startPlaying() {
        playing = true;
        MediaPlayerUtil.getInstance().play(voicePath);
        playView.setText(getContext().getResources().getString(R.string.skill_edit_voice_stop));
        // While sound plays, only the buttons can close the dialog; stopPlaying restores both
        // flags.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void stopPlaying() {
        playing = false;
        MediaPlayerUtil.getInstance().stop();
        playView.setText(getContext().getResources().getString(R.string.skill_edit_voice_play));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    /**
     * Callback for the record button; onRecord is empty here, so a listener must override it for
     * the button to have any effect.
     */
    public static class RecordListener {
        public void onRecord() {

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel() from the record and cancel buttons also lands here, so playback is stopped
        // whichever button closes the dialog.
        if (playing) {
            stopPlaying();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_play) {
            // A null or empty path turns the play button into a no-op, leaving the label and flags
            // unchanged.
            if (!StringUtil.isEmptyOrNull(voicePath)) {
                if (playing) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
            }
        } else if (id == R.id.tv_record) {
            // Without a listener the record button does nothing and the dialog stays open; with
            // one, onRecord runs before cancel, and cancel also stops any playback.
            if (listener != null) {
                listener.onRecord();
                cancel();
            }
        } else if (id == R.id.tv_cancel) {
            cancel();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        playView = findViewById(R.id.tv_play);
        recordView = findViewById(R.id.tv_record);
        cancelView = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 0.0f, Gravity.BOTTOM);//宽度全屏
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_skill_voice);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // These registrations dereference the three views, so onFindView must have filled them
        // before this hook runs.
        playView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setOnCancelListener(this);
    }
}
