/*
 * Grid-mode adapter over LaBaItemData, using LaBaViewHolder for every cell. A null entry is
 * reported as the footer type; binding it stretches the footer across the row and asks the
 * listener for the next page. loadingMore limits that to one request until the manager clears it
 * through setLoadingMore(false) when new data is shown.
 */
package com.bratetix.commonapp.module.message.activity.labahall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListManager;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class LaBaGridAdapter extends AbsDataAdapter<LaBaViewHolder, LaBaItemData> {

    // item的类型
    private static final int TYPE_FOOTER = 0;// 底部progressBar
    private static final int TYPE_ITEM = 1;// 内容item


    private View topView;
    private int module = 18;
    private int spanCount;
    private Activity activity;

    /**
     * Set when a footer bind requests a load. It stays set while the footer is rebound, so
     * scrolling past the footer again does not request the same page twice.
     */
    private boolean loadingMore = false;// 是否还有更多在加载中
    private LoadMoreListener loadMoreListener;


    private int cachedHeight;
    private int cachedWidth;

    public LaBaGridAdapter(Context context, ArrayList<LaBaItemData> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }


    /**
     * 这里处理底部的progressBar
     */
    @Override
    protected void afterBindViewHolder(LaBaViewHolder holder, int position) {

        LaBaItemData item = getItem(position);
        // Only the null footer is handled here; ordinary items get no extra binding in this
        // method.
        if (item == null) { // 在此处实现加载更多
            if (topView == null) {
                // Without a top view the footer takes the screen width; otherwise it matches that
                // view's width, and the manager passes the RecyclerView as that view.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = topView.getWidth();
            }
            if (!loadingMore) {
                loadingMore = true;
                /**
                 * 这是添加null的position
                 */
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }


    @Override
    protected LaBaViewHolder createViewHolder(ViewGroup parent,
                                              View view,
                                              int viewType) {
        return new LaBaViewHolder(view);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private class GridItemClickListener implements View.OnClickListener {
        private LaBaItemData item;

        public GridItemClickListener(LaBaItemData item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            LaBaListManager.openItem(activity, item);

            return;
        }
    }

    /**
     * Agrees with the manager's span lookup: a null entry is the footer type, and everything else
     * is an item.
     */
    @Override
    public int getItemViewType(int position) {
        LaBaItemData item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }


    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    public void setTopView(View topView) {
        this.topView = topView;
    }


    public void setModule(int module) {
        this.module = module;
    }


    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
