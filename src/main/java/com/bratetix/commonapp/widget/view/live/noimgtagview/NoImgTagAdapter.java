/*
 * Shows tags as fixed-width cells with a name, an icon and an optional underline, and moves the
 * selection when the user taps. The owning view supplies the cell width and the tap listener
 * through setters. Binding reads the selected flags on the shared data list. A tap on an
 * unselected tag clears every flag, selects that tag, redraws the whole list and then notifies the
 * listener.
 */
package com.bratetix.commonapp.widget.view.live.noimgtagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class NoImgTagAdapter extends AbsDataAdapter<NoImgTagViewHolder, TagItem> {


    private TagClickListener clickListener;
    /**
     * Pixel width forced onto every cell when it is bound; it stays 0 until setItemWidth is
     * called.
     */
    private int itemWidth;

    public NoImgTagAdapter(Context context, ArrayList<TagItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_noimg, parent, false);
    }

    @Override
    protected void afterBindViewHolder(NoImgTagViewHolder holder, int position) {
        // The width is set on every bind because a recycled view keeps the layout params of
        // whatever it showed before.
        holder.itemView.getLayoutParams().width = itemWidth;
        TagItem item = getItem(position);
        holder.nameView.setText(item.name);
        if (item.selected) {
            if (holder.iconView != null) {
                // tag_type picks the icon: 0 loads img2 through Glide, while 1 and 2 use bundled
                // "on" drawables. Any other value leaves the icon the recycled view already had.
                switch (item.tag_type) {
                    case 0:
                        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.iconView, ApiUrls.imgUrl(item.img2));
                        break;
                    case 1:
                        holder.iconView.setImageResource(R.drawable.hot_tag_live_on);
                        break;
                    case 2:
                        holder.iconView.setImageResource(R.drawable.hot_tag_fire_on);
                        break;
                }
            }
            holder.nameView.setSelected(true);
            if (holder.underlineView != null) {
                holder.underlineView.setVisibility(View.VISIBLE);
            }
        } else {
            switch (item.tag_type) {
                case 0:
                    // The unselected state loads img instead of img2 and uses the "no" drawables.
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.iconView, ApiUrls.imgUrl(item.img));
                    break;
                case 1:
                    holder.iconView.setImageResource(R.drawable.hot_tag_live_no);
                    break;
                case 2:
                    holder.iconView.setImageResource(R.drawable.hot_tag_fire_no);
                    break;
            }
            holder.nameView.setSelected(false);
            if (holder.underlineView != null) {
                holder.underlineView.setVisibility(View.INVISIBLE);
            }
        }
        // A new handler on each bind captures the item now shown, so a recycled view never reports
        // the item it showed earlier.
        holder.itemView.setOnClickListener(new ItemClickHandler(item));
    }

    @Override
    protected NoImgTagViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        return new NoImgTagViewHolder(v);
    }


    public void setItemClickListener(TagClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    private class ItemClickHandler implements View.OnClickListener {

        private TagItem item;

        public ItemClickHandler(TagItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Tapping the tag that is already selected skips the reset and the redraw but still
            // reaches the listener.
            if (!item.selected) {
                ArrayList<TagItem> tagItems = getDatas();
                // The loop variable shadows the captured field; after the loop, item again refers
                // to the tapped tag.
                for (TagItem item : tagItems) {
                    item.selected = false;
                }
                item.selected = true;
                // A full redraw is used because the position of the previously selected cell is
                // not tracked.
                notifyDataSetChanged();
            }
            if (clickListener != null) {
                clickListener.onTagClick(item);
            }

        }
    }

}
