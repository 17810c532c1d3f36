/*
 * Shows a prompt asking the user to bind a mobile number; it starts hidden and becomes visible
 * through updateVisibility only when the cached user has no bindmobile value. Tapping the close
 * icon or the bind button notifies an optional TipListener and then hides the prompt. Every
 * constructor runs the same inflation and wiring, so the view behaves the same whether it is built
 * in code or from XML.
 */
package com.bratetix.commonapp.module.personalfunc.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;

import lib.util.StringUtil;

public class BindMobileTipView extends RelativeLayout implements View.OnClickListener {

    private ImageView closeIcon;
    private TextView bindButton;

    public BindMobileTipView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflates the layout with this view as the attached parent, hides the prompt until
     * updateVisibility decides otherwise, and routes all clicks to onClick.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bindmobile_tip, this, true);
        closeIcon = view.findViewById(R.id.iv_tipclose);
        bindButton = view.findViewById(R.id.tv_bind);
        setVisibility(View.GONE);
        closeIcon.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // A tap on the prompt's background also reaches onClick, which acts only on the close and
        // bind ids.
        setOnClickListener(this);
    }

    public void updateVisibility() {
        // An empty or null bindmobile means no number is bound yet, so the prompt is shown.
        if (StringUtil.isEmptyOrNull(UserCache.getInstance().getCache().bindmobile)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is optional; with none set the prompt still hides.
        if (id == R.id.iv_tipclose) {
            if (listener != null) {
                listener.onCloseClick();
            }
            setVisibility(View.GONE);
        } else if (id == R.id.tv_bind) {
            if (listener != null) {
                listener.onBindClick();
            }
            setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks are empty methods rather than abstract ones, so callers override only the
     * click they care about.
     */
    public static class TipListener {
        /**
         * 点击了关闭按钮
         */
        public void onCloseClick() {

        }

        /**
         * 点击了绑定按钮
         */
        public void onBindClick() {

        }
    }

    private TipListener listener;

    public void setListener(TipListener listener) {
        this.listener = listener;
    }

    public BindMobileTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BindMobileTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BindMobileTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
