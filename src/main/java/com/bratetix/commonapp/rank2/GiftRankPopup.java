/*
 * Turns a list of gift tags into the rows of the shared name-list popup and, on a tap, passes only
 * the row's position to the registered listener.
 */
package com.bratetix.commonapp.rank2;

import android.content.Context;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * Gift filter of the gift rank; rows show the gifts' names in list order.
 */
public class GiftRankPopup extends NameListPopup {
    private OnGiftSelectedListener giftSelectedListener;

    public GiftRankPopup(Context context) {
        super(context);
    }

    public void setGifts(ArrayList<TagItem> gifts) {
        ArrayList<String> names = new ArrayList<>();
        // A null list gives an empty popup. Each gift adds exactly one row, in order, so a
        // reported position is that gift's index in the list last given here.
        if (gifts != null) {
            for (TagItem gift : gifts) {
                names.add(gift.gift_name);
            }
        }
        setNames(names);
    }

    public void setGiftSelectedListener(OnGiftSelectedListener giftSelectedListener) {
        this.giftSelectedListener = giftSelectedListener;
    }

    @Override
    void onItemSelected(int position, String name) {
        // The row text is dropped, and a tap with no listener set does nothing.
        if (giftSelectedListener != null) {
            giftSelectedListener.onGiftSelected(position);
        }
    }

    public interface OnGiftSelectedListener {
        void onGiftSelected(int position);
    }
}
