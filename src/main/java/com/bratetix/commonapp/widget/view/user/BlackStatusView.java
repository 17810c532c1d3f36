/*
 * Shows a text label picked by an integer status: setStatus maps three specific values to string
 * resources and leaves the current text unchanged for every other value.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratetix.commonapp.R;

public class BlackStatusView extends AppCompatTextView {
    public BlackStatusView(Context context) {
        super(context);
    }

    public BlackStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only 3, 0 and 1 change the text; any other value keeps whatever label the view already had,
     * so a reused view keeps its previous label.
     */
    public void setStatus(int blackstatus) {
        if (blackstatus == 3) {
            this.setText(getContext().getResources().getString(R.string.blacklist_item_black));
        } else if (blackstatus == 0) {
            this.setText(getContext().getResources().getString(R.string.blacklist_item_ban));
        } else if (blackstatus == 1) {
            this.setText(getContext().getResources().getString(R.string.blacklist_item_kick));
        }
    }
}
