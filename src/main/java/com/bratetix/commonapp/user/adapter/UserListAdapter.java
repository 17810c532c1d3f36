/*
 * Binds AnchorResponse entries into list rows of a RecyclerView, with the row layout chosen by
 * module and a null entry acting as the loading footer. afterBindViewHolder fills the child views
 * present in UserViewHolder2 and builds a slash-separated profile line. For the footer, it instead
 * widens the row and calls the load-more listener once until setLoadMore(false). Clicks on the
 * iv_status view toggle follow state through UserRemoteManager. Other clicks go to the
 * AudioRoomListener when one is set, and otherwise open the anchor's info with the activity from
 * setActivity.
 */
package com.bratetix.commonapp.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class UserListAdapter extends AbsDataAdapter<UserViewHolder2, AnchorResponse> {
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 0;
    /**
     * Raised on the footer's first bind and cleared only by setLoadMore, so one load is requested
     * per reset.
     */
    private boolean loadMore = false;
    private Activity activity;
    private int module = 5;
    private LoadMoreListener loadMoreListener;
    private View headerView;
    private AudioRoomListener userClickListener;

    public UserListAdapter(Context context, ArrayList<AnchorResponse> mDatas) {
        super(context, mDatas);
    }

    /**
     * Always yields four slash-separated fields, with "-" for each null or empty one: ("170", "",
     * "25", null) gives "170/-/25/-". TextUtils.isEmpty treats null and "" alike.
     */
    private String buildProfileText(String shengao, String tizhong, String age, String role) {
        String result = "";
        if (!TextUtils.isEmpty(shengao)) {
            result = result + shengao + "/";
        } else {
            result = result + "-/";
        }
        if (!TextUtils.isEmpty(tizhong)) {
            result = result + tizhong + "/";
        } else {
            result = result + "-/";
        }
        if (!TextUtils.isEmpty(age)) {
            result = result + age + "/";
        } else {
            result = result + "-/";
        }
        if (!TextUtils.isEmpty(role)) {
            result = result + role;
        } else {
            result = result + "-";
        }
        return result;
    }

    /**
     * The footer gets the list loading footer. For rows, module 44, 45 and 66 each pick their own
     * layout, and any other value, including the default 5, picks item_userlist_sumary.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == VIEW_TYPE_ITEM) {
            if (module == 44) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_befriend_list, parent, false);
            } else if (module == 45) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_list_recent_visitor, parent, false);
            } else if (module == 66) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_anchor_list, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            }
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
        }
    }

    @Override
    protected UserViewHolder2 createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder2(itemView);
    }

    @Override
    protected void afterBindViewHolder(UserViewHolder2 holder, int position) {
        // A null entry is the footer, which the else branch below widens and uses to trigger
        // loading.
        AnchorResponse item = getItem(position);
        if (item != null) {
            UserItemClickListener clickListener = new UserItemClickListener(item);
            // Each view is null-checked because the row layouts differ, and ids missing from the
            // inflated layout leave holder fields null.
            if (holder.nameView != null) {
                holder.nameView.setText(item.anchor.nickname);
            }
            if (holder.dataView != null) {
                holder.dataView.setText(buildProfileText(item.anchor.shengao, item.anchor.tizhong, item.anchor.age, item.anchor.role));
            }

            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.anchor.id, item.anchor.update_avatar_time));
                holder.avatarView.setGuiZuLevel(item.anchor.guizhu);
                holder.avatarView.setVipInfo(item.anchor.vip_util, item.anchor.viplevel);
                holder.avatarView.setLanVLevel(item.anchor.pass3, true);
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(item.anchor.gender);
            }
            // This view gets both gender and age, while genderView above gets only gender.
            if (holder.genderAgeView != null) {
                holder.genderAgeView.setGender(item.anchor.gender);
                holder.genderAgeView.setAge(item.anchor.age);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(item.anchor.rank_id);
            }
            if (holder.anchorLevelView != null) {
                holder.anchorLevelView.setLevel(item.anchor.anchor_rank_id);
            }
            if (holder.followView != null) {
                holder.followView.setData(item.anchor.isFollow());
                // Tapping the follow view goes to the same listener as the row, which branches on
                // the clicked view's id.
                holder.followView.setOnClickListener(clickListener);
            }
            if (holder.summaryView != null) {
                holder.summaryView.setSummary(item.anchor.summary);
            }
            if (holder.distanceView != null) {
                holder.distanceView.setText(String.format(getContext().getResources().getString(R.string.befriend_distanceformat), item.anchor.distance));
            }
            if (holder.onlineTimeView != null) {
                holder.onlineTimeView.setText(item.getFormatVisitTime());
            }
            holder.itemView.setOnClickListener(clickListener);
        } else {//加载数据中显示的itemView
            // Sets the footer's width to the header's width, or to the screen width when no header
            // is set.
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // onLoadMore fires once until the caller resets the flag with setLoadMore(false).
            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        AnchorResponse item = getItem(position);
        if (item == null) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }


    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }

    private class UserItemClickListener implements View.OnClickListener {
        private AnchorResponse item;

        public UserItemClickListener(AnchorResponse item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Only a click on the view with id iv_status changes follow state, and break keeps it
            // from also opening the profile.
            switch (v.getId()) {
                case R.id.iv_status:
                    toggleFollow(item.anchor.is_follow, item.anchor.id);
                    break;
                default:
                    // A listener set through setUserClickListener replaces the default navigation
                    // for every row click.
                    if (userClickListener != null) {
                        userClickListener.onUserAction(item.anchor);
                    } else {
                        UserListLoader.openAnchorInfo(activity, item);
                    }
            }

        }
    }

    /**
     * Created on the first follow toggle from the activity's application, then reused for later
     * toggles.
     */
    private UserRemoteManager userManager;

    /**
     * "1" unfollows; any other value, including null or "0", follows with source "2". activity
     * must be set and be a BaseActivity, or the cast throws ClassCastException.
     */
    private void toggleFollow(String isFollowValue, String userid) {
        if (userManager == null) {
            userManager = new UserRemoteManager(activity.getApplication());
        }
        if ("1".equals(isFollowValue)) {
            userManager.unfollowUser(((BaseActivity) activity), userid);
        } else {
            userManager.followUserBySource(((BaseActivity) activity), userid, "2");
        }
    }

    public void setUserClickListener(AudioRoomListener userClickListener) {
        this.userClickListener = userClickListener;
    }
}
