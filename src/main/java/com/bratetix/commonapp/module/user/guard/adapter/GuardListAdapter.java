/*
 * Binds RoomUser entries to fixed-size cards in a horizontal list and opens a user screen when one
 * is tapped. The owning view supplies the item size and the activity through setItemSize and
 * setActivity. Each bind sizes the card, picks the container background from isTianShiShouHu,
 * fills in avatar, name and time, and attaches a click listener that holds that entry.
 */
package com.bratetix.commonapp.module.user.guard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class GuardListAdapter extends AbsDataAdapter<GuardViewHolder, RoomUser> {
    /**
     * Both stay 0 until setItemSize is called, so items bound before that call get zero width and
     * height.
     */
    private int itemWidth;
    private int itemHeight;
    private Activity activity;// 当前Activity

    public GuardListAdapter(Context context, ArrayList<RoomUser> arrayList) {
        super(context, arrayList);
    }


    @Override
    public View createItemView(ViewGroup viewGroup, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_ugvlist_hor, viewGroup, false);
    }

    @Override
    protected void afterBindViewHolder(GuardViewHolder holder, int position) {
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.itemView.getLayoutParams().height = itemHeight;
        if (holder.container != null) {
            // The inner container is 90% of the card, truncated to whole pixels; a 100 by 125 card
            // gives a 90 by 112 container.
            holder.container.getLayoutParams().width = (int) (itemWidth * 0.9f);
            holder.container.getLayoutParams().height = (int) (itemHeight * 0.9f);
        }
        RoomUser item = getItem(position);

        // A null item skips all content binding and the click listener, leaving only the sizes set
        // above.
        if (item != null) {
            if (item.isTianShiShouHu()) {
                if (holder.container != null) {
                    holder.container.setBackgroundResource(R.drawable.tianshi_user_bg);
                }
            } else {
                if (holder.container != null) {
                    holder.container.setBackgroundResource(R.drawable.jianxi_user_bg);
                }
            }
            holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.userid, item.update_avatar_time));
            holder.avatarView.setGuiZuLevel(item.guizhu);
            holder.avatarView.setVipInfo(item.vip_util, item.viplevel);
            if (holder.nameView != null) {
                holder.nameView.setText(item.nickname);
            }
            if (holder.timeView != null) {
                // Shows the valid-time value followed by the userinfo_gurad_daoqi string.
                holder.timeView.setText(item.getGuardValidTime() + getContext().getResources().getString(R.string.userinfo_gurad_daoqi));
            }
            // Each bind creates a new listener that captures this entry, so a recycled holder
            // opens the user it was last bound to.
            holder.itemView.setOnClickListener(new ItemClickListener(item));
        }
    }

    @Override
    protected GuardViewHolder createViewHolder(ViewGroup viewGroup, View view, int viewType) {
        return new GuardViewHolder(view);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    private class ItemClickListener implements View.OnClickListener {
        private RoomUser user;

        public ItemClickListener(RoomUser user) {
            this.user = user;
        }

        @Override
        public void onClick(View view) {
            // Reads the adapter's current activity at tap time, so setActivity after binding still
            // takes effect; with no activity the tap is ignored.
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("USERID", user.userid);
                ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(activity,intent);
            }
        }
    }
}
