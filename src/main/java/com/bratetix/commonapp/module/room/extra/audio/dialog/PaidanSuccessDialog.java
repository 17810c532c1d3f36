/*
 * Shows the fixed dialog_paidan_success layout as a centred dialog with no views, listeners or
 * state of its own; the window setup in onInitViews is its only logic.
 */
package com.bratetix.commonapp.module.room.extra.audio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class PaidanSuccessDialog extends CommonDialog {
    public PaidanSuccessDialog(@NonNull Context context) {
        super(context);
    }
    public PaidanSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PaidanSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Centres the dialog window with Gravity.CENTER.
        initWindow(0, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_paidan_success);
    }
}
