/*
 * Binds the cells of a group member grid, where each item is either a real member or an add or
 * remove tile, chosen by item.mode. Member cells load the avatar from a URL with xfer shaping on
 * and show the nickname; add and remove tiles show a fixed drawable and hide the nickname. Each
 * bind attaches a listener that reads item.mode at click time: add and remove open the user-select
 * screen with the mode, the member list and the group id, and a member opens its user info screen.
 * setActivity, setMembers and setGroupId should be called before any click, since onClick reads
 * those fields only then.
 */
package com.bratetix.commonapp.module.message.activity.group.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.message.GroupMemberItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class GroupMemberAdapter extends AbsDataAdapter<GroupMemberViewHolder, GroupMemberItem> {


    /**
     * The add and remove values are also sent as the MODE extra when their tile is clicked.
     */
    private static final int MODE_MEMBER = 0;//普通成员模式
    private static final int MODE_ADD = 1;//加号模式
    private static final int MODE_REMOVE = 2;//减号模式
    /**
     * Context used to start screens from clicks; set through setActivity.
     */
    private Activity activity;
    /**
     * Sent as the LIST extra on add and remove clicks; set separately from the adapter's own item
     * list.
     */
    private ArrayList<GroupMemberItem> members;
    private String groupId;

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View v_content = LayoutInflater.from(getContext()).inflate(R.layout.item_group_members, parent, false);
        return v_content;
    }

    public GroupMemberAdapter(Context context, ArrayList<GroupMemberItem> datas) {
        super(context, datas);
    }


    @Override
    protected void afterBindViewHolder(GroupMemberViewHolder holder, int position) {
        GroupMemberItem item = getItem(position);
        // An item whose mode is none of the three keeps whatever the recycled holder last showed,
        // and its listener does nothing on click.
        if (item.mode == MODE_ADD) {
            // Every branch sets the xfer flag and the nickname visibility, because holders are
            // recycled and would otherwise keep the previous item's settings.
            holder.avatar.setNeedXfer(false);
            holder.avatar.setImageResource(R.drawable.member_add);
            // INVISIBLE rather than GONE keeps the nickname's space, so icon tiles line up with
            // member cells.
            holder.nickname.setVisibility(View.INVISIBLE);
        } else if (item.mode == MODE_REMOVE) {
            holder.avatar.setNeedXfer(false);
            holder.avatar.setImageResource(R.drawable.member_remove);
            holder.nickname.setVisibility(View.INVISIBLE);
        } else if (item.mode == MODE_MEMBER) {
            holder.avatar.setNeedXfer(true);
            // The URL is built from the member id and its avatar update time.
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatar, ApiUrls.avatarUrl(item.member.id, item.member.update_avatar_time));
            holder.nickname.setText(item.member.nickname);
            holder.nickname.setVisibility(View.VISIBLE);
        }
        // A new listener per bind holds the current item, so a recycled holder never acts on the
        // item it showed before.
        MemberClickListener listener = new MemberClickListener(item);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    protected GroupMemberViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new GroupMemberViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private class MemberClickListener implements View.OnClickListener {
        private GroupMemberItem item;

        public MemberClickListener(GroupMemberItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (item.mode == MODE_ADD) {
                Intent intent = new Intent();
                intent.putExtra("MODE", MODE_ADD);
                intent.putExtra("LIST", members);
                intent.putExtra("GROUPID", groupId);
                ActivityRegistry.createActivity("GROUPUSERSELECTACTIVITY")
                        .startActivity(activity, intent);
            } else if (item.mode == MODE_REMOVE) {
                Intent intent = new Intent();
                intent.putExtra("MODE", MODE_REMOVE);
                intent.putExtra("LIST", members);
                intent.putExtra("GROUPID", groupId);
                ActivityRegistry.createActivity("GROUPUSERSELECTACTIVITY")
                        .startActivity(activity, intent);
            } else if (item.mode == MODE_MEMBER) {
                Intent intent = new Intent();
                // Only the member's id is passed; the user info screen gets nothing else from
                // here.
                intent.putExtra("USERID", item.member.id);
                ActivityRegistry.createActivity("USERINFOACTIVITY")
                        .startActivity(activity, intent);
            }
        }
    }

    public void setMembers(ArrayList<GroupMemberItem> members) {
        this.members = members;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
