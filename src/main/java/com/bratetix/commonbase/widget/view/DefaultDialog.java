/*
 * Two-button confirm dialog on top of BaseDialog: bindViews finds the title, content, buttons and
 * divider and routes both button clicks to this dialog's onClick. Callers then set texts and
 * listeners through the setters. Back press and touches outside are disabled, so the dialog closes
 * through a button click or an explicit dismiss.
 */
package com.bratetix.commonbase.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonbase.R;

public class DefaultDialog extends BaseDialog implements View.OnClickListener {
    /**
     * These fields are assigned by bindViews during the superclass constructor. An initializer
     * such as = null added here would run afterwards and wipe them.
     */
    private TextView titleText, contentText;
    private TextView negativeButton, positiveButton;
    private ImageView dividerView;
    private View.OnClickListener negativeListener, positiveListener;

    public DefaultDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_default_dialog;
    }

    @Override
    protected void bindViews(View contentView) {
        titleText = contentView.findViewById(R.id.tvTitle);
        contentText = contentView.findViewById(R.id.tvContent);
        negativeButton = contentView.findViewById(R.id.tvNegative);
        negativeButton.setOnClickListener(this);
        dividerView = contentView.findViewById(R.id.ivDivider);
        positiveButton = contentView.findViewById(R.id.tvPositive);
        positiveButton.setOnClickListener(this);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public void setContentText(@NonNull String content) {
        contentText.setText(content);
    }

    /**
     * Makes both the negative button and the divider visible. Null or empty text keeps the
     * layout's existing label. A null listener means a click only dismisses.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            negativeButton.setText(text);
        }
        negativeButton.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        negativeListener = listener;
    }

    /**
     * Unlike the negative setter, this leaves the button's visibility as the layout defines it.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            positiveButton.setText(text);
        }
        positiveListener = listener;
    }

    public void setTitleText(String text) {
        if (TextUtils.isEmpty(text)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before invoking a listener, so listeners run after closing. They receive the
        // dialog's root contentView rather than the clicked button.
        dismiss();
        if (v.getId() == R.id.tvPositive && positiveListener != null) {
            positiveListener.onClick(contentView);
        }
        if (v.getId() == R.id.tvNegative && negativeListener != null) {
            negativeListener.onClick(contentView);
        }
    }
}
