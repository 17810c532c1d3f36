/*
 * Adapts RoomUser items into square grid cells, and renders any null item as a full-width loading
 * footer. Binding the footer asks loadMoreListener for the next page once, then stays quiet until
 * setLoading(false) clears the flag, which ShouHuListManager does after each page is shown. Cell
 * height is the header view's width divided by columns, computed on the first bound user and
 * cached in itemWidth.
 */
package com.bratetix.commonapp.widget.view.roomshouhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class ShouHuGridAdapter extends AbsDataAdapter<ShouHuViewHolder, RoomUser> {
    private Activity activity;
    private final static int VIEW_TYPE_LOADING = 0;
    private final static int VIEW_TYPE_USER = 1;
    private LoadMoreListener loadMoreListener;
    private View headerView;
    private int pageSize = 25;
    private int columns;
    private AudioRoomListener clickListener;
    /**
     * Zero means not yet computed; afterBindViewHolder retries on each bind until it gets a
     * non-zero width.
     */
    private int itemWidth;
    private boolean loading = false;

    public ShouHuGridAdapter(Context context, ArrayList<RoomUser> datas) {
        super(context, datas);
    }

    /**
     * Null items get the footer layout; every other view type gets the grid cell.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == VIEW_TYPE_USER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_shouhulist_grid, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_shouhulist_grid, parent, false);
    }

    /**
     * Cells are square: with a 1080-pixel header width and 4 columns, itemWidth and each cell's
     * height are 270. columns must be non-zero before the first bind. If the header has not been
     * laid out yet, its width is 0, and the resulting 0 makes the next bind compute again.
     */
    @Override
    protected void afterBindViewHolder(ShouHuViewHolder holder, int position) {
        RoomUser item = getItem(position);
        if (item != null) {
            ItemClickListener listener = new ItemClickListener(item);
            if (itemWidth == 0) {
                if (headerView == null) {
                    int width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                    itemWidth = width / columns;
                } else {
                    itemWidth = headerView.getWidth() / columns;
                }
            }
            holder.itemView.getLayoutParams().height = itemWidth;

            if (holder.nameView != null) {
                holder.nameView.setText(item.nickname);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.userid, item.update_avatar_time));

                holder.avatarView.setGuiZuLevel(item.guizhu);
                holder.avatarView.setVipInfo(item.vip_util, item.viplevel);
            }
            if (holder.shouHuView != null) {
                holder.shouHuView.setShouHu(item);
            }
            if (holder.timeView != null) {
                holder.timeView.setText(item.guard_time);
            }
            // A new listener on each bind ties the click to the item now in this recycled holder.
            holder.itemView.setOnClickListener(listener);
        } else {
            // The footer takes the screen width when no header is set, otherwise the header's
            // current width.
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }

            // The flag keeps repeated footer binds from starting several loads for one page.
            if (!loading) {//加载更多
                loading = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected ShouHuViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ShouHuViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_USER;
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(AudioRoomListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setPageSize(int module) {
        this.pageSize = module;
    }

    /**
     * Must be non-zero before users are bound, since it divides the width.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Reports only the user's id to the room listener, and does nothing when no listener is set.
     */
    private class ItemClickListener implements View.OnClickListener {
        private RoomUser item;

        public ItemClickListener(RoomUser item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onUserIdSelected(item.userid);
            }
        }
    }
}
