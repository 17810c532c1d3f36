/*
 * Binds followed-anchor live items into rows for the horizontal lists in LiveUserView and
 * LiveUserView_A. Those views pass pixel sizes through setItemSize and an Activity through
 * setActivity before they refresh. Each bind resizes the row and avatar from those sizes and fills
 * in the name and avatar details from the item's anchor. It also attaches a click listener that
 * opens the item's live room with the stored Activity.
 */
package com.bratetix.commonapp.module.attention.sp_live;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class LiveUserAdapter extends AbsDataAdapter<LiveUserViewHolder, LiveItem> {
    /**
     * These hold 0 until setItemSize runs; the owning views call it before notifyDataSetChanged,
     * so binds after that use the computed sizes.
     */
    private int itemWidth;
    private int itemHeight;
    private int iconSize;
    private Activity activity;

    public LiveUserAdapter(Context context, ArrayList<LiveItem> datas) {
        super(context, datas);

    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_attention_liveuser, parent, false);
    }


    @Override
    protected void afterBindViewHolder(LiveUserViewHolder holder, int position) {
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.avatarLayout.getLayoutParams().width = iconSize;
        holder.avatarLayout.getLayoutParams().height = iconSize;
        // The avatar is drawn at 95% of the square container, truncated; an iconSize of 174 gives
        // 165.
        holder.avatarView.setSize((int) (iconSize * 0.95F), (int) (iconSize * 0.95F));
        LiveItem item = getItem(position);
        // Stamps the LiveItem with the attention viewer source on every bind, before the click
        // listener hands the same object to openLiveRoom.
        item.viewer_source = getContext().getResources().getString(R.string.viewer_source_attention);


        User anchor = item.anchor;
        holder.nameView.setText(anchor.nickname);
        holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
        holder.avatarView.setGuiZuLevel(anchor.guizhu);
        holder.avatarView.setVipInfo(anchor.vip_util, anchor.viplevel);
        // A new listener on each bind ties the click to the item now at this position when the row
        // is recycled.
        holder.itemView.setOnClickListener(new UserItemClickListener(item));
    }

    @Override
    protected LiveUserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new LiveUserViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private class UserItemClickListener implements View.OnClickListener {

        private LiveItem item;

        public UserItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Reads the adapter's activity field when the click happens, so a later setActivity
            // call also applies to rows that are already bound.
            LiveListLoader.openLiveRoom(activity, item);
        }
    }

    public void setItemSize(int itemWidth, int itemHeight, int iconSize) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.iconSize = iconSize;
    }
}
