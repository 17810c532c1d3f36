/*
 * Compound view that inflates its layout into itself, shows a count in tv_count and makes the
 * whole view clickable. Clicks are forwarded to an optional OnIconClickListener; when none is set
 * they are ignored.
 */
package com.bratetix.commonapp.widget.view.roomguizu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class GuiZuIconView extends RelativeLayout implements View.OnClickListener {
    private TextView countText;
    private OnIconClickListener listener;

    /**
     * Null or empty counts are shown as "0". If the layout had no tv_count view, the call does
     * nothing.
     */
    public void setCount(String count) {
        if (countText != null) {
            if (StringUtil.isEmptyOrNull(count)) {
                count = "0";
            }
            countText.setText(count);
        }

    }

    public GuiZuIconView(Context context) {
        super(context);
        initView();
    }

    public GuiZuIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuiZuIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuiZuIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * With attachToRoot true, inflate returns this view itself, so the cast holds and findViewById
     * searches the newly added children.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.layout_room_guizuicon, this, true);
        countText = rootLayout.findViewById(R.id.tv_count);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onIconClick();
        }

    }

    public void setListener(OnIconClickListener listener) {
        this.listener = listener;
    }


    /**
     * The listener is a class with an empty default callback, so callers subclass it and override
     * onIconClick.
     */
    public static class OnIconClickListener {
        public void onIconClick() {

        }
    }
}
