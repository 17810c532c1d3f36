package com.bratetix.commonapp.widget.view.user.oto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

/**
 * 1v1开关：the user's one-to-one call switch and its price. Tapping the price asks the listener to
 * edit it; flipping the switch reports the new state with the current price.
 */
public class OtoToggleView extends LinearLayout {
    private TextView priceView;
    private CompoundButton switchView;
    private String price;
    private ToggleListener listener;
    /**
     * True while setStatus changes the switch, so that no toggle is reported for it.
     */
    private boolean updating = false;

    public OtoToggleView(Context context) {
        super(context);
        initViews();
    }

    public OtoToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OtoToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_oto_toggle, this, true);
        priceView = (TextView) findViewById(R.id.tv_oto_price);
        switchView = (CompoundButton) findViewById(R.id.sw_oto);
        priceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPriceClick();
                }
            }
        });
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!updating && listener != null) {
                    listener.onToggle(isChecked, price);
                }
            }
        });
    }

    /**
     * Shows the switch state and the price without reporting a toggle.
     */
    public void setStatus(boolean isOn, String price) {
        this.price = price;
        if (StringUtil.isEmptyOrNull(price)) {
            priceView.setText("");
        } else {
            priceView.setText(getResources().getString(R.string.oto_toggle_price_format, price));
        }
        updating = true;
        switchView.setChecked(isOn);
        updating = false;
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public static class ToggleListener {
        public void onToggle(boolean ischecked, String price) {
        }

        public void onPriceClick() {
        }
    }
}
