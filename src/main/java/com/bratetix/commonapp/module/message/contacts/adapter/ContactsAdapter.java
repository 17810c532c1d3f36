/*
 * Shows contacts grouped under letter headers and lets each row follow or unfollow the user, open
 * a friend-apply page or open a user profile. Each bound row gets one ItemClickListener, which
 * sends taps to toggleFollow, FlutterNavigator or ActivityRegistry depending on the tapped view's
 * id. The header letter comes from getHeaderString, and onBindHeaderViewHolder uppercases it.
 * setActivity has to be called before any tap, because all three click paths use the stored
 * activity.
 */
package com.bratetix.commonapp.module.message.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.chatgroup.event.GoAddFriendEvent;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsGroupDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;
import lib.util.pinyin4j.PinYinUtil;

import org.greenrobot.eventbus.EventBus;

public class ContactsAdapter extends AbsGroupDataAdapter<HeaderViewHolder, ContactsViewHolder, ContactsItem> {

    /**
     * Read only in click handling; follow changes cast it to BaseActivity, so the host must be
     * one.
     */
    private Activity activity;

    private int module = 27;

    /**
     * Created on the first follow toggle from the activity's Application and reused after that.
     */
    private UserRemoteManager userFollowHelper;

    private View headerView;

    private int itemCount;

    public ContactsAdapter(Context context, ArrayList<ContactsItem> data) {
        super(context, data);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * One instance per bound item, shared by the status view, the follow button and the whole row;
     * onClick tells them apart only by view id.
     */
    private class ItemClickListener implements View.OnClickListener {
        private ContactsItem item;

        public ItemClickListener(ContactsItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_status) {
                toggleFollow(item.is_fav, item.userid);
            } else if (id == R.id.iv_follow) {
                FlutterNavigator.openToUserPage(activity, "friend_apply", item.userid);
                EventBus.getDefault().post(new GoAddFriendEvent());
            } else {
                // A row without a userid does nothing when tapped; otherwise the id goes under the
                // "USERID" extra to the activity registered as "USERINFOACTIVITY".
                if (!StringUtil.isEmptyOrNull(item.userid)) {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", item.userid);
                    ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(activity, intent);
                }
            }
        }
    }

    private void toggleFollow(String isfollow, String userid) {
        if (userFollowHelper == null) {
            userFollowHelper = new UserRemoteManager(activity.getApplication());
        }
        // Only an is_fav of exactly "1" unfollows; null or any other value follows, passing "1" as
        // the source argument.
        if ("1".equals(isfollow)) {
            userFollowHelper.unfollowUser((BaseActivity) activity, userid);
        } else {
            userFollowHelper.followUserBySource((BaseActivity) activity, userid, "1");
        }
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_msg_friend_head, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_contacts, parent, false);
    }

    @Override
    protected void afterBindViewHolder(ContactsViewHolder holder, int position) {
        // getItem can yield null for a position; that case skips all data binding and only resizes
        // the row in the else branch.
        ContactsItem item = getItem(position);
        if (item != null) {
            ItemClickListener clickListener = new ItemClickListener(item);
            if (holder.nameView != null) {
                holder.nameView.setText(item.nickname);
            }
            if (holder.localNameView != null) {
                holder.localNameView.setText(item.localname);
            }
            if (holder.avatarView != null) {
                // The avatar URL is built from the userid only when the avatar field is empty and
                // a userid exists; with both empty, imgUrl still receives the empty avatar.
                if (StringUtil.isEmptyOrNull(item.avatar) && !StringUtil.isEmptyOrNull(item.userid)) {
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.userid, ""));
                } else {
                    holder.avatarView.setAvatarUrl(ApiUrls.imgUrl(item.avatar));
                }
                holder.avatarView.setGuiZuLevel("");
                holder.avatarView.setVipInfo("", "");
            }
            // Both outcomes set visibility, because a recycled holder keeps whatever the previous
            // row left. INVISIBLE keeps the space, and the listener is attached even when hidden.
            if (holder.followView != null) {
                if (StringUtil.isEmptyOrNull(item.userid)) {
                    holder.followView.setVisibility(View.INVISIBLE);
                } else {
                    holder.followView.setVisibility(View.VISIBLE);
                    holder.followView.setData(item.isFollow());
                }
                holder.followView.setOnClickListener(clickListener);
            }
            if (holder.followButton != null) {
                // The logged-in user's own row hides the button entirely (GONE), so nobody is
                // offered to follow themselves.
                if (item.userid != null && item.userid.equals(UserCache.getInstance().getCache().userid)) {
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                    // Followed and friend shows ic_follow_ok, followed but not a friend shows
                    // ic_follow_apply, and not followed shows ic_follow_add.
                    if (item.isFollow()) {
                        if (item.isFriend()) {
                            holder.followButton.setImageResource(R.drawable.ic_follow_ok);
                        } else {
                            holder.followButton.setImageResource(R.drawable.ic_follow_apply);

                        }
                    } else {
                        holder.followButton.setImageResource(R.drawable.ic_follow_add);
                    }
                }
                holder.followButton.setOnClickListener(clickListener);
            }
            // The row itself uses the same listener, so a tap outside the two buttons reaches the
            // user-info branch.
            holder.itemView.setOnClickListener(clickListener);
        } else {
            if (headerView == null) {
                // The width is the full screen width when no header view is set; otherwise it
                // matches the header, which reads 0 until that view has been laid out.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
        }
    }

    @Override
    protected HeaderViewHolder createGroupHolder(ViewGroup parent, View itemView, int viewType) {
        return new HeaderViewHolder(itemView);
    }

    @Override
    public String getHeaderString(int position) {
        // A missing item gets the "--" placeholder.
        ContactsItem item = getItem(position);
        if (item == null) {
            return "--";
        }
        try {
            // The header is the first character of the nickname's pinyin; an empty result makes
            // substring throw, and that or any other exception falls through to "--".
            return PinYinUtil.toPinYin(item.nickname).substring(0, 1);
        } catch (Exception e) {

        }
        return "--";
    }

    @Override
    protected ContactsViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ContactsViewHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // Uppercasing makes lowercase pinyin letters display as capitals and leaves "--"
        // unchanged.
        holder.headerText.setText(getHeaderString(position).toUpperCase());
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }
}
