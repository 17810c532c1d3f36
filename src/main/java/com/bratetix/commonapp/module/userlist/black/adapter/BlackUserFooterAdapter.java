/*
 * Runs the same load-more footer logic as BlackUserAdapter on a list where a null entry marks the
 * footer. Binding a null entry sizes the footer row to the footer view's width, or to the screen
 * width when none is set. It then calls the LoadMoreListener once, and again only after
 * setLoadingMore(false). Non-null entries get TYPE_ITEM, but afterBindViewHolder does not fill
 * them in.
 */
package com.bratetix.commonapp.module.userlist.black.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.black.BlackListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class BlackUserFooterAdapter extends AbsDataAdapter<BlackUserViewHolder, BlackUserItem> {

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private int totalCount;
    private int rowCount;
    private int pageSize = 16;
    private LoadMoreListener loadMoreListener;
    /**
     * Set on the first footer bind whether or not a listener is present; cleared only through
     * setLoadingMore.
     */
    private boolean loadingMore = false;
    private View footerView;
    private int spanCount;
    private Activity activity;

    public BlackUserFooterAdapter(Context context, ArrayList<BlackUserItem> datas) {
        super(context, datas);
    }

    @Override
    protected void afterBindViewHolder(BlackUserViewHolder holder, int position) {
        BlackUserItem userItem = getItem(position);
        if (userItem == null) { // footer
            // The screen width is the fallback when no footer view has been given to copy a width
            // from.
            if (footerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = footerView.getWidth();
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
    protected BlackUserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new BlackUserViewHolder(itemView);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null from getItem marks the footer position, so TYPE_FOOTER depends only on the data
     * holding a null entry.
     */
    @Override
    public int getItemViewType(int position) {
        BlackUserItem userItem = getItem(position);
        if (userItem == null) { // footer
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Pass false after a page finishes loading; until then footer binds do not call onLoadMore.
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

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;

    }

    /**
     * Opens the given user's profile through BlackListLoader with the adapter's activity,
     * whichever view was clicked.
     */
    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User item) {
            this.user = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            BlackListLoader.openUserInfo(activity, user);
        }
    }

}
