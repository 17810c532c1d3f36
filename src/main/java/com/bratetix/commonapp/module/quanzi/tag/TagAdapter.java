/*
 * Binds TagItem entries into a two-column grid of cards, sizing each cover from the screen width
 * and mirroring margins between the left and right columns. createItemView inflates the card
 * layout and createViewHolder wraps it in a TagViewHolder. afterBindViewHolder then sets margins,
 * cover size, name and image for one position. Column and image widths are computed on the first
 * bind and cached in fields for later binds.
 */
package com.bratetix.commonapp.module.quanzi.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class TagAdapter extends AbsDataAdapter<TagViewHolder, TagItem> {

    /**
     * Half of the screen width left after taking off 70dp; 0 means not yet computed. Example: a
     * 1080px screen at density 3 gives (1080 - 210) / 2 = 435.
     */
    private int columnWidth;
    /**
     * Column width less 15dp, so 435 - 45 = 390 in the example; 0 means not yet computed.
     */
    private int imageWidth;

    public TagAdapter(Context context, ArrayList<TagItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.item_quanzi_grid, parent, false);
    }

    @Override
    protected void afterBindViewHolder(TagViewHolder holder, int position) {
        TagItem item = getItem(position);
        // two-column grid: item width is computed once from the screen width
        if (columnWidth == 0) {
            int mScreenWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            columnWidth = (mScreenWidth - DisplayUtil.dip2px(70.0F, getContext())) / 2;
        }
        if (imageWidth == 0) {
            imageWidth = columnWidth - DisplayUtil.dip2px(15.0F, getContext());
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        // Even positions are the left column (10dp outside, 5dp inside) and odd positions mirror
        // it, so the two inner margins add up to a 10dp gap.
        if (position % 2 == 0) {
            layoutParams.leftMargin = DisplayUtil.dip2px(10.0F, getContext());
            layoutParams.rightMargin = DisplayUtil.dip2px(5.0F, getContext());
        } else {
            layoutParams.leftMargin = DisplayUtil.dip2px(5.0F, getContext());
            layoutParams.rightMargin = DisplayUtil.dip2px(10.0F, getContext());
        }

        // cover keeps a 165:98 aspect ratio
        ViewGroup.LayoutParams params = holder.ivCover.getLayoutParams();
        params.width = imageWidth;
        // Multiplying before dividing keeps integer precision: 98 * 390 / 165 = 231 (truncated
        // from 231.6).
        params.height = 98 * imageWidth / 165;

        // For a null item the sizes are still applied, but the text and image keep whatever the
        // recycled view last showed.
        if (item != null) {
            holder.tvName.setText(item.name);
            String image = ApiUrls.imgUrl(item.image);
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.ivCover, image);
        }
    }

    @Override
    protected TagViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new TagViewHolder(itemView);
    }
}
