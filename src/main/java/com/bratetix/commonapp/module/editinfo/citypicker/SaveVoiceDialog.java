/*
 * Shows a bottom-anchored confirm dialog from R.layout.dialog_save_voice with a save text and a
 * cancel text. Tapping save calls the listener with no arguments. Either tap closes the dialog,
 * and the listener is told nothing on cancel.
 */
package com.bratetix.commonapp.module.editinfo.citypicker;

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

public class SaveVoiceDialog extends CommonDialog {
    private TextView cancelText;
    private TextView saveVoiceText;

    /**
     * Optional; without it, save just closes the dialog.
     */
    private OnSaveVoiceListener saveVoiceListener;

    public SaveVoiceDialog(@NonNull Context context) {
        super(context);
    }

    public SaveVoiceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SaveVoiceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setSaveVoiceListener(OnSaveVoiceListener saveVoiceListener) {
        this.saveVoiceListener = saveVoiceListener;
    }

    @Override
    public void onClick(View v) {
        // Only tv_save_voice has a case; tv_cancel goes straight to cancel().
        switch (v.getId()) {
            case R.id.tv_save_voice:
                if (saveVoiceListener != null) {
                    saveVoiceListener.onSaveVoiceClicked();
                }
                break;
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        saveVoiceText = (TextView) findViewById(R.id.tv_save_voice);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Same window arguments as the role dialog and the gender dialog's fallback.
        initWindow(0.8f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_save_voice);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Both views must exist in the layout, as neither is null-checked.
        cancelText.setOnClickListener(this);
        saveVoiceText.setOnClickListener(this);
    }

    /**
     * The empty default means a listener that doesn't override it treats save like cancel.
     */
    public static class OnSaveVoiceListener {
        public void onSaveVoiceClicked() {
        }
    }
}
