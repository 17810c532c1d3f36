/*
 * Banner adapter that shows one large image for each GuiZuBuyItem, with the item layout and image
 * variant chosen by an integer mode given at construction. createItemView inflates the layout for
 * the mode, createViewHolder wraps it in a LargeImgHolder, and afterBindViewHolder loads the
 * item's image resource into that holder through GlideImageLoader.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;

import java.util.ArrayList;

public class GuiZuLargeImgAdapter extends AbsBannerAdapter<LargeImgHolder, GuiZuBuyItem> {
    /**
     * Stays 0 when the two-argument constructor is used, so that path gets the fallback layout and
     * the false image variant.
     */
    private int module ;
    public GuiZuLargeImgAdapter(Context context, ArrayList<GuiZuBuyItem> datas) {
        super(context, datas);
    }

    public GuiZuLargeImgAdapter(Context context, ArrayList<GuiZuBuyItem> datas,int modle) {
        super(context, datas);
        this.module= modle ;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Modes 48, 107 and 106 each inflate their own layout; any other value, 0 included,
        // inflates item_guizu_largeimg.
        if(module ==48) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_my_guizu_largeimg, parent, false);
        }else if(module== 107){
            return LayoutInflater.from(getContext()).inflate(R.layout.item_my_vipnew_largeimg, parent, false);
        }else if(module== 106) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_vipnew_largeimg, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_guizu_largeimg, parent, false);
    }

    @Override
    public LargeImgHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new LargeImgHolder(itemView);
    }

    @Override
    public void afterBindViewHolder(LargeImgHolder holder, int position) {
        // Only modes 106 and 107 ask for getLargeImgResId(true); every other mode, 48 and 0
        // included, asks for false.
        if(module !=106 &&module !=107) {
            GlideImageLoader.loadResourceImage(getContext(), holder.image, getItem(position).getLargeImgResId(false));
        }else{
            GlideImageLoader.loadResourceImage(getContext(), holder.image, getItem(position).getLargeImgResId(true));
        }
    }
}
