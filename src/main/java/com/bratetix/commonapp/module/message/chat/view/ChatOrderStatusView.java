/*
 * Displays an order card inside a chat: a skill icon, a formatted summary line, a status badge and
 * an optional action button. Clicks on that button go to an OpClickListener the caller sets.
 * setOrderInfo fills in and shows the card, choosing the button from whether the cached current
 * user is the order's showerid. reset hides the card and clears the badge, so a reused view does
 * not keep an old status.
 */
package com.bratetix.commonapp.module.message.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.paidan.OrderInfo;
import com.bratetix.commonapp.util.GlideImageLoader;

public class ChatOrderStatusView extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private ImageView statusView;
    private TextView opView;
    private TextView infoView;
    /**
     * Recomputed on every setOrderInfo call, so it reflects the last order bound to this view.
     */
    private boolean isOwner = false;
    private OpClickListener listener;

    public void setListener(OpClickListener listener) {
        this.listener = listener;
    }

    /**
     * A plain class with an empty default method, so callers override only onOpClick; when no
     * listener is set, a click does nothing.
     */
    public static class OpClickListener {
        public void onOpClick() {

        }
    }

    public ChatOrderStatusView(Context context) {
        super(context);
        initView();
    }

    public ChatOrderStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatOrderStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ChatOrderStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The layout is inflated and attached to this view; the action button starts INVISIBLE,
     * keeping its space, until setOrderInfo decides whether to show it.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_order, this, true);
        opView = (TextView) view.findViewById(R.id.tv_order_op);
        infoView = (TextView) view.findViewById(R.id.tv_order_info);
        iconView = (ImageView) view.findViewById(R.id.iv_order_icon);
        statusView = (ImageView) view.findViewById(R.id.iv_order_status);
        opView.setVisibility(INVISIBLE);
        opView.setOnClickListener(this);
    }

    public void reset() {
        // setOrderInfo sets the badge only for status "2" or "3", so clearing it here keeps an
        // earlier badge from carrying over to an order with another status.
        statusView.setImageBitmap(null);
        setVisibility(GONE);
    }

    public void setOrderInfo(OrderInfo info) {
        UserCache instance = UserCache.getInstance();
        UserCache cache = instance.getCache();
        GlideImageLoader.loadUrlPlaceholder(getContext(), iconView, ApiUrls.imgUrl(info.skill_icon));
        // The format string is given five values in this order: skill, formatted start time, num,
        // unit_num and unit.
        String format = String.format(getResources().getString(R.string.chat_order_info_format), info.skill, info.getFixedStartTime(getResources()), info.num, info.unit_num, info.unit);
        infoView.setText(format);
        // info.showerid must not be null because equals is called on it; a null cache.userid
        // simply makes the user a non-owner.
        if (info.showerid.equals(cache.userid)) {
            isOwner = true;
        } else {
            isOwner = false;
        }
        // The owner gets the first action when isNeedJieDan holds, the other party gets the second
        // when isNeedDone holds, and every other case hides the button.
        if (isOwner && info.isNeedJieDan()) {
            opView.setText(getResources().getString(R.string.chat_order_op_1));
            opView.setVisibility(VISIBLE);
        } else if (!isOwner && info.isNeedDone()) {
            opView.setText(getResources().getString(R.string.chat_order_op_2));
            opView.setVisibility(VISIBLE);
        } else {
            opView.setVisibility(INVISIBLE);
        }
        // Any other status value leaves the current badge untouched; reset is what clears it.
        if ("2".equals(info.status)) {
            statusView.setImageResource(R.drawable.chat_order_status_1);
        } else if ("3".equals(info.status)) {
            statusView.setImageResource(R.drawable.chat_order_status_2);
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_op:
                if (listener != null) {
                    listener.onOpClick();
                }
                break;
        }

    }
}
