/*
 * Binds guard (shouhu) room users to list rows: each row shows the user's nickname, avatar, guard
 * badge and the guard days left, and a tap passes the user's id to the AudioRoomListener set
 * through setListener. Rows come from the AbsDataAdapter base, which calls createItemView,
 * createViewHolder and then afterBindViewHolder for each position.
 */
package com.bratetix.commonapp.widget.view.roomuser.mix.shouhu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonapp.widget.view.roomshouhu.adapter.ShouHuViewHolder;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class ShouHuUserAdapter extends AbsDataAdapter<ShouHuViewHolder, RoomUser> {

    /**
     * Set through setListener; while it is null, taps on a row do nothing.
     */
    private AudioRoomListener listener;

    public ShouHuUserAdapter(Context context, ArrayList<RoomUser> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_mix_shouhu_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(ShouHuViewHolder holder, int position) {
        // A null item leaves the row's views as they were and attaches no click listener.
        RoomUser user = getItem(position);
        if (user != null) {
            // A new listener is made on each bind, so a recycled row always reports the user it
            // now shows.
            ItemClickListener listener = new ItemClickListener(user);
            // Each view is null-checked, so a row layout that lacks one of them is still bound.
            if (holder.nameView != null) {
                holder.nameView.setText(user.nickname);
            }
            if (holder.avatarImage != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarImage, ApiUrls.avatarUrl(user.userid, user.update_avatar_time));
            }
            if (holder.shouHuView != null) {
                holder.shouHuView.setShouHu(user);
            }
            if (holder.timeView != null) {
                // The formatted string receives getGuardLeftDay() as its only argument.
                String string = getContext().getResources().getString(R.string.room_mixuserlist_shouhu_shengyu);
                String format = String.format(string, user.getGuardLeftDay());
                holder.timeView.setText(format);
            }
            holder.itemView.setOnClickListener(listener);
        }
    }

    @Override
    protected ShouHuViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new ShouHuViewHolder(view);
    }


    private class ItemClickListener implements View.OnClickListener {
        private RoomUser user;

        public ItemClickListener(RoomUser user) {
            this.user = user;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                String userid = this.user.userid;
                listener.onUserIdSelected(userid);
            }
        }
    }


    public void setListener(AudioRoomListener listener) {
        this.listener = listener;
    }
}
