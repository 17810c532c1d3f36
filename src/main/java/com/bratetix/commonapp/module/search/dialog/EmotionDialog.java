/*
 * Bottom dialog of option views that toggle on tap; on OK it joins the texts of the selected
 * options with commas and passes the result to OnEmotionSelectedListener. The views' own selected
 * state is the only record of the choice: onClick flips it, and submitSelection reads it back.
 * Cancel closes without calling the listener; OK calls it and then closes.
 */
package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class EmotionDialog extends CommonDialog {
    private TextView cancelView;
    private TextView okView;
    private TextView singleView;
    private TextView datingView;
    private TextView partnerView;
    private TextView allView;
    private String selected;
    private OnEmotionSelectedListener listener;

    public EmotionDialog(@NonNull Context context) {
        super(context);
    }

    public EmotionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EmotionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Builds the result in a fixed view order (single, dating, partner) whatever the tap order,
     * adding a comma only once text is present. Example: dating and partner selected give
     * "<dating>,<partner>"; nothing selected gives an empty string, which is still passed on.
     */
    private void submitSelection() {
        selected = "";
        if (singleView.isSelected()) {
            selected = selected + (StringUtil.isEmptyOrNull(selected) ? "" : ",") + singleView.getText().toString();
        }
        if (datingView.isSelected()) {
            selected = selected + (StringUtil.isEmptyOrNull(selected) ? "" : ",") + datingView.getText().toString();
        }
        if (partnerView.isSelected()) {
            selected = selected + (StringUtil.isEmptyOrNull(selected) ? "" : ",") + partnerView.getText().toString();
        }
        if (listener != null) {
            listener.onEmotionSelected(selected);
        }
    }

    public void setOnEmotionListener(EmotionDialog.OnEmotionSelectedListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_ok:
                submitSelection();
                cancel();
                break;
            // The four option views reach this branch and flip their selected state, which
            // submitSelection reads later.
            default:
                v.setSelected(!v.isSelected());
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);
        allView = (TextView) findViewById(R.id.tv_all);
        singleView = (TextView) findViewById(R.id.tv_danshen);
        datingView = (TextView) findViewById(R.id.tv_yuehui);
        partnerView = (TextView) findViewById(R.id.tv_nanyou);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 0, Gravity.BOTTOM);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_emotion_selections);
    }

    /**
     * Cancel and OK are handled by id in onClick; the four option views fall through to its toggle
     * branch.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        allView.setOnClickListener(this);
        singleView.setOnClickListener(this);
        datingView.setOnClickListener(this);
        partnerView.setOnClickListener(this);


    }

    /**
     * Subclassed by callers; the default ignores the joined selection string.
     */
    public static class OnEmotionSelectedListener {
        public void onEmotionSelected(String selected) {

        }
    }

}
