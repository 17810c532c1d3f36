/*
 * Bottom sheet offering camera or gallery as the photo source. After the layout is set, onFindView
 * collects the three option views and the root layout, and onInitViews sizes the window from that
 * root's ratio attribute. onSetListener then routes the three option views to onClick. Any click
 * reports a camera or gallery choice to the listener and then cancels the dialog.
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

public class PhotoTypeDialog extends CommonDialog {

    public PhotoTypeDialog(@NonNull Context context) {
        super(context);
    }

    public PhotoTypeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PhotoTypeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    private PhotoTypeListener listener;

    public void setPhotoTypeListener(PhotoTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called here; tv_cancel matches no case, so it only falls through to
        // the cancel below.
        switch (v.getId()) {
            case R.id.tv_camera:
                if (listener != null) {
                    listener.onCamera();
                }
                break;
            case R.id.tv_dcim:
                if (listener != null) {
                    listener.onDcim();
                }
                break;
        }

        // Runs for every click and comes after the listener call, so making a choice and closing
        // always happen together.
        cancel();
    }

    private TextView tvCancel;
    private TextView tvCamera;
    private TextView tvDcim;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCamera = (TextView) findViewById(R.id.tv_camera);
        tvDcim = (TextView) findViewById(R.id.tv_dcim);
        parentLayout=findViewById(R.id.parentCL);
    }

    private AttrConstraintLayout parentLayout;

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // A ratio declared on the root AttrConstraintLayout replaces the 0.8f used otherwise; a
        // missing root view also takes the 0.8f path.
        if (parentLayout != null && parentLayout.getAttrs().hasRatio()) {
            initWindow(parentLayout.getAttrs().getRatio(), 0, Gravity.BOTTOM);
        }else{
            initWindow(0.8f, 0, Gravity.BOTTOM);
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_photo_type);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // No null checks here, so the layout must contain tv_cancel, tv_dcim and tv_camera or
        // these calls throw NullPointerException.
        tvCancel.setOnClickListener(this);
        tvDcim.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
    }

    public static class PhotoTypeListener {
        public void onCamera() {

        }

        public void onDcim() {

        }
    }
}
