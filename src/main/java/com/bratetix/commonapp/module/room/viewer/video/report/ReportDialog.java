/*
 * Shows a report dialog with up to three checkable reasons and confirm and cancel buttons, and
 * hands the chosen reason text to a ReportListener on confirm. The CommonDialog hooks set the
 * layout, look up the views, place the window and attach this class as the buttons' click handler.
 * onClick then builds the reason from whatever is checked and closes the dialog.
 */
package com.bratetix.commonapp.module.room.viewer.video.report;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class ReportDialog extends CommonDialog {
    private TextView confirmButton;
    private TextView cancelButton;
    private CheckBox option1Check;
    private TextView option1Text;
    private CheckBox option2Check;
    private TextView option2Text;
    private CheckBox option3Check;
    private TextView option3Text;
    private ReportListener listener;

    public ReportDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * Every click routed here ends in cancel(), whether it came from confirm or cancel. Only
     * confirm, with a listener set, produces a callback.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_yes) {
            if (listener != null) {
                // The reason is the plain concatenation of the checked options' texts in order 1,
                // 2, 3 with no separator: with options 1 and 3 checked it is option 1's text
                // followed directly by option 3's. With nothing checked, the listener still
                // receives an empty string.
                String reason = "";
                // An option is skipped if either of its two views was not found in the layout.
                if (option1Check != null && option1Text != null) {
                    if (option1Check.isChecked()) {
                        reason += option1Text.getText().toString();
                    }
                }
                if (option2Check != null && option2Text != null) {
                    if (option2Check.isChecked()) {
                        reason += option2Text.getText().toString();
                    }
                }

                if (option3Check != null && option3Text != null) {
                    if (option3Check.isChecked()) {
                        reason += option3Text.getText().toString();
                    }
                }
                listener.onReasonSelected(reason);
            }
        }
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        confirmButton = findViewById(R.id.tv_yes);
        cancelButton = findViewById(R.id.tv_no);
        option1Check = findViewById(R.id.cb_op1);
        option1Text = findViewById(R.id.tv_op1);
        option2Check = findViewById(R.id.cb_op2);
        option2Text = findViewById(R.id.tv_op2);
        option3Check = findViewById(R.id.cb_op3);
        option3Text = findViewById(R.id.tv_op3);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Centers the dialog window after the base class's own view setup.
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_report_video);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public ReportDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ReportDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A plain class with an empty callback, so callers override only what they use.
     */
    public static class ReportListener {
        public void onReasonSelected(String reason) {

        }
    }
}
