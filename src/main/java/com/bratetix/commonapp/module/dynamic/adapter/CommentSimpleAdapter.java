/*
 * Renders the same null-as-footer list of CommentItem as CommentListAdapter, with the same layouts
 * and CommentViewHolder. Its bind step only sizes footer rows and triggers load-more; it fills no
 * view of a comment row. The loadMore flag works as in CommentListAdapter: one onLoadMore call per
 * footer until the caller calls setLoadMore(false).
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class CommentSimpleAdapter extends AbsDataAdapter<CommentViewHolder, CommentItem> {

    /**
     * A null item means the footer; any other item means a comment row.
     */
    private static final int TYPE_FOOTER = 0;//底部loading
    private static final int TYPE_ITEM = 1;
    private int headerHeight;
    private int footerHeight;

    private int module=9;


    private int itemWidth;
    private Activity activity;

    /**
     * Set by the footer bind and cleared only through setLoadMore, so the caller must reset it
     * once loading ends.
     */
    private boolean loadMore = false;
    private boolean dynamicSelf = false;

    @Override
    public View createItemView(ViewGroup parent, int viewType) {

        // Every non-footer type gets the comment layout.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
            return view;
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_comment_list, parent, false);
    }

    @Override
    protected CommentViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new CommentViewHolder(convertView);
    }

    @Override
    protected void afterBindViewHolder(CommentViewHolder commentViewHolder, int i) {
        CommentItem item = getItem(i);
        // Only footer rows are handled here; comment rows keep whatever the inflated layout shows.
        if (item == null) {
            if (listView == null) {
                // When no list view is set, the footer's width falls back to the screen width.
                commentViewHolder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                commentViewHolder.itemView.getLayoutParams().width = listView.getWidth();
            }
            // Repeated footer binds while scrolling call onLoadMore only once until the flag is
            // reset.
            if (!loadMore) {//没有正在loading
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDynamicSelf(boolean dynamicSelf) {
        this.dynamicSelf = dynamicSelf;
    }

    private class SimpleClickListener implements View.OnClickListener {

        private CommentItem item;

        public SimpleClickListener(CommentItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

        }


    }

    /**
     * The footer is the row whose item is null, so the caller must add a null entry to get one.
     */
    @Override
    public int getItemViewType(int position) {
        CommentItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public CommentSimpleAdapter(Context context, ArrayList<CommentItem> datas) {
        super(context, datas);
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private View listView;

    /**
     * Read only as the width source for footer rows.
     */
    public void setListView(View listView) {
        this.listView = listView;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

}
