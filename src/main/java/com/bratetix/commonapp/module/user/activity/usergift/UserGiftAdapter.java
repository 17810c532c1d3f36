/*
 * Binds gift entries to grid cells inflated from item_usergift_list. It fills whichever of the
 * holder's icon, name and count views exist in the layout.
 */
package com.bratetix.commonapp.module.user.activity.usergift;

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

public class UserGiftAdapter extends AbsDataAdapter<UserGiftViewHolder,Gift> {
    public UserGiftAdapter(Context mContext, ArrayList<Gift> datas) {
        super(mContext, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_usergift_list,parent,false);
    }

    @Override
    protected UserGiftViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserGiftViewHolder(itemView);
    }

    /**
     * A null entry returns early and leaves the recycled cell showing its previous content. The
     * icon URL is built from the gift's image field by ApiUrls.giftPicUrl and loaded with a
     * placeholder.
     */
    @Override
    protected void afterBindViewHolder(UserGiftViewHolder holder, int position) {
        Gift gift=getItem(position);
        if(gift==null){
            return;
        }
        if(holder.iconView!=null){
            GlideImageLoader.loadUrlPlaceholder(getContext(),holder.iconView, ApiUrls.giftPicUrl(gift.giftimage));
        }
        if(holder.nameView!=null){
            holder.nameView.setText(gift.giftname);
        }
        if(holder.countView!=null){
            holder.countView.setText(gift.giftnum);
        }
    }
}
