/*
 * Bottom dialog offering six voice presets as text buttons. Each click clears the selection on all
 * six, marks the tapped one, records its role number in a lazily created VoiceChangerParam and
 * passes that object to the VoiceChangerListener.
 */
package com.bratetix.commonapp.module.room.extra.audio.dialog;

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

public class VoiceChangerDialog extends CommonDialog {

    private TextView originalText;
    private TextView oldBoyText;
    private TextView littleBoyText;
    private TextView littleGirlText;
    private TextView bajieText;
    private TextView konglingText;

    public VoiceChangerDialog(@NonNull Context context) {
        super(context);
    }

    public VoiceChangerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VoiceChangerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Created on the first click and kept afterwards, so the listener receives the same instance
     * on each call, with only role updated.
     */
    private VoiceChangerParam param;
    private VoiceChangerListener listener;

    public void setListener(VoiceChangerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (param == null) {
            param = new VoiceChangerParam();
        }

        // Clearing all six before marking the tapped one keeps at most one preset selected.
        originalText.setSelected(false);
        oldBoyText.setSelected(false);
        littleBoyText.setSelected(false);
        littleGirlText.setSelected(false);
        bajieText.setSelected(false);
        konglingText.setSelected(false);
        switch (v.getId()) {
            case R.id.tv_orignal:
                // Role runs from 0 for tv_orignal to 5 for tv_kongling, following the order of
                // these cases.
                param.role = 0;
                originalText.setSelected(true);
                break;
            case R.id.tv_oldboy:
                param.role = 1;
                oldBoyText.setSelected(true);
                break;
            case R.id.tv_littleboy:
                param.role = 2;
                littleBoyText.setSelected(true);
                break;
            case R.id.tv_littlegirl:
                param.role = 3;
                littleGirlText.setSelected(true);
                break;
            case R.id.tv_bajie:
                param.role = 4;
                bajieText.setSelected(true);
                break;
            case R.id.tv_kongling:
                param.role = 5;
                konglingText.setSelected(true);
                break;
        }
        // The listener is called after any click, even one that matched no case, and then role
        // keeps its previous value.
        if (listener != null) {
            listener.onVoiceChanged(param);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        originalText = (TextView) findViewById(R.id.tv_orignal);
        oldBoyText = (TextView) findViewById(R.id.tv_oldboy);
        littleBoyText = (TextView) findViewById(R.id.tv_littleboy);
        littleGirlText = (TextView) findViewById(R.id.tv_littlegirl);
        bajieText = (TextView) findViewById(R.id.tv_bajie);
        konglingText = (TextView) findViewById(R.id.tv_kongling);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_voice_changer);
    }

    /**
     * All six preset labels share this dialog's onClick.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        originalText.setOnClickListener(this);
        oldBoyText.setOnClickListener(this);
        littleBoyText.setOnClickListener(this);
        littleGirlText.setOnClickListener(this);
        bajieText.setOnClickListener(this);
        konglingText.setOnClickListener(this);

    }

    /**
     * The default callback does nothing; callers override it to apply the chosen role.
     */
    public static class VoiceChangerListener {
        public void onVoiceChanged(VoiceChangerParam param) {

        }
    }

}
