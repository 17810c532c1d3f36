/*
 * Builds a popup with four fixed, localized period rows in the constructor and forwards both the
 * tapped position and its shown text to the listener.
 */
package com.bratetix.commonapp.rank2;

import android.content.Context;

import com.bratetix.commonapp.R;

import java.util.Arrays;

/**
 * Period filter of a rank: day, week, month, total (positions 0 to 3).
 */
public class RankPeriodPopup extends NameListPopup {
    private OnPeriodSelectedListener periodListener;

    public RankPeriodPopup(Context context) {
        super(context);
        // The rows come from string resources, so the labels follow the device language while
        // positions stay fixed.
        setNames(Arrays.asList(context.getString(R.string.flav_rank_tab_day),
                context.getString(R.string.flav_rank_tab_week),
                context.getString(R.string.flav_rank_tab_month),
                context.getString(R.string.flav_rank_tab_total)));
    }

    public void setPeriodListener(OnPeriodSelectedListener periodListener) {
        this.periodListener = periodListener;
    }

    @Override
    void onItemSelected(int position, String name) {
        if (periodListener != null) {
            // Unlike the game and gift popups, this one passes the row text along with the
            // position.
            periodListener.onPeriodSelected(position, name);
        }
    }

    public interface OnPeriodSelectedListener {
        void onPeriodSelected(int position, String itemName);
    }
}
