/*
 * Binds clan entries to a RecyclerView with the same cell layout and holder as the grid adapter, a
 * null result from getItem marking a trailing load-more footer. Clan rows only get a click
 * listener; the footer is stretched to full width and fires the load-more callback once per reset
 * of the loadMore flag through setLoadMore(false).
 */
package com.bratetix.commonapp.module.clan.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class ClanListAdapter extends AbsDataAdapter<ClanGridViewHolder, JiaZuItem> {

    private LoadMoreListener loadMoreListener;
    private int module = 35;
    /**
     * True while a load is pending, so repeated footer binds do not call onLoadMore twice.
     */
    private boolean loadMore = false;
    private View headerView;
    private int columnCount;
    private int itemWidth;

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private Activity activity;

    public ClanListAdapter(Context context, ArrayList<JiaZuItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout
                    .item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout
                    .item_jiazulist_grid, parent, false);
        }
        // View types other than the footer fall back to the clan cell layout.
        return LayoutInflater.from(getContext()).inflate(R.layout
                .item_jiazulist_grid, parent, false);
    }

    @Override
    protected void afterBindViewHolder(ClanGridViewHolder holder, int position) {
        JiaZuItem item = getItem(position);
        if (item != null) {

            // A new listener per bind ties the listener to the item this recycled row now shows.
            holder.itemView.setOnClickListener(new ItemClickListener(item));
        } else {//最后的加载更多
            // The footer takes the header's current width, which is 0 if the header is not laid
            // out yet, or the screen width when no header was set.
            if (headerView == null) {
                DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getContext());
                int width = displayMetrics.widthPixels;
                holder.itemView.getLayoutParams().width = width;
            } else {
                int width = headerView.getWidth();
                holder.itemView.getLayoutParams().width = width;
            }
            // The latch is set before calling the listener, so a rebind caused while onLoadMore
            // runs does not fire it again.
            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected ClanGridViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ClanGridViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks the footer, mirroring the test in afterBindViewHolder.
        JiaZuItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setModule(int module) {
        this.module = module;
    }


    private class ItemClickListener implements View.OnClickListener {

        private JiaZuItem item;

        public ItemClickListener(JiaZuItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
        }
    }
}
