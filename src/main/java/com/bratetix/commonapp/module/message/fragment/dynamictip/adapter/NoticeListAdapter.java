/*
 * Linear adapter for like and post notices. Each real item shows the comment text and sender
 * avatar and opens a profile or a post when clicked. A null element is the load-more placeholder
 * row. The view type depends on whether an element is null, and the item layout depends on module,
 * so module must be set before views are created. Load-more fires once per placeholder until the
 * manager re-arms it with setLoadingMore(false).
 */
package com.bratetix.commonapp.module.message.fragment.dynamictip.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class NoticeListAdapter extends AbsDataAdapter<NoticeViewHolder, NoticeItem> {
    private Activity activity;
    private int module = 41;
    private View headerView;
    private int itemWidth;
    private LoadMoreListener loadMoreListener;
    private boolean loadingMore = false;
    private static final int VIEW_TYPE_FOOTER = 0;//尾部
    private static final int VIEW_TYPE_ITEM = 1;//内容


    public NoticeListAdapter(Context c, ArrayList<NoticeItem> datas) {
        super(c, datas);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Only module 42 gets the fav layout. Module 43 and any other value, including the default
        // 41, get the post layout.
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == VIEW_TYPE_ITEM) {
            if (module == 43) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_notice_post, parent, false);
            } else if (module == 42) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_notice_fav, parent, false);
            }
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_notice_post, parent, false);
    }

    @Override
    protected void afterBindViewHolder(NoticeViewHolder holder, int position) {
        NoticeItem item = getItem(position);
        if (item != null) {
            NoticeClickListener listener = new NoticeClickListener(item);
            if (itemWidth == 0) {
                if (headerView == null) {
                    itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                } else {
                    itemWidth = headerView.getWidth();
                }
            }
            // findViewById returns null when the inflated layout lacks the view, so each view is
            // filled only when present.
            if (holder.commentText != null) {
                holder.commentText.setText(item.comment_content);
            }
            // getUser() is used without a null check whenever an avatar view exists, so items
            // bound here need a user.
            User user = item.getUser();
            if (holder.avatar != null) {
                holder.avatar.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatar.setVipInfo(user.vip_util, user.viplevel);
                holder.avatar.setGuiZuLevel(user.guizhu);
            }

            // A new listener on each bind replaces the one from the row's previous item, so a
            // recycled row opens its current notice.
            holder.itemView.setOnClickListener(listener);
        } else {
            // Placeholder row: sized to the header view's width or, without a header, the screen
            // width. Load-more is then requested unless one is already pending.
            if (headerView == null) {
                int width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                holder.itemView.getLayoutParams().width = width;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }


    @Override
    protected NoticeViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new NoticeViewHolder(itemView);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * 条目点击
     */
    private class NoticeClickListener implements View.OnClickListener {
        private NoticeItem notice;

        public NoticeClickListener(NoticeItem notice) {
            this.notice = notice;
        }

        @Override
        public void onClick(View v) {
            // Notices whose isFollow() is true open the sender's profile. Others open their post,
            // and a click on a notice without a post does nothing.
            if (notice.isFollow()) {
                UserListLoader.openUserInfoById(activity, notice.getUser().id);
            } else {
                if (notice.post != null) {
                    DynamicManager.openDynamic(activity, notice.post);
                }
            }
        }
    }

}
