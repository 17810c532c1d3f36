/*
 * Renders filter options and keeps exactly one checked. A tap clears every option's flag, checks
 * the tapped one, redraws all rows and then reports the tapped option to the listener. The adapter
 * keeps its own reference to the list passed in and counts rows from it.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class LiangHaoFilterAdapter extends AbsDataAdapter<LiangHaoFilterAdapter.FilterViewHolder, LiangHaoFilterItem> {

    private ArrayList<LiangHaoFilterItem> filters;
    private FilterClickListener listener;

    public LiangHaoFilterAdapter(Context context, ArrayList<LiangHaoFilterItem> datas) {
        super(context, datas);
        // Kept so that clicks and getItemCount work on the same list object handed to the base
        // class.
        filters = datas;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_lianghao_filter, parent, false);
    }

    @Override
    protected void afterBindViewHolder(FilterViewHolder holder, final int position) {
        final LiangHaoFilterItem item = getItem(position);
        holder.textView.setText(item.text);
        // The row's selected state mirrors isChecked, so the redraw after a click moves the
        // selection.
        holder.itemView.setSelected(item.isChecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with options [A checked, B, C], tapping C leaves only C checked.
                for (int i = 0; i < getItemCount(); i++) {
                    LiangHaoFilterItem temp = filters.get(i);
                    temp.setChecked(false);
                }
                LiangHaoFilterItem selectItem = filters.get(position);
                selectItem.setChecked(true);
                notifyDataSetChanged();
                // The listener is called only after the flags are updated and the redraw is
                // requested.
                if (listener != null) {
                    listener.onFilterClick(item);
                }
            }
        });
    }

    @Override
    protected FilterViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        return new FilterViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return filters != null ? filters.size() : 0;
    }

    public void setOnFilterClickListener(FilterClickListener clickListener) {
        this.listener = clickListener;
    }

    public class FilterViewHolder extends QuestionItemHolder {
        private LinearLayout container;
        public TextView textView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_filter_item);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    public interface FilterClickListener {
        void onFilterClick(LiangHaoFilterItem item);
    }
}
