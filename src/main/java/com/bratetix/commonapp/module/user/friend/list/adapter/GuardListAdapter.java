/*
 * List adapter over the shared RoomUser list that fills a guard row for each user and treats a
 * null entry as the loading footer. Binding a user writes name, avatar, gender, level, follow
 * state, summary and guard time into whichever views the holder found. Clicks go through one
 * FollowClickListener per bind: a tap on the follow view toggles the follow through
 * UserRemoteManager, and a tap anywhere else on the row opens the user's profile. Binding the
 * footer sizes it and calls the load-more listener once, until setLoadingMore(false) arms it
 * again.
 */
package com.bratetix.commonapp.module.user.friend.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class GuardListAdapter extends AbsDataAdapter<UserViewHolder, RoomUser> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private int spanCount;

    private LoadMoreListener loadMoreListener;
    private View headerView;
    private Activity activity;

    private UserRemoteManager followHelper;

    public GuardListAdapter(Context context, ArrayList<RoomUser> datas) {
        super(context, datas);
        // Default span count, replaced by setSpanCount from the controller.
        spanCount = 5;

    }

    /**
     * Set on the first footer bind so that binding the footer again doesn't request the same page
     * twice; cleared by setLoadingMore.
     */
    private boolean loadingMoreFlag = false;

    @Override
    protected void afterBindViewHolder(UserViewHolder holder, int position) {
        final RoomUser up = getItem(position);


        if (up != null) {
            // One listener serves both the row and the follow view; onClick tells them apart by
            // view id.
            FollowClickListener clickListener = new FollowClickListener(up);
            // Each holder field may be null when the inflated layout lacks that id, hence the
            // check before every view.
            if (holder.nameView != null) {
                holder.nameView.setText(up.nickname);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(up.userid, up.update_avatar_time));
                holder.avatarView.setGuiZuLevel(up.guizhu);
                holder.avatarView.setVipInfo(up.vip_util,up.viplevel);
            }

            if (holder.genderView != null) {
                holder.genderView.setGender(up.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(up.level);
            }


            if (holder.followView != null) {
                holder.followView.setData(up.isFollow());
                holder.followView.setOnClickListener(clickListener);
            }
            if (holder.summaryView != null) {
                holder.summaryView.setSummary(up.summary);
            }
            if (holder.timeView != null) {
                holder.timeView.setText(String.format(getContext().getResources().getString(R.string.shouhu_list_item_time_format), up.getGuardValidTime()));
            }
            holder.itemView.setOnClickListener(clickListener);
        } else {
            // Footer width follows the header view, which the controller sets to the recycler
            // view, and falls back to the screen width.
            if (headerView == null) {
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                int swidth = dm.widthPixels;
                holder.itemView.getLayoutParams().width = swidth;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }

            if (!loadingMoreFlag) {
                loadingMoreFlag = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();

                }
            }
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // getItemViewType gives type 0 to a null entry, so the footer uses the loading layout and
        // every user gets the guard row layout.
        if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_shouhu, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_shouhu, parent, false);
        }
    }

    @Override
    protected UserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    private class FollowClickListener implements View.OnClickListener {

        private RoomUser user;

        public FollowClickListener(RoomUser item) {
            this.user = item;
        }

        @Override
        public void onClick(View v) {
            // The listener is set only on the row and the follow view, so any other id means the
            // row was tapped and the profile opens.
            if (v.getId() != R.id.iv_status) {

                UserListLoader.openUserInfoById(activity, user.userid);
                return;
            }
            toggleFollow(user.is_follow, user.userid);


        }

    }

    /**
     * An is_follow of "1" means the user is already followed, so the click unfollows; any other
     * value, null included, follows. activity must be a BaseActivity for the casts, and the helper
     * is created on first use from its application.
     */
    private void toggleFollow(String isfollow, String target) {
        if (followHelper == null) {
            followHelper = new UserRemoteManager(activity.getApplication());
        }
        if ("1".equals(isfollow)) {
            followHelper.unfollowUser((BaseActivity) activity, target);
        } else {
            followHelper.followUser((BaseActivity) activity, target);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMoreFlag = loadingMore;
    }


    @Override
    public int getItemViewType(int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            return TYPE_ITEM;
        }
        return TYPE_FOOTER;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setHeaderView(View view) {
        this.headerView = view;
    }


    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
