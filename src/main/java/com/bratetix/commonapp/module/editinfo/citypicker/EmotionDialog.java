/*
 * Shows a bottom-anchored dialog from R.layout.dialog_emotion with four choice texts. A click on
 * any of them passes that view's current text to the listener as the chosen name, and any click
 * then closes the dialog. The value sent is the displayed label, so changing the layout's text
 * changes what the listener receives. No code maps a choice to a separate value; the label is the
 * only data passed.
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

public class EmotionDialog extends CommonDialog {
    private TextView secretText;
    private TextView singleText;
    private TextView loveText;
    private TextView yuehuiText;

    /**
     * Optional; when null, clicks still close the dialog but report nothing.
     */
    private OnEmotionSelectListener emotionListener;

    public EmotionDialog(@NonNull Context context) {
        super(context);
    }

    public EmotionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected EmotionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Empty, since the content, views, window and listeners are all set up in the other hooks.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setEmotionListener(OnEmotionSelectListener emotionListener) {
        this.emotionListener = emotionListener;
    }

    /**
     * Runs the base class's click handling first, then reports the clicked label, then cancels for
     * every click, including ids with no case.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_secret:
                if (emotionListener != null) {
                    emotionListener.onEmotionSelected(secretText.getText().toString());
                }
                break;
            case R.id.tv_single:
                if (emotionListener != null) {
                    emotionListener.onEmotionSelected(singleText.getText().toString());
                }
                break;
            case R.id.tv_love:
                if (emotionListener != null) {
                    emotionListener.onEmotionSelected(loveText.getText().toString());
                }
                break;
            case R.id.tv_yuehui:
                if (emotionListener != null) {
                    emotionListener.onEmotionSelected(yuehuiText.getText().toString());
                }
                break;
        }
        cancel();
    }

    /**
     * Each field pairs with one choice id; loveText and yuehuiText may be absent from the layout,
     * as onSetListener checks them.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        secretText = (TextView) findViewById(R.id.tv_secret);
        singleText = (TextView) findViewById(R.id.tv_single);
        loveText = (TextView) findViewById(R.id.tv_love);
        yuehuiText = (TextView) findViewById(R.id.tv_yuehui);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Same window arguments as the date dialog, anchored to the bottom.
        initWindow(1f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_emotion);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The layout must contain tv_secret and tv_single, because these two are used without a
        // null check.
        secretText.setOnClickListener(this);
        singleText.setOnClickListener(this);
        if (loveText != null) {
            loveText.setOnClickListener(this);
        }
        if (yuehuiText != null) {
            yuehuiText.setOnClickListener(this);
        }
    }

    /**
     * Receives the label text of the choice that was clicked, exactly as shown on screen.
     */
    public interface OnEmotionSelectListener {
        void onEmotionSelected(String name);
    }
}
