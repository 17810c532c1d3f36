/*
 * Two-entry popup built on NameListPopup that forwards the picked position and name to an optional
 * listener.
 */
package com.bratetix.commonapp.rank2;

import android.content.Context;

import com.bratetix.commonapp.R;

import java.util.Arrays;

/**
 * Side of a gift rank: received gifts (position 0) or sent gifts (position 1).
 */
public class AnchorRankPopup extends NameListPopup {
    private OnAnchorPeriodSelectedListener periodListener;

    public AnchorRankPopup(Context context) {
        super(context);
        // Order matters: receive is position 0 and send is position 1, the positions the class doc
        // promises.
        setNames(Arrays.asList(context.getString(R.string.rank_popup_receive),
                context.getString(R.string.rank_popup_send)));
    }

    public void setPeriodListener(OnAnchorPeriodSelectedListener periodListener) {
        this.periodListener = periodListener;
    }

    @Override
    void onItemSelected(int position, String name) {
        // With no listener set, a selection is dropped without error.
        if (periodListener != null) {
            periodListener.onPeriodSelected(position, name);
        }
    }

    public interface OnAnchorPeriodSelectedListener {
        void onPeriodSelected(int position, String item);
    }
}
