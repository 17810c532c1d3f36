/*
 * Shows a follow-up choice with three buttons: again, next and cancel. The again and next choices
 * are reported through PkGoonListener, and every button then closes the dialog. No state is bound
 * before creation, so nothing needs replaying once the views exist.
 */
package com.bratetix.commonapp.module.room.extra.pk;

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

public class PkGoonDialog extends CommonDialog {
    private TextView againText;
    private TextView nextText;
    private TextView cancelText;
    private PkGoonListener listener;

    public PkGoonDialog(@NonNull Context context) {
        super(context);
    }

    public PkGoonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PkGoonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Nothing to replay, because no data is handed to this dialog before its views are found.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setListener(PkGoonListener listener) {
        this.listener = listener;
    }

    /**
     * Each button ends in cancel(). The listener is called before the dialog closes, and the
     * cancel button only closes it. With no listener set, again and next simply close the dialog
     * as well.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_again) {
            if (listener != null) {
                listener.onAgain();
            }
        } else if (id == R.id.tv_next) {
            if (listener != null) {
                listener.onNext();
            }
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        againText = findViewById(R.id.tv_again);
        nextText = findViewById(R.id.tv_next);
        cancelText = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_goon);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        nextText.setOnClickListener(this);
        againText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Empty default callbacks, so callers override only the ones they use.
     */
    public static class PkGoonListener {
        public void onNext() {

        }

        public void onAgain() {

        }
    }
}
