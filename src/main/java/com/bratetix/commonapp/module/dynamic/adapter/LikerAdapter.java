/*
 * Lists the users who liked an item, one avatar cell each, using one layout for every row. Binding
 * sets the avatar image from the user's id and avatar update time, plus the guizhu level and VIP
 * info. A null user leaves the cell as inflated.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class LikerAdapter extends AbsDataAdapter<LikerViewHolder, User> {


    public LikerAdapter(Context context, ArrayList<User> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamicdetail_likers, parent, false);
    }

    @Override
    protected LikerViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new LikerViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(LikerViewHolder holder, int position) {
        User user = getItem(position);
        // The avatar view is optional in the layout, so it is checked as well.
        if (user != null) {
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }
        }

    }

}
