/*
 * Adapts a list of RoomUser entries for a RecyclerView in which a null entry stands for a loading
 * footer: getItemViewType maps null to the footer type and anything else to the item type. Binding
 * touches only the footer. It stretches the footer to the footerView width or the screen width and
 * asks the LoadMoreListener for the next page once, guarded by the loadingMore flag that the
 * caller resets through setLoadingMore.
 */
package com.bratetix.commonapp.widget.view.roomguizu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class GuiZuLoadingAdapter extends AbsDataAdapter<GuiZuUserViewHolder, RoomUser> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;

    private int pageSize = 5;
    private int totalCount;
    /**
     * Latch that keeps the footer from firing onLoadMore on every rebind; it turns true on the
     * first footer bind and stays true until setLoadingMore(false).
     */
    private boolean loadingMore = false;
    private View footerView;
    private Activity activity;
    private int itemHeight;
    private int itemSpacing;
    private LoadMoreListener loadMoreListener;

    public GuiZuLoadingAdapter(Context context, ArrayList<RoomUser> items) {
        super(context, items);

    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void afterBindViewHolder(GuiZuUserViewHolder holder, int position) {
        RoomUser item = getItem(position);
        // Real users get no extra binding here; only the null footer entry is handled below.
        if (item != null) {
            return;
        }

        // a null item is the loading footer
        if (footerView == null) {
            // Without a footerView the footer spans the full display width in pixels, e.g. 1080 on
            // a 1080-pixel-wide screen.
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

    private class UserItemClickListener implements View.OnClickListener {

        private User user;

        public UserItemClickListener(User item) {
            this.user = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 0:
                    break;
            }
        }
    }

    @Override
    protected GuiZuUserViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new GuiZuUserViewHolder(view);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * Call with false after a page has arrived so that the next footer bind can request another
     * page.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public int getItemViewType(int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int size) {
        this.totalCount = size;
    }
}
