/*
 * Binds a list of AdvItem entries into fixed-size tiles, each showing a title and a banner image
 * and opening the entry through AdvManager on tap. The owning view supplies the tile and icon
 * sizes, the activity and the manager through setters before refreshing data, and binding reads
 * those fields each time.
 */
package com.bratetix.commonapp.widget.view.jingangqu.tagview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class JinGangAdapter extends AbsDataAdapter<JinGangViewHolder, AdvItem> {

    /**
     * Pixel sizes stay 0 until setItemSize is called.
     */
    private int itemWidth;
    private int itemHeight;
    private int iconSize;
    private Activity activity;
    private AdvManager advHelper;

    public JinGangAdapter(Context context, ArrayList<AdvItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.item_jingangqu, parent, false);
    }

    @Override
    protected void afterBindViewHolder(JinGangViewHolder holder, int
            position) {
        // Sizes are applied on every bind, so a new setItemSize takes effect for each view rebound
        // after it.
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.itemView.getLayoutParams().height = itemHeight;

        holder.iconView.getLayoutParams().width = iconSize;
        holder.iconView.getLayoutParams().height = iconSize;

        AdvItem item = getItem(position);
        holder.nameView.setText(item.title);
        // ApiUrls.imgUrl turns the banner field into the URL that is loaded with a placeholder.
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.iconView, ApiUrls.imgUrl(item.banner));
        // A fresh listener per bind captures the item at this position.
        holder.itemView.setOnClickListener(new ItemClickListener(item));
    }

    @Override
    protected JinGangViewHolder createViewHolder(ViewGroup parent,
                                                            View
                                                                    itemView,
                                                            int viewType) {
        return new JinGangViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdvHelper(AdvManager mAdvHelper) {
        this.advHelper = mAdvHelper;
    }

    public void setItemSize(int itemw, int itemh, int iconsize) {
        this.itemWidth = itemw;
        this.itemHeight = itemh;
        this.iconSize = iconsize;
    }


    private class ItemClickListener implements View.OnClickListener {
        private AdvItem item;

        public ItemClickListener(AdvItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // With no AdvManager set, taps do nothing; activity is null here if setActivity was
            // never called.
            if (advHelper != null) {
                advHelper.openAdv(activity, item);
            }
        }
    }
}
