/*
 * Binds PayChannel entries to rows of item_paytype_list. Each row shows the channel's paytype
 * name, its extra text formatted into the pay_type_extra string, and its selected flag on both the
 * name and the check image. Every bind installs a fresh click handler that passes the row's
 * position to the listener set through setItemClickListener. The adapter only reads the selected
 * flags and never changes them.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.PayChannel;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class PayTypeAdapter extends AbsDataAdapter<PayTypeViewHolder, PayChannel> {

    /**
     * Null until setItemClickListener is called, and read only at click time, so it may be set
     * after the rows are bound.
     */
    private PayTypeClickListener clickListener;

    public PayTypeAdapter(Context context, ArrayList<PayChannel> list) {
        super(context, list);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_paytype_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(PayTypeViewHolder holder, int position) {
        PayChannel channel = getItem(position);
        // Each view is null-checked because PayTypeViewHolder's findViewById lookups give null
        // when the layout has no view with that id, so a layout without a description or check
        // mark still binds.
        if (holder.nameText != null) {
            holder.nameText.setText(channel.paytype);
            holder.nameText.setSelected(channel.selected);
        }

        if (holder.desText != null) {
            holder.desText.setText(String.format(getContext().getResources().getString(R.string.pay_type_extra), channel.extra));
        }

        if (holder.selectImage != null) {
            holder.selectImage.setSelected(channel.selected);
        }

        // A new handler on every bind replaces the one a recycled row carried, so a click reports
        // the position this row was last bound to.
        holder.itemView.setOnClickListener(new PayTypeClickHandler(position, channel));
    }

    @Override
    protected PayTypeViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new PayTypeViewHolder(itemView);
    }


    public void setItemClickListener(PayTypeClickListener itemClick) {
        clickListener = itemClick;
    }

    private class PayTypeClickHandler implements View.OnClickListener {

        private PayChannel payType;
        private int position;

        public PayTypeClickHandler(int position, PayChannel item) {
            payType = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks made before a listener is set are dropped.
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        }


    }
}
