/*
 * Grid-mode adapter over RoomUser rows, in which a null entry stands for the loading footer.
 * getItemViewType maps null to TYPE_FOOTER. Binding that footer widens it to a full row and asks
 * the LoadMoreListener for the next page, at most once until setLoadingMore(false) is called.
 */
package com.bratetix.commonapp.widget.view.roomuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.user.adapter.UserViewHolder2;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class GridRoomUserAdapter extends AbsDataAdapter<UserViewHolder2, RoomUser> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private Activity activity;
    private int spanCount;
    private int padding;
    private int spacing;
    /**
     * Limits onLoadMore to one call per page; the controller resets it after each load.
     */
    private boolean loadingMore = false;
    private LoadMoreListener loadMoreListener;
    /**
     * Its width becomes the footer's width; the controller passes the recycler view itself.
     */
    private View emptyView;
    private int gridSize = 14;

    public GridRoomUserAdapter(Context context, ArrayList<RoomUser> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void afterBindViewHolder(UserViewHolder2 holder, int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            if (emptyView == null) {
                // Without a reference view, the footer takes the full screen width from the
                // display metrics.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = emptyView.getWidth();
            }
            // Repeated binds of the same footer skip this until the flag is cleared.
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected UserViewHolder2 createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder2(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public int getItemViewType(int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }
}
