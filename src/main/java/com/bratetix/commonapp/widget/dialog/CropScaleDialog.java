/*
 * Bottom-aligned sheet offering crop ratios and a rotate action. Each click on a wired view
 * reports at most one code string to the ScaleListener and then cancels the dialog. The dismiss
 * override reports onDismiss, so a choice is followed by onDismiss. The text view of each ratio
 * and its enclosing layout send the same code, so either touch target works.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class CropScaleDialog extends CommonDialog {
    private TextView cancelView;
    private TextView ratio34View;
    private TextView ratio11View;
    private TextView ratio43View;
    private LinearLayout rotateLayout;

    private LinearLayout layout34;
    private LinearLayout layout11;
    private LinearLayout layout43;


    private ScaleListener listener;

    /**
     * Both callbacks default to no-ops, so callers override only the ones they need.
     */
    public static class ScaleListener {
        public void onScaleSelected(String ratio) {

        }

        public void onDismiss() {

        }
    }

    public CropScaleDialog(@NonNull Context context) {
        super(context);
    }

    public CropScaleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CropScaleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_crop_pic_scale);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        ratio34View = (TextView) findViewById(R.id.tv_3_4);
        ratio11View = (TextView) findViewById(R.id.tv_1_1);
        ratio43View = (TextView) findViewById(R.id.tv_4_3);
        rotateLayout = (LinearLayout) findViewById(R.id.ll_rotate);
        layout34 = (LinearLayout) findViewById(R.id.ll_3_4);
        layout11 = (LinearLayout) findViewById(R.id.ll_1_1);
        layout43 = (LinearLayout) findViewById(R.id.ll_4_3);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        ratio34View.setOnClickListener(this);
        ratio11View.setOnClickListener(this);
        ratio43View.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        layout34.setOnClickListener(this);
        layout11.setOnClickListener(this);
        layout43.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 0.0f, Gravity.BOTTOM);
    }


    public void setListener(ScaleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Does not call super.onClick, so all click handling happens here.
        switch (v.getId()) {
            // Codes sent: 3:4 gives "2", 1:1 gives "1", 4:3 gives "3", and the rotate layout gives
            // "rotate"; receivers must compare against these exact strings.
            case R.id.tv_3_4:
            case R.id.ll_3_4:
                if (listener != null) {
                    listener.onScaleSelected("2");
                }
                break;
            case R.id.tv_1_1:
            case R.id.ll_1_1:
                if (listener != null) {
                    listener.onScaleSelected("1");
                }
                break;
            case R.id.tv_4_3:
            case R.id.ll_4_3:
                if (listener != null) {
                    listener.onScaleSelected("3");
                }
                break;
            case R.id.ll_rotate:
                if (listener != null) {
                    listener.onScaleSelected("rotate");
                }
                break;
        }
        // Outside the switch, so the cancel view and any unmatched view also close the dialog,
        // without reporting a ratio.
        cancel();
    }

    @Override
    public void dismiss() {
        // The listener is told after super.dismiss, once the window is gone. Dialog.cancel ends in
        // dismiss, so this also fires after every click above.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
