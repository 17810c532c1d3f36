/*
 * Adapter for system-news lists that handles only the loading-footer role. A position whose
 * getItem returns null is sized to the screen or header width and triggers a single load-more
 * callback. Non-null items have no data bound here. Like the list adapter, it relies on the caller
 * to call setLoading(false) once a page has loaded, re-enabling the next request.
 */
package com.bratetix.commonapp.module.message.sys.newslist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.message.SysNewItem;

import java.util.ArrayList;

import lib.util.DisplayUtil;

import com.bratetix.commonbase.adapter.AbsDataAdapter;

public class SysNewLoadMoreAdapter extends AbsDataAdapter<SysNewViewHolder, SysNewItem> {

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private Activity activity;

    private View headerView;
    private LoadMoreListener loadMoreListener;

    /**
     * Set true when the footer binds; only setLoading can clear it, so further load-more callbacks
     * wait on the caller.
     */
    private boolean loading = false;
    private int moduleType = 13;
    private int listSize;
    private int headerWidth;
    private int pageIndex;

    public SysNewLoadMoreAdapter(Context context, ArrayList<SysNewItem> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected SysNewViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new SysNewViewHolder(view);
    }

    @Override
    protected void afterBindViewHolder(SysNewViewHolder holder, final int position) {
        SysNewItem item = getItem(position);
        // The null item marks the footer row; the same null test in getItemViewType gives it
        // TYPE_FOOTER.
        if (item == null) {
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // Prevents repeated requests when the footer is rebound before the current page
            // arrives.
            if (!loading) {
                loading = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
            return;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        SysNewItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }
}
