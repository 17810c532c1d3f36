/*
 * Shows a flat list of recommended contacts, where positions holding a null item become a loading
 * footer that asks for the next page. getItemViewType marks those null positions as footers,
 * createItemView inflates the matching layout, and afterBindViewHolder either fills a contact row
 * or sizes the footer and fires LoadMoreListener. The loadMore flag is shared state with the
 * caller: the first footer bind sets it, and it stays set until the caller resets it through
 * setLoadMore(false). Row taps follow, open a friend-apply page or open a profile through
 * UserListLoader.
 */
package com.bratetix.commonapp.module.message.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.chatgroup.event.GoAddFriendEvent;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class RecommendContactsAdapter extends AbsDataAdapter<ContactsViewHolder, ContactsItem> {
    private Activity activity;

    /**
     * Starts false, so the first footer bind requests a page.
     */
    private boolean loadMore = false;

    private LoadMoreListener loadMoreListener;

    private int itemCount;

    private int module = 28;

    private UserRemoteManager userFollowHelper;

    private View headerView;

    /**
     * getItemViewType returns these two values, and createItemView chooses a layout from them.
     */
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public RecommendContactsAdapter(Context context, ArrayList<ContactsItem> data) {
        super(context, data);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call setLoadMore(false) once a page has arrived; otherwise every later footer bind is
     * ignored and no further page is requested.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * One instance per bound item, shared by the status view, the follow button and the row;
     * onClick branches only on the tapped view's id.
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
                // Unlike ContactsAdapter, this path does not check for an empty userid;
                // UserListLoader receives it as is.
                UserListLoader.openUserInfoById(activity, item.userid);
            }
        }
    }

    private void toggleFollow(String isfollow, String userid) {
        // Built on the first toggle and reused, which needs setActivity to have been called first.
        if (userFollowHelper == null) {
            userFollowHelper = new UserRemoteManager(activity.getApplication());
        }
        // Only an is_fav of exactly "1" unfollows; null or any other value follows with the source
        // argument "1".
        if ("1".equals(isfollow)) {
            userFollowHelper.unfollowUser((BaseActivity) activity, userid);
        } else {
            userFollowHelper.followUserBySource((BaseActivity) activity, userid, "1");
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {

        // A view type of 0 gets the footer layout; 1 and any other value get the recommended-user
        // row layout.
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == VIEW_TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_tuijian, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_tuijian, parent, false);

    }

    @Override
    protected void afterBindViewHolder(ContactsViewHolder holder, int position) {
        ContactsItem item = getItem(position);
        if (item != null) {
            ItemClickListener clickListener = new ItemClickListener(item);
            if (holder.nameView != null) {
                holder.nameView.setText(item.nickname);
            }
            if (holder.sourceView != null) {
                holder.sourceView.setText(item.fav_from);
            }
            if (holder.avatarView != null) {
                // The avatar URL is derived from the userid only when the avatar is empty and a
                // userid exists; otherwise imgUrl receives the avatar field, even if it is empty.
                if (StringUtil.isEmptyOrNull(item.avatar) && !StringUtil.isEmptyOrNull(item.userid)) {
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.userid, ""));
                } else {
                    holder.avatarView.setAvatarUrl(ApiUrls.imgUrl(item.avatar));
                }
                holder.avatarView.setGuiZuLevel("");
                holder.avatarView.setVipInfo("", "");
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(item.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(item.rank_id);
            }
            if (holder.followView != null) {
                // Visibility is set on both paths because recycled holders keep earlier state.
                // INVISIBLE keeps the space, and the listener stays attached.
                if (StringUtil.isEmptyOrNull(item.userid)) {
                    holder.followView.setVisibility(View.INVISIBLE);
                } else {
                    holder.followView.setVisibility(View.VISIBLE);
                    holder.followView.setData(item.isFollow());
                }
                holder.followView.setOnClickListener(clickListener);
            }
            if (holder.followButton != null) {
                // On the current user's own row the button is removed from the layout (GONE), so
                // there is no follow action on oneself.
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
            if (holder.summaryView != null) {
                holder.summaryView.setSummary(item.summary);
            }
            if (holder.tagView != null) {
                holder.tagView.setYingXiang(item.yinxiang);
            }
            // A tap anywhere else on the row reaches the profile branch of the shared listener.
            holder.itemView.setOnClickListener(clickListener);
        } else {
            // a null item stands for the loading footer
            if (headerView == null) {
                // The footer spans the screen unless a header view is set; then it copies the
                // header's width, which reads 0 before layout.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            if (!loadMore) {
                // The flag is set before the callback, so rebinding the footer while a page is
                // loading fires no second request. It is set even when no listener is attached.
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected ContactsViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ContactsViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        ContactsItem item = getItem(position);
        // A null entry in the data is treated as the footer position.
        if (item == null) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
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
}
