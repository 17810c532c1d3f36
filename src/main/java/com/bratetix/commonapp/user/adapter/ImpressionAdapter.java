/*
 * Binds a list of YingXiang entries to small label items, choosing a grid or a list item layout
 * from displayMode when each view is inflated. Binding writes the entry's name into the tv_label
 * text view when the layout has one. Item count and binding both read the adapter's own list
 * reference, and setData swaps that reference and refreshes every row.
 */
package com.bratetix.commonapp.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.YingXiang;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class ImpressionAdapter extends AbsDataAdapter<ImpressionAdapter.ImpressionViewHolder, YingXiang> {
    /**
     * The default 62 yields the list layout, since only 63 selects the grid; setDisplayMode does
     * not refresh, so a new mode reaches only views inflated afterwards.
     */
    private int displayMode = 62;
    private ArrayList<YingXiang> yinxiangList;

    public ImpressionAdapter(Context context, ArrayList<YingXiang> datas) {
        super(context, datas);
        yinxiangList = datas;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // 63 selects the grid layout, anything else the list layout
        if (displayMode == 63) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_user_yinxiang_grid, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_user_yinxiang_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(ImpressionViewHolder holder, int position) {
        YingXiang yingXiang = yinxiangList.get(position);
        // labelView is null when the inflated layout has no tv_label view, so the text is set only
        // when it exists.
        if (holder.labelView != null) {
            holder.labelView.setText(yingXiang.name);
        }
    }

    @Override
    protected ImpressionViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ImpressionViewHolder(itemView);
    }

    public void setDisplayMode(int module) {
        this.displayMode = module;
    }

    @Override
    public int getItemCount() {
        // The count comes from yinxiangList, so after setData it follows the new list.
        return yinxiangList.size();
    }

    public class ImpressionViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;

        public ImpressionViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
        }
    }

    public void setData(ArrayList<YingXiang> arrayList) {
        this.yinxiangList = arrayList;
        // notifyDataSetChanged makes the RecyclerView re-query the count and rebind every row from
        // the replaced list.
        notifyDataSetChanged();
    }
}
