/*
 * Shows a pageable list of users in a RecyclerView: a null entry in the data becomes a loading
 * footer, and any other entry becomes a user row. listMode picks the row layout when views are
 * inflated and also decides what a plain tap on a row does. Each row binds only the widgets its
 * layout contains, because the view holder leaves the missing ones null. Binding the footer asks
 * the load-more listener for the next page once, until the caller clears the flag with
 * setLoadMore(false). Taps go through one listener per row, which branches on the tapped view's id
 * to follow or chat, open the friend request page, or open the user.
 */
package com.bratetix.commonapp.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.module.chatgroup.event.GoAddFriendEvent;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class UserListAdapter2 extends AbsDataAdapter<UserViewHolder2, User> {
    /**
     * Supplies the footer width; when it is null the footer spans the full screen width.
     */
    private View referenceView;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Set when the footer requests a page, so later rebinds of the footer do not request it again.
     */
    private boolean loadMore = false;
    private LoadMoreListener loadMoreListener;
    private Activity activity;
    /**
     * Created lazily in chatOrFollow from the activity's application, so setActivity must have
     * been called first.
     */
    private UserRemoteManager userHelper;
    private int unusedIndex;
    /**
     * 44, 45, 60 and 5 each pick their own row layout, and any other value picks the summary
     * layout; 81 also sends plain row taps to userListener. The default 5 gives the search layout.
     */
    private int listMode = 5;

    public UserListAdapter2(Context context, ArrayList<User> datas) {
        super(context, datas);
    }

    /**
     * Joins height, weight, age and occupation with "/" and puts "-" in place of any null or empty
     * value, so ("175", "", "30", null) gives "175/-/30/-".
     */
    private String formatUserInfo(String m_height, String user_weight, String age, String occupation) {
        String res = "";
        if (!TextUtils.isEmpty(m_height)) {
            res = res + (m_height + "/");
        } else {
            res = res + "-/";
        }

        if (!TextUtils.isEmpty(user_weight)) {
            res = res + (user_weight + "/");
        } else {
            res = res + "-/";
        }

        if (!TextUtils.isEmpty(age)) {
            res = res + (age + "/");
        } else {
            res = res + "-/";
        }

        if (!TextUtils.isEmpty(occupation)) {
            res = res + occupation;
        } else {
            res = res + "-";
        }
        return res;
    }

    /**
     * "1".equals tolerates a null is_follow, so any value other than "1" follows the user with
     * source "2". For a followed user, follow_to_msg, copied from the follow view while binding,
     * decides between opening the chat screen and unfollowing.
     */
    private void chatOrFollow(User user) {
        String isFollow = user.is_follow;
        String userid = user.id;
        if (userHelper == null) {
            userHelper = new UserRemoteManager(activity.getApplication());
        }
        if ("1".equals(isFollow)) {
            if (user.follow_to_msg) {
                Intent intent = new Intent();
                intent.putExtra("USERID", userid);
                intent.putExtra("NICKNAME", user.nickname);
                ActivityRegistry.createActivity("CHATACTIVITY").startActivity(activity, intent);
            } else {
                // Both calls cast activity to BaseActivity, so an activity of any other type
                // throws ClassCastException here.
                userHelper.unfollowUser((BaseActivity) activity, userid);
            }
        } else {
            userHelper.followUserBySource((BaseActivity) activity, userid, "2");
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            // setListMode does not refresh, so a new mode reaches only rows inflated afterwards.
            if (listMode == 44) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_befriend_list, parent, false);
            } else if (listMode == 45) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_list_recent_visitor, parent, false);
            } else if (listMode == 60) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_likers, parent, false);
            } else if (listMode == 5) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_search, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            }
        }
        // Any view type other than footer or item falls back to the summary layout.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        User item = getItem(position);
        // A null entry in the data marks the position of the loading footer.
        if (item == null) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    protected void afterBindViewHolder(UserViewHolder2 holder, final int position) {
        final User u = getItem(position);
        if (u == null) {
            // loading footer: stretch it and request the next page once
            if (referenceView == null) {
                // The width is written into the existing layout params before layout, so the
                // footer spans the screen or the reference view instead of wrapping its content.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = referenceView.getWidth();
            }
            // On the first footer bind the flag turns true and onLoadMore runs; any later bind
            // does nothing until setLoadMore(false) is called, which is typically done after a
            // page arrives.
            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        } else {
            // The follow view, follow icon and whole row share this listener, which holds the user
            // bound to this row.
            UserClickListener clickListener = new UserClickListener(u);
            if (holder.nameView != null) {
                holder.nameView.setText(u.nickname);
            }
            if (holder.userHaomaView != null) {
                // activity is dereferenced here, so setActivity must be called before rows that
                // show this view are bound.
                String userNumber = TxtCache.getCache(activity.getApplication()).usernumber_name;
                // A full-width colon separates the cached label from the user's number.
                userNumber += "\uff1a";
                holder.userHaomaView.setText(userNumber + u.haoma);
            }
            if (holder.dataView != null) {
                holder.dataView.setText(formatUserInfo(u.shengao, u.tizhong, u.age, u.role));
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(u.id, u.update_avatar_time));
                holder.avatarView.setGuiZuLevel(u.guizhu);
                holder.avatarView.setVipInfo(u.vip_util, u.viplevel);
                holder.avatarView.setLanVLevel(u.pass3, true);
            }
            if (holder.avatarImage != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarImage, ApiUrls.avatarUrl(u.id, u.update_avatar_time));
            }
            if(holder.voiceIcon !=null){
                if(!StringUtil.isEmptyOrNull(u.radio_intro)){
                    holder.voiceIcon.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE keeps the icon's space, so the row layout does not shift between
                    // users.
                    holder.voiceIcon.setVisibility(View.INVISIBLE);
                }
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(u.gender);
            }
            if (holder.genderAgeView != null) {
                holder.genderAgeView.setGender(u.getGender());
                holder.genderAgeView.setAge(u.getAge());
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(u.rank_id);
            }
            if (holder.anchorLevelView != null) {
                holder.anchorLevelView.setLevel(u.anchor_rank_id);
            }
            if (holder.followView != null) {
                holder.followView.setData(u.isFollow());
                // Read after setData so the flag matches the follow view's current mode;
                // chatOrFollow relies on it when the view is tapped.
                u.follow_to_msg = holder.followView.isMessageMode();
                holder.followView.setOnClickListener(clickListener);
            }
            if (holder.summaryView != null) {
                holder.summaryView.setSummary(u.summary);
            }
            if (holder.genderAgeView != null) {
                holder.genderAgeView.setGender(u.gender);
                holder.genderAgeView.setAge(u.age);
            }

            if (holder.statusView != null) {
                holder.statusView.setOtoStatus(u.isOtoFree(), !u.isOTOOn());
            }

            if (holder.distanceView != null) {
                // The distance is inserted into the befriend_distanceformat string resource
                // through String.format.
                holder.distanceView.setText(String.format(getContext().getResources().getString(R.string.befriend_distanceformat), u.distance));
            }

            if(holder.locationView !=null){
                if(StringUtil.isEmptyOrNull(u.locat)){
                    holder.locationView.setVisibility(View.INVISIBLE);
                }else {
                    holder.locationView.setText(u.locat);
                    holder.locationView.setVisibility(View.VISIBLE);
                }
            }

            if(holder.onlineTimeView !=null){
                holder.onlineTimeView.setText(u.getFormatOnlineTime());
            }

            if (holder.impressionList != null) {
                // Each bind creates a new horizontal adapter and layout manager for the nested
                // list; an empty or null list is hidden with GONE so it takes no space.
                if (!ListUtil.isEmptyOrNull(u.yinxiang)) {
                    holder.impressionList.setVisibility(View.VISIBLE);
                    ImpressionAdapter adapter = new ImpressionAdapter(getContext(), u.yinxiang);
                    // horizontal list
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    holder.impressionList.setLayoutManager(linearLayoutManager);
                    holder.impressionList.setAdapter(adapter);
                } else {
                    holder.impressionList.setVisibility(View.GONE);
                }
            }
            if (holder.followIcon != null) {
                // The icon is hidden on the current user's own row. Otherwise it shows: followed
                // and friend gives ic_follow_ok, followed but not friend gives ic_follow_apply,
                // and not followed gives ic_follow_add.
                if (u.getUserId().equals(UserCache.getInstance().getCache().userid)) {
                    holder.followIcon.setVisibility(View.GONE);
                } else {
                    holder.followIcon.setVisibility(View.VISIBLE);
                    if (u.isFollow()) {
                        if (u.isFriend()) {
                            holder.followIcon.setImageResource(R.drawable.ic_follow_ok);
                        } else {
                            holder.followIcon.setImageResource(R.drawable.ic_follow_apply);
                        }
                    } else {
                        holder.followIcon.setImageResource(R.drawable.ic_follow_add);
                    }
                }
                holder.followIcon.setOnClickListener(clickListener);
            }

            // Row taps reach the default branch of the click switch.
            holder.itemView.setOnClickListener(clickListener);
        }

    }

    @Override
    protected UserViewHolder2 createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder2(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pass false once a requested page has arrived, so the next footer bind can request another
     * page.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setReferenceView(View view) {
        this.referenceView = view;
    }

    public void setListMode(int module) {
        this.listMode = module;
    }

    /**
     * Receives plain row taps only when listMode is 81.
     */
    private AudioRoomListener userListener;

    public void setUserListener(AudioRoomListener userListener) {
        this.userListener = userListener;
    }

    private int xuanJueMode;

    public void setXuanJueMode(int mXuanJueMode) {
        this.xuanJueMode = mXuanJueMode;
    }

    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User u) {
            this.user = u;
        }

        @Override
        public void onClick(View v) {
            // iv_status is the id of the follow view in the holder, and iv_follow is the follow
            // icon's id.
            switch (v.getId()) {
                case R.id.iv_status:
                    chatOrFollow(user);
                    break;
                case R.id.iv_follow:
                    FlutterNavigator.openToUserPage(getContext(), "friend_apply", user.getUserId());
                    // After opening the friend_apply page, a GoAddFriendEvent is posted on the
                    // default EventBus.
                    EventBus.getDefault().post(new GoAddFriendEvent());
                    break;
                default:
                    // In mode 81 a tap does nothing while userListener is null; every other mode
                    // opens the user's info with source "2".
                    if (listMode == 81) {
                        if (userListener != null) {
                            userListener.onUserAction(user);
                        }
                    } else {
                        UserListLoader.openUserInfoWithSource(activity, user, "2");
                    }
                    break;
            }
        }
    }
}
