/*
 * Shows blacklisted, banned and kicked users in a list and lets each entry be undone. A null entry
 * in the data marks the loading footer: getItemViewType and createItemView give it the footer
 * layout. Binding the footer fires the load-more listener once, and it fires again only after
 * setLoadingMore(false). A click on a row opens the user's profile, while a click on the status
 * view calls dispatchAction, which undoes the entry's type through a BlackListLoader made on first
 * use. setActivity must be called before any click, and setRoomNumber before a kick is undone.
 */
package com.bratetix.commonapp.module.userlist.black.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.black.BlackListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class BlackUserAdapter extends AbsDataAdapter<BlackUserViewHolder, BlackUserItem> {

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private int spanCount;
    private int pageSize = 16;
    private LoadMoreListener loadMoreListener;
    /**
     * Set when the footer binds, so that later binds of the same footer do not ask for the next
     * page again; only setLoadingMore(false) clears it.
     */
    private boolean loadingMore = false;
    /**
     * When set, the footer row copies this view's current width; otherwise it takes the screen
     * width.
     */
    private View footerView;
    private Activity activity;
    /**
     * Only the kick-undo action sends this, so it must be set before a kicked user's status view
     * is clicked.
     */
    private String roomNumber;

    private BlackListLoader controller;

    public BlackUserAdapter(Context context, ArrayList<BlackUserItem> datas) {
        super(context, datas);
    }

    @Override
    protected void afterBindViewHolder(BlackUserViewHolder holder, int position) {
        // getItem gives null at the footer position, which splits binding into the row branch here
        // and the footer branch below.
        BlackUserItem blackUserItem = getItem(position);
        if (blackUserItem != null) {

            ItemClickListener itemClickListener = new ItemClickListener(blackUserItem);

            User user = blackUserItem.user;

            // Each view is checked because BlackUserViewHolder leaves a field null when the
            // inflated layout has no view with that id.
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
            // A type other than 0, 1 or 3 sets no summary text.
            if (holder.summaryView != null) {
                // 0.禁言 1.踢出房间 3.黑名单
                if (blackUserItem.type == 3) {
                    holder.summaryView.setSummary(getContext().getResources().getString(R.string.blacklist_item_is_black));
                } else if (blackUserItem.type == 0) {
                    holder.summaryView.setSummary(getContext().getResources().getString(R.string.blacklist_item_is_ban));
                } else if (blackUserItem.type == 1) {
                    holder.summaryView.setSummary(getContext().getResources().getString(R.string.blacklist_item_is_kick));
                }
            }

            // The status view shares the row's listener; ItemClickListener tells it apart by its
            // iv_status id and undoes the entry instead of opening the profile.
            if (holder.statusView != null) {
                holder.statusView.setStatus(blackUserItem.type);
                holder.statusView.setOnClickListener(itemClickListener);
            }

            holder.itemView.setOnClickListener(itemClickListener);

        } else {
            if (footerView == null) {
                // With no footer view to measure, the footer row's layout params are widened to
                // the full screen width.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = footerView.getWidth();
            }
            // loadingMore becomes true even when no listener is set, so a listener attached later
            // is not called until setLoadingMore(false).
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Makes the loader on first use from the activity's Application, so activity must be non-null
     * by the first click. Types 3 and 1 also cast activity to BaseActivity, so it must be one;
     * type 0 needs only the user id, and any other type does nothing.
     */
    private void dispatchAction(int type, String userId) {
        if (controller == null) {
            controller = new BlackListLoader(activity.getApplication());
        }
        if (3 == type) { // blacklist

            controller.deleteFromBlacklist((BaseActivity) activity, userId);

        } else if (0 == type) { // ban

            controller.postBanRemoval(userId);

        } else if (1 == type) { // kick

            controller.unkickUser((BaseActivity) activity, roomNumber, userId);
        }
    }

    @Override
    protected BlackUserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new BlackUserViewHolder(itemView);
    }

    /**
     * Any view type other than TYPE_FOOTER, including unknown ones, gets the normal row layout.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_black, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_black, parent, false);
    }


    /**
     * Keeps the item from bind time, so a click acts on the entry that row showed when it was
     * bound.
     */
    private class ItemClickListener implements View.OnClickListener {
        private BlackUserItem item;
        private User user;

        public ItemClickListener(BlackUserItem item) {
            this.item = item;
            this.user = item.user;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.iv_status) { // goto userInfo
                BlackListLoader.openUserInfo(activity, user);
            } else {
                // 赶出黑名单
                //赦免
                //取消禁言
                dispatchAction(item.type, user.id);
            }

        }
    }

    /**
     * Null entries, which stand for the load-more footer, get TYPE_FOOTER; every other entry is a
     * normal row.
     */
    @Override
    public int getItemViewType(int position) {
        BlackUserItem blackUserItem = getItem(position);
        if (blackUserItem == null) { // footer
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The owner calls this with false once a page has arrived, so that the next footer bind can
     * ask for more.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setFooterView(View view) {
        this.footerView = view;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public void setRoomNumber(String mRoomNumber) {
        this.roomNumber = mRoomNumber;
    }
}
