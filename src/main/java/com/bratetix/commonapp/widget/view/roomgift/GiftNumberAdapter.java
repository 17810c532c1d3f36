/*
 * Quick-adapter list that renders each Integer item as its decimal text in tvText and registers
 * tvText so taps on it arrive through the adapter's child-click listener.
 */
package com.bratetix.commonapp.widget.view.roomgift;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratetix.commonapp.R;

public class GiftNumberAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public GiftNumberAdapter() {
        super(R.layout.qn_item_room_gift_num);
        addChildClickViewIds(R.id.tvText);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Integer o) {
        baseViewHolder.setText(R.id.tvText, String.valueOf(o));
    }
}
