/*
 * Grid adapter over the shared RoomUser list whose only binding work concerns the null footer
 * entry. When that entry binds, the adapter widens it to the header view's width, or to the screen
 * width when no header is set, and fires the load-more listener once. The loadingMore flag blocks
 * further calls until the controller resets it with setLoadingMore(false) after new data arrives.
 * Holders wrap each item view in a UserViewHolder.
 */
package com.bratetix.commonapp.module.user.friend.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class FriendListAdapter extends AbsDataAdapter<UserViewHolder, RoomUser> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private int spanCount;//跨度

    private int itemMode;

    private int columnIndex;

    private int textSize = 14;

    private LoadMoreListener loadMoreListener;
    /**
     * Set on the first footer bind, so that binding the footer again doesn't request the same page
     * twice.
     */
    private boolean loadingMore = false;
    private View headerView;
    private Activity activity;

    public FriendListAdapter(Context context, ArrayList<RoomUser> datas) {
        super(context, datas);

    }

    /**
     * Non-null users get no extra binding here.
     */
    @Override
    protected void afterBindViewHolder(UserViewHolder holder, int position) {
        RoomUser up = getItem(position);
        if (up == null) {
            if (headerView == null) {
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                int swidth = dm.widthPixels;
                holder.itemView.getLayoutParams().width = swidth;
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
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected UserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }


    /**
     * A null entry gets type 0 and every user gets type 1.
     */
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


    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }



    public void setSpanCount(int size) {
        this.spanCount = size;
    }
}
