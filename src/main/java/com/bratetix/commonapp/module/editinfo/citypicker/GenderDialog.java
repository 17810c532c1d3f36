/*
 * Shows a bottom-anchored dialog from R.layout.dialog_gender with two choices and a cancel text.
 * Picking a choice sends the listener first a fixed code and then the displayed label. Any click,
 * cancel included, closes the dialog. The window's first argument comes from the root layout's
 * ratio attribute when it has one, otherwise 0.8f.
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
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class GenderDialog extends CommonDialog {
    private TextView cancelText;
    private TextView boyText;
    private TextView girlText;

    private OnGenderSelectListener genderListener;
    /**
     * Root layout whose attributes may carry a ratio used when setting up the window in
     * onInitViews.
     */
    private AttrConstraintLayout parentLayout;

    public GenderDialog(@NonNull Context context) {
        super(context);
    }

    public GenderDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected GenderDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setGenderListener(OnGenderSelectListener genderListener) {
        this.genderListener = genderListener;
    }

    @Override
    public void onClick(View v) {
        // The cancel text has no case, so it only reaches cancel() below.
        switch (v.getId()) {
            case R.id.tv_boy:
                if (genderListener != null) {
                    // Code "1" for tv_boy and "0" for tv_girl; the code goes out before the label.
                    genderListener.onGenderSelected("1");
                    genderListener.onGenderTextSelected(boyText.getText().toString());

                }
                break;
            case R.id.tv_girl:
                if (genderListener != null) {
                    genderListener.onGenderSelected("0");
                    genderListener.onGenderTextSelected(girlText.getText().toString());
                }
                break;
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        boyText = (TextView) findViewById(R.id.tv_boy);
        girlText = (TextView) findViewById(R.id.tv_girl);
        parentLayout = findViewById(R.id.parentCL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // parentLayout is null-checked because findViewById returns null when the id is missing;
        // without a ratio attribute the fixed 0.8f is used.
        if (parentLayout != null && parentLayout.getAttrs().hasRatio()) {
            initWindow(parentLayout.getAttrs().getRatio(), 0f, Gravity.BOTTOM);
        } else {
            initWindow(0.8f, 0f, Gravity.BOTTOM);
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_gender);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // These three views must exist in the layout, since they are used without a null check.
        cancelText.setOnClickListener(this);
        boyText.setOnClickListener(this);
        girlText.setOnClickListener(this);
    }

    /**
     * Both methods default to doing nothing, so a caller may override only the one it needs.
     */
    public static class OnGenderSelectListener {
        public void onGenderSelected(String gender) {
        }

        public void onGenderTextSelected(String gender) {
        }
    }
}
