/*
 * Shows a two-choice dialog and reports the tapped option to an optional listener. The views are
 * looked up in onFindView and given click handlers in onSetListener, so that method depends on
 * onFindView having run first. A yes tap reports "1" and then the yes label's text. A no tap
 * reports "0" and then the no label's text. Any click routed to onClick, cancel included, then
 * closes the dialog.
 */
package com.bratetix.commonapp.module.identy.merge;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class NeedInvoiceDialog extends CommonDialog {

    private TextView cancelText;
    private TextView yesText;
    private TextView noText;
    private AttrConstraintLayout parentLayout;
    /**
     * May stay null, in which case onClick reports nothing but still closes the dialog.
     */
    private InvoiceChoiceListener listener;

    public NeedInvoiceDialog(@NonNull Context context) {
        super(context);
    }

    public NeedInvoiceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected NeedInvoiceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setChoiceListener(InvoiceChoiceListener choiceListener) {
        this.listener = choiceListener;
    }

    @Override
    public void onClick(View v) {
        // The cancel view matches no case here, so it reaches cancel() without any callback.
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    // onChoose always gets the code before onContent gets the label text, so a
                    // listener can rely on that order.
                    listener.onChoose("1");//选择了1
                    listener.onContent(yesText.getText().toString());
                }
                break;
            case R.id.tv_no:
                if (listener != null) {
                    listener.onChoose("0");//选择了0
                    listener.onContent(noText.getText().toString());
                }
                break;
        }
        // Runs after whichever branch was taken, so every click handled here dismisses the dialog.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        yesText = (TextView) findViewById(R.id.tv_yes);
        noText = (TextView) findViewById(R.id.tv_no);
        parentLayout = (AttrConstraintLayout) findViewById(R.id.parentCL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Width comes from the layout's ratio attribute when it has one, else 0.8f, while the
        // other two arguments stay fixed; with no ratio the call is initWindow(0.8f, 0.0f, 80).
        if (parentLayout != null && parentLayout.getAttrs().hasRatio()) {
            initWindow(parentLayout.getAttrs().getRatio(), 0.0f, 80);
        } else {
            initWindow(0.8f, 0.0f, 80);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_need_invoice);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Cancel gets the same listener so that its tap also reaches onClick and closes the
        // dialog.
        cancelText.setOnClickListener(this);
        yesText.setOnClickListener(this);
        noText.setOnClickListener(this);
    }

    /**
     * A class with empty bodies rather than an interface, so callers can override only the
     * callback they need.
     */
    public static class InvoiceChoiceListener {
        public void onChoose(String id) {
            //1是开 0是关
        }
        public void onContent(String txt) {
            //返回文字
        }
    }
}
