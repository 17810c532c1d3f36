/*
 * Binds gifts to the cells of the user-info gift list. Each gift's picture is loaded through
 * GlideImageLoader from the URL that ApiUrls.giftPicUrl builds. Whichever count text views the
 * inflated layout provides are then filled in.
 */
package com.bratetix.commonapp.module.user.gift;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class InfoGiftListAdapter extends AbsDataAdapter<InfoGiftViewHolder, Gift> {
    private Activity activity;
    private int imageSize;

    public InfoGiftListAdapter(Context context, ArrayList<Gift> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_ugiftlist_hor, parent, false);
    }

    @Override
    protected InfoGiftViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new InfoGiftViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(InfoGiftViewHolder holder, int position) {
        Gift item = getItem(position);
        // A null entry leaves the recycled cell showing whatever it was last bound with.
        if (item != null) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.giftImage, ApiUrls.giftPicUrl(item.giftimage));
            // Each of these views may be null depending on the layout, so each is filled only when
            // present; both use the same format resource, countView with the count alone and
            // nameCountView with the name and then the count.
            if (holder.countView != null) {
                String format = getContext().getResources().getString(R.string.userinfo_gift_list_num);
                format = String.format(format, String.valueOf(item.giftnum));
                holder.countView.setText(format);
            }
            if (holder.nameCountView != null) {
                String format = getContext().getResources().getString(R.string.userinfo_gift_list_num);
                format = String.format(format, item.giftname, String.valueOf(item.giftnum));
                holder.nameCountView.setText(format);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }
}
