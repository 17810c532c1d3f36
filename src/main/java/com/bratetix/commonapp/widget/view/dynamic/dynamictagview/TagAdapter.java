/*
 * Binds TagItem entries into tag cells for a horizontal strip and keeps selection single: tapping
 * an unselected tag clears the selected flag on every item in the adapter's data, marks the tapped
 * one and rebinds all cells. Selection lives on the TagItem objects, so the flags set here are the
 * ones TagView reads and writes. Every tap, repeated or not, is then reported to the optional
 * TagClickCallback.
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

public class TagAdapter extends AbsDataAdapter<TagViewHolder, TagItem> {

    private int itemWidth;
    private TagClickCallback listener;
    private float normalTextSize;
    private float selectedTextSize;

    public TagAdapter(Context context, ArrayList<TagItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_tag, parent, false);
    }

    @Override
    protected void afterBindViewHolder(TagViewHolder holder, int position) {
        normalTextSize = getContext().getResources().getDimension(R.dimen.dynamic_top_tag_txt_no);
        selectedTextSize = getContext().getResources().getDimension(R.dimen.dynamic_top_tag_txt_on);
        // Each cell is sized to its own text here, whatever value setItemWidth stored.
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        final TagItem item = getItem(position);
        holder.nameView.setText(item.name);
        // pointView may be null when the inflated cell has no dot view, so both branches check it;
        // INVISIBLE keeps the dot's space, so the name does not shift when selection changes.
        if (item.selected) {
            if (holder.pointView != null) {
                holder.pointView.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.pointView != null) {
                holder.pointView.setVisibility(View.INVISIBLE);
            }
        }
        // Setting the selected state lets any state-based styling of the name follow the item's
        // flag.
        holder.nameView.setSelected(item.selected);
        // A new listener is made on every bind, capturing the item and the position at bind time.
        holder.itemView.setOnClickListener(new TagItemClickListener(item, position));
    }


    private class TagItemClickListener implements View.OnClickListener {
        private TagItem item;
        private int position;
        public TagItemClickListener(TagItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // A tap on the already selected tag skips the clear-and-rebind, but still reaches the
            // callback below.
            if (!item.selected) {
                ArrayList<TagItem> datas = getDatas();
                for (TagItem temp : datas) {
                    temp.selected = false;
                }
                item.selected = true;
                notifyDataSetChanged();
            }
            // The listener field is read at tap time, so a callback set after binding still
            // applies to cells already on screen.
            if (listener != null) {
                listener.onTagClick(item);
                // onTagClickAt receives the position captured at bind time.
                listener.onTagClickAt(item,position);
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

    public void setItemWidth(int itemw) {
        this.itemWidth = itemw;

    }

}
