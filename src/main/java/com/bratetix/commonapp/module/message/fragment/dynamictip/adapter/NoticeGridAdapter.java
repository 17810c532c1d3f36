/*
 * Grid adapter over the notice list, in which a null element is the load-more placeholder.
 * getItemViewType maps that null to the footer type. Binding the placeholder widens the row and
 * asks the load-more listener for the next page once, until DynamicTipListManager calls
 * setLoadingMore(false) after the page is merged.
 */
package com.bratetix.commonapp.module.message.fragment.dynamictip.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class NoticeGridAdapter extends AbsDataAdapter<NoticeViewHolder, NoticeItem> {
    private Activity activity;
    private int module = 41;
    private int itemSize;
    private View headerView;
    private int headerCount;
    private int footerCount;
    private LoadMoreListener loadMoreListener;
    private boolean loadingMore = false;
    private static final int VIEW_TYPE_FOOTER = 0;//尾部
    private static final int VIEW_TYPE_ITEM = 1;//内容


    public NoticeGridAdapter(Context c, ArrayList<NoticeItem> datas) {
        super(c, datas);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void afterBindViewHolder(NoticeViewHolder holder, int position) {
        NoticeItem item = getItem(position);
        if (item == null) {
            if (headerView == null) {
                int width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                holder.itemView.getLayoutParams().width = width;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // The flag stops repeated binds of the same placeholder, such as while scrolling, from
            // sending several load-more requests.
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


    /**
     * DynamicTipListManager.updateList sets this back to false, so the next placeholder can
     * trigger loading.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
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


    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }
}
