/*
 * Shows users grouped under single-letter section headers. getHeaderString gives each item its
 * key: the lower-cased first letter of its nickname's pinyin, or "--". A row tap opens a chat or a
 * profile depending on module. The invite icon toggles the item's isInvite flag. A long press
 * opens a DeleteFriendDialog whose confirmation unfollows the pressed user. The activity must be
 * set first and be a BaseActivity, because the dialog, navigation and unfollow calls all use it.
 */
package com.bratetix.commonapp.module.user.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.user.adapter.UserViewHolder2;
import com.bratetix.commonapp.module.message.activity.DeleteFriendDialog;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsGroupDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.pinyin4j.PinYinUtil;

public class FriendSectionAdapter extends AbsGroupDataAdapter<HeaderViewHolder, UserViewHolder2, FanFavItem> {

    private int extraCount;
    private Activity activity;
    private DeleteFriendDialog deleteDialog;
    private View headerView;
    /**
     * Id of the user last long-pressed. The single shared dialog reads it on confirm, so
     * confirmation acts on the most recent long press.
     */
    private String selectedUserId;
    private UserRemoteManager userHelper;
    /**
     * Defaults to 21, so row taps open CHATACTIVITY unless setModule changes it. 102 switches to
     * the invite layout and disables row-tap navigation.
     */
    private int module=21;


    public FriendSectionAdapter(Context context, ArrayList<FanFavItem> list) {
        super(context, list);
    }

    /**
     * The dialog and its listener are built once and reused. Only selectedUserId changes between
     * presses, which is why the listener captures no user of its own.
     */
    private void showActionDialog(User user) {
        selectedUserId = user.id;
        if (deleteDialog == null) {
            deleteDialog = new DeleteFriendDialog(activity);
            deleteDialog.setListener(new DeleteFriendDialog.DeleteFriendListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    openChat();
                }
            });

        }
        deleteDialog.show();

    }

    /**
     * Unfollows selectedUserId through a lazily created UserRemoteManager. The activity is cast to
     * BaseActivity for the call.
     */
    private void openChat() {
        if (userHelper == null) {
            userHelper = new UserRemoteManager(activity.getApplication());
        }
        userHelper.unfollowUser((BaseActivity) activity, selectedUserId);
    }


    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        // Every group header uses the same layout; HeaderViewHolder looks up its tv_head.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_msg_friend_head, parent, false);

    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Module 102 uses the invite list row and every other module uses the msgfriend row.
        if (module == 102) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_user_invite_friend_list, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
        }

    }

    @Override
    protected HeaderViewHolder createGroupHolder(ViewGroup parent, View itemView, int viewType) {
        return new HeaderViewHolder(itemView);
    }

    @Override
    protected UserViewHolder2 createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder2(itemView);
    }

    @Override
    protected void afterBindViewHolder(UserViewHolder2 holder, int position) {
        FanFavItem item = getItem(position);
        // The null placeholder is sized like the one in FriendListAdapter, but binding it here
        // triggers no loading.
        if (item == null) {//空白，用来占位用
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
        } else {
            User user = item.getUser();
            // The listener keeps both the item and its bind-time position, so the invite toggle
            // can refresh just this row.
            ItemClickListener itemClickListener = new ItemClickListener(item, position);
            if (holder.nameView != null) {
                holder.nameView.setText(user.nickname);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(user.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(user.rank_id);
            }
            if (holder.followView != null) {
                holder.followView.setData(user.isFollow());
                holder.followView.setOnClickListener(itemClickListener);
            }
            if (holder.summaryView != null) {
                holder.summaryView.setSummary(user.summary);
            }
            if (holder.haomaView != null) {
                holder.haomaView.setText(String.format(getContext().getString(R.string.group_list_txt_1), user.haoma));
            }
            // Group members always show as selected whatever isInvite says; other users reflect
            // their isInvite flag.
            if (holder.inviteIcon != null) {
                if (item.isGroupMember) {
                    holder.inviteIcon.setSelected(true);
                } else {
                    holder.inviteIcon.setSelected(item.isInvite);
                }
                holder.inviteIcon.setOnClickListener(itemClickListener);
            }
            if (holder.coverView != null) {
                if (item.isGroupMember) {
                    // INVISIBLE, unlike GONE, keeps the cover's layout space for non-members.
                    holder.coverView.setVisibility(View.VISIBLE);
                } else {
                    holder.coverView.setVisibility(View.INVISIBLE);
                }
            }

            holder.itemView.setOnClickListener(itemClickListener);
            // Long-press handling is separate from taps and always targets this row's user.
            holder.itemView.setOnLongClickListener(new UserLongClickListener(user));
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        String header = getHeaderString(position);
        // For example, a nickname whose pinyin starts with "zh" gives key "z", shown as "Z". The
        // placeholder key "--" is shown unchanged.
        holder.headerText.setText(header.toUpperCase());
    }

    @Override
    public String getHeaderString(int position) {
        FanFavItem item = getItem(position);
        if (item == null) {
            return "--";
        }
        // Any exception falls through to "--". This covers a null user or nickname, and an empty
        // pinyin result, where substring(0, 1) throws.
        try {
            String nick = item.getUser().nickname;
            return PinYinUtil.toPinYin(nick).substring(0, 1).toLowerCase();
        } catch (Exception e) {

        }

        return "--";
    }

    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getDatas().size(); i++) {
        }
        return -1;
    }


    private class ItemClickListener implements View.OnClickListener {
        private User user;
        private FanFavItem favItem;
        private int position;

        public ItemClickListener(FanFavItem item, int position) {
            this.favItem = item;
            this.user = item.getUser();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Group members get a toast and nothing changes. Other users have isInvite flipped
                // and only this position redrawn, which rebinds the icon's selected state.
                case R.id.iv_invite:
                    if (favItem.isGroupMember) {
                        Toast.makeText(getContext(), getContext().getString(R.string.group_invite_friend_7), Toast.LENGTH_SHORT).show();
                    } else {
                        favItem.isInvite = !favItem.isInvite;
                        notifyItemChanged(position);
                    }
                    break;
                default:
                    // Module 19 opens ROOMCHATACTIVITY and 21 opens CHATACTIVITY, with USERID and
                    // NICKNAME extras. 102 deliberately does nothing on a row tap. Any other
                    // module opens the profile.
                    if (module == 19) {
                        Intent data = new Intent();
                        data.putExtra("USERID", user.id);
                        data.putExtra("NICKNAME", user.nickname);
                        ActivityRegistry.createActivity("ROOMCHATACTIVITY").start(activity, data);
                    } else if (module == 21) {
                        Intent data = new Intent();
                        data.putExtra("USERID", user.id);
                        data.putExtra("NICKNAME", user.nickname);
                        ActivityRegistry.createActivity("CHATACTIVITY").start(activity, data);
                    } else if (module == 102) {

                    } else {
                        UserListLoader.openUserInfo(activity, user);
                    }
                    break;
            }
        }
    }

    private class UserLongClickListener implements View.OnLongClickListener {

        private User user;

        public UserLongClickListener(User user) {
            this.user = user;
        }

        @Override
        public boolean onLongClick(View v) {
            if (user != null) {
                showActionDialog(user);
            }
            // Returning true consumes the long-press, so the row's click listener does not run
            // when the finger lifts.
            return true;
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
