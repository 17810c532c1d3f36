/*
 * Shows a bottom-anchored dialog from R.layout.dialog_role with three choices and a cancel text.
 * Each choice reports a fixed string code, "0", "0.5" or "1", no matter what its label shows.
 * Every click, cancel included, closes the dialog.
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

public class RoleDialog extends CommonDialog {
    private TextView cancelText;
    private TextView role0Text;
    private TextView role05Text;
    private TextView role1Text;

    /**
     * Optional; when null, choices still close the dialog but report nothing.
     */
    private OnRoleSelectListener roleListener;

    public RoleDialog(@NonNull Context context) {
        super(context);
    }

    public RoleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected RoleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setRoleListener(OnRoleSelectListener roleListener) {
        this.roleListener = roleListener;
    }

    @Override
    public void onClick(View v) {
        // Codes are string literals, not numbers, so "0.5" reaches the listener as text; tv_cancel
        // has no case and only cancels.
        switch (v.getId()) {
            case R.id.tv_role_0:
                if (roleListener != null) {
                    roleListener.onRoleSelected("0");
                }
                break;
            case R.id.tv_role_0_5:
                if (roleListener != null) {
                    roleListener.onRoleSelected("0.5");
                }
                break;
            case R.id.tv_role_1:
                if (roleListener != null) {
                    roleListener.onRoleSelected("1");
                }
                break;
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        role0Text = (TextView) findViewById(R.id.tv_role_0);
        role05Text = (TextView) findViewById(R.id.tv_role_0_5);
        role1Text = (TextView) findViewById(R.id.tv_role_1);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Same 0.8f and bottom gravity as the gender dialog's fallback.
        initWindow(0.8f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_role);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // All four views must be present in R.layout.dialog_role, since none is null-checked.
        cancelText.setOnClickListener(this);
        role0Text.setOnClickListener(this);
        role05Text.setOnClickListener(this);
        role1Text.setOnClickListener(this);
    }

    /**
     * The default method does nothing, so an instance that doesn't override it ignores the
     * selection.
     */
    public static class OnRoleSelectListener {
        public void onRoleSelected(String role) {
        }
    }
}
