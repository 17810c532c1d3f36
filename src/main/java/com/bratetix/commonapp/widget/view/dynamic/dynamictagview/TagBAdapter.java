/*
 * Tag adapter used by TagView_B with the same single-selection rule as TagAdapter, but selection
 * is shown through text colour and background, and a cell is either a fixed width or wraps its
 * text depending on layoutType. TagView_B passes layoutType and boldText in before setting the
 * adapter and passes itemWidth on each setTags, and all three are read only while binding. Only
 * onTagClick is reported on tap.
 */
package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class TagBAdapter extends AbsDataAdapter<TagViewHolder, TagItem> {

    private int itemWidth;
    private TagClickCallback listener;
    private boolean boldText = false;
    /**
     * Only LAYOUT_TYPE_FIXED gives a fixed width; every other value, including LAYOUT_TYPE_WRAP
     * and LAYOUT_TYPE_SCROLL, falls to wrap content.
     */
    private int layoutType = TagView_B.LAYOUT_TYPE_FIXED;

    public TagBAdapter(Context context, ArrayList<TagItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_tag, parent, false);
    }

    @Override
    protected void afterBindViewHolder(TagViewHolder holder, int position) {
        // The fixed width is itemWidth, which is 0 until setItemWidth runs; e.g. TagView_B with a
        // 1080 px screen passes 1080 / 4 = 270 px per cell.
        if (layoutType == TagView_B.LAYOUT_TYPE_FIXED) {
            holder.itemView.getLayoutParams().width = itemWidth;
        } else {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        final TagItem item = getItem(position);
        // Applied on every bind so a recycled cell picks up the current flag rather than an older
        // one.
        holder.nameView.getPaint().setFakeBoldText(boldText);
        holder.nameView.setText(item.name);
        // Both branches set colour and background, so a recycled cell never keeps the other
        // state's look.
        if (item.selected) {
            holder.nameView.setTextColor(getContext().getResources().getColor(R.color.dynamic_tag_txtcoloron));
            holder.nameView.setBackgroundResource(R.drawable.shape_dynamic_tag_bg_on);
        } else {
            holder.nameView.setTextColor(getContext().getResources().getColor(R.color.dynamic_tag_txtcolorno));
            holder.nameView.setBackgroundResource(R.drawable.shape_dynamic_tag_bg_no);
        }
        holder.itemView.setOnClickListener(new TagBItemClickListener(item));
    }


    private class TagBItemClickListener implements View.OnClickListener {
        private TagItem item;

        public TagBItemClickListener(TagItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Same rule as TagAdapter: only an unselected tag triggers clearing all flags and a
            // full rebind; the callback fires either way.
            if (!item.selected) {
                ArrayList<TagItem> datas = getDatas();
                for (TagItem temp : datas) {
                    temp.selected = false;
                }
                item.selected = true;
                notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onTagClick(item);
            }
        }
    }

    @Override
    protected TagViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new TagViewHolder(itemView);
    }

    public void setItemClickListener(TagClickCallback itemClickListener) {
        this.listener = itemClickListener;
    }

    /**
     * Read only at bind time, so a change after data is shown needs a rebind (e.g.
     * notifyDataSetChanged) to appear.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setItemWidth(int itemw) {
        this.itemWidth = itemw;

    }

    /**
     * Also read only at bind time; cells already bound keep their old weight until rebound.
     */
    public void setBoldText(boolean boldText) {
        this.boldText = boldText;
    }
}
