/*
 * Carries only the paging footer logic of a FanFavItem list. getItemViewType marks null entries as
 * the footer, and binding that footer calls loadMoreListener once. It then stays quiet until
 * setLoadMore(false) re-arms it. Non-null items get no binding here. The owner drives each page:
 * react to onLoadMore, fetch, append, then call setLoadMore(false).
 */
package com.bratetix.commonapp.module.user.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.user.adapter.UserViewHolder2;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class LoadMoreFooterAdapter extends AbsDataAdapter<UserViewHolder2, FanFavItem> {

    private static final int typeFooter = 0;
    private static final int typeItem = 1;
    private View headerView;
    private int module = 14;

    private LoadMoreListener loadMoreListener;
    /**
     * True once a load has been requested and not yet reset by the owner.
     */
    private boolean loadMore = false;
    private Activity activity;
    private int size;
    private int pageSize;
    private int pageIndex;

    public LoadMoreFooterAdapter(Context context, ArrayList<FanFavItem> list) {
        super(context, list);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected UserViewHolder2 createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder2(itemView);
    }

    @Override
    protected void afterBindViewHolder(UserViewHolder2 holder, int position) {
        FanFavItem item = getItem(position);
        // The footer slot is stretched to the screen width, or to the header view's width when one
        // is set.
        if (item == null) {//空白，用来占位用

            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }

            // Only the first footer bind after a reset requests a page. Rebinding the footer while
            // loadMore is true does nothing.
            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }

        }
    }

    /**
     * Passing false after a page arrives lets the next footer bind request another page.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer placeholder and anything else is an item row.
        FanFavItem contact = getItem(position);
        if (contact == null) {
            return typeFooter;
        }
        return typeItem;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
