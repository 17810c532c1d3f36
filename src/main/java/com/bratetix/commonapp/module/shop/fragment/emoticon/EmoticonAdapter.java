/*
 * Binds EmoticonItem entries into cells from item_biao_qing_bao_list. Each cell shows the icon
 * through the Glide helper, the name, the title, and a buy or bought label. One listener per cell
 * serves both the buy view and the whole cell, and it branches on the id of the tapped view.
 * Tapping tv_buy opens BuyEmoticonActivity with a fade, and any other tap opens
 * EmoticonListShowActivity; both receive the item under the extra key "data". Activities start
 * through the activity field, so setActivity must run before the first tap.
 */
package com.bratetix.commonapp.module.shop.fragment.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.shop.activity.emoticon.BuyEmoticonActivity;
import com.bratetix.commonapp.module.shop.activity.emoticon.EmoticonListShowActivity;
import com.bratetix.commonapp.pojo.emoticon.EmoticonItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class EmoticonAdapter extends AbsDataAdapter<EmoticonViewHolder, EmoticonItem> {
    private String aliAccount;
    private String wxAccount;
    private Activity activity;
    private int module = 11;
    private View view;
    private LoadMoreListener loadMoreListener;

    public EmoticonAdapter(Context c, ArrayList<EmoticonItem> mDatas) {
        super(c, mDatas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_biao_qing_bao_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(EmoticonViewHolder holder, final int position) {
        EmoticonItem item = getItem(position);
        // One listener serves both views, and onClick tells them apart by the tapped view's id.
        EmoticonClickListener cl = new EmoticonClickListener(item);
        // ApiUrls.imgUrl turns the item's icon value into the address that is loaded, with a
        // placeholder shown while it loads.
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, ApiUrls.imgUrl(item.icon));
        holder.nameView.setText(item.name);
        holder.titleView.setText(item.title);
        // Only the label changes here. The buy view stays clickable, and tapping it opens the
        // purchase screen whether or not the item is already bought.
        if (item.getIsBuy()){
            holder.buyView.setText(getContext().getString(R.string.Shop_item_buy_ok));
        }else {
            holder.buyView.setText(getContext().getString(R.string.Shop_item_buy));
        }
        holder.buyView.setOnClickListener(cl);
        holder.itemView.setOnClickListener(cl);
    }

    @Override
    protected EmoticonViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new EmoticonViewHolder(convertView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setAccounts(String aliAccount, String wxAccount) {
        this.aliAccount = aliAccount;
        this.wxAccount = wxAccount;
    }

    private class EmoticonClickListener implements View.OnClickListener {
        private EmoticonItem item;


        public EmoticonClickListener(EmoticonItem item) {
            this.item = item;

        }

        @Override
        public void onClick(View v) {
            // For example, a tap on buyView reports tv_buy and opens the purchase screen. A tap
            // elsewhere reports the itemView's own id and falls to default.
            int id = v.getId();
            switch (id) {
                case R.id.tv_buy:
                    Intent intent = new Intent();
                    intent.putExtra("data", item);
                    intent.setClass(activity, BuyEmoticonActivity.class);
                    activity.startActivity(intent);
                    // The fade transition is applied only when opening the purchase screen.
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                default:
                    Intent listIntent = new Intent();
                    listIntent.setClass(activity, EmoticonListShowActivity.class);
                    listIntent.putExtra("data", item);
                    activity.startActivity(listIntent);
                    break;
            }
        }
    }
}
