/*
 * Custom view with no state of its own: each constructor inflates the same icon layout directly
 * into this RelativeLayout, and nothing is looked up or configured afterwards.
 */
package com.bratetix.commonapp.widget.view.lianmai;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;

public class LianMaiIconView extends RelativeLayout {
    public LianMaiIconView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // attachToRoot true makes the inflated content children of this view, so the returned root
        // is this view itself and is not kept.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_room_lianmai_icon, this, true);
    }

    public LianMaiIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LianMaiIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LianMaiIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
