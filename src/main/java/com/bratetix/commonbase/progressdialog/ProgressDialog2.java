/*
 * Shows a modal busy dialog with an image that turns continuously and an optional tip line. Tip
 * text can be set before or after the views exist: setTip stores it, and afterOnCreate applies it
 * once the views are found. The dialog registers itself as its own show, dismiss and cancel
 * listener. It starts the rotation on show, stops it on dismiss or cancel, and forwards cancel
 * events to a listener given to the protected constructor.
 */
package com.bratetix.commonbase.progressdialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class ProgressDialog2 extends CommonDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private ImageView gifView;
    private TextView tipView;
    private ObjectAnimator rotationAnimator;
    private String tipText;
    /**
     * onSetListener installs this dialog as the cancel listener, which replaces the one passed to
     * the Dialog constructor. onCancel forwards to this field so the caller is still notified.
     */
    private DialogInterface.OnCancelListener callerCancelListener;


    public ProgressDialog2(@NonNull Context context) {
        super(context);
    }

    /**
     * Before the views are found tipView is null, so only tipText is stored. An empty or null
     * message hides the tip line.
     */
    public void setTip(String msg) {
        tipText = msg;

        if (tipView != null) {
            if (TextUtils.isEmpty(msg)) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setText(tipText);
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // tipView is used without a null check, so this relies on onFindView having already run.
        if (TextUtils.isEmpty(tipText)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel that arrives before the first show finds no animator and skips this step.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        if (callerCancelListener != null) {
            callerCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        gifView = findViewById(R.id.iv_gif);
        tipView = findViewById(R.id.tv_tip);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
        // A back press can cancel the dialog, which reaches onCancel, but a touch outside the
        // window cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_base_animate_progress);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        this.setOnShowListener(this);
        this.setOnDismissListener(this);
        this.setOnCancelListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A show that happens before onFindView has set gifView does nothing.
        if (gifView == null) {
            return;
        }
        // The animator is built once and reused on every later show. It makes one 3000 ms turn and
        // repeats without end until onDismiss or onCancel cancels it.
        if (rotationAnimator == null) {
            // only the end value is given, so the rotation starts from the view's current angle
            rotationAnimator = ObjectAnimator.ofFloat(gifView, "rotation", 360f).setDuration(3000);
            rotationAnimator.setRepeatMode( ObjectAnimator.RESTART);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotationAnimator.start();
    }

    /**
     * Leaves callerCancelListener null, so cancel events are not forwarded.
     */
    public ProgressDialog2(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ProgressDialog2(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        callerCancelListener = cancelListener;
    }
}
