/*
 * Adapts RoomUser items into list rows and renders a null item as the loading footer. Rows show
 * the nickname, an avatar loaded through GlideImageLoader and a remaining-days text; clicks report
 * the user id. Binding the footer asks loadMoreListener for more once, until ShouHuListManager
 * resets the flag with setLoading(false) after showing the next page.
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
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class ShouHuListAdapter extends AbsDataAdapter<ShouHuViewHolder, RoomUser> {
    private Activity activity;
    private final static int VIEW_TYPE_LOADING = 0;
    private final static int VIEW_TYPE_USER = 1;
    private LoadMoreListener loadMoreListener;
    private View headerView;
    /**
     * Differs from the grid adapter's default; ShouHuListManager overwrites it through
     * setPageSize.
     */
    private int pageSize = 5;
    private int columns;
    private AudioRoomListener clickListener;
    private int itemWidth;
    private boolean loading = false;

    public ShouHuListAdapter(Context context, ArrayList<RoomUser> datas) {
        super(context, datas);
    }

    /**
     * Unknown view types fall back to the row layout.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == VIEW_TYPE_USER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_mix_shouhu_list, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_mix_shouhu_list, parent, false);
    }

    /**
     * Unlike the grid adapter, rows keep their layout height; only the footer's width is set.
     */
    @Override
    protected void afterBindViewHolder(ShouHuViewHolder holder, int position) {
        RoomUser item = getItem(position);
        if (item != null) {
            ItemClickListener listener = new ItemClickListener(item);

            if (holder.nameView != null) {
                holder.nameView.setText(item.nickname);
            }
            if (holder.avatarImage != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarImage, ApiUrls.avatarUrl(item.userid, item.update_avatar_time));
            }
            if (holder.shouHuView != null) {
                holder.shouHuView.setShouHu(item);
            }
            // The resource string is used as a format with one argument, filled with
            // getGuardLeftDay for this user.
            if (holder.timeView != null) {
                String shengYuTxt = String.format(getContext().getResources().getString(R.string.room_mixuserlist_shouhu_shengyu), item.getGuardLeftDay());
                holder.timeView.setText(shengYuTxt);
            }
            // Set again on each bind because holders are recycled across items.
            holder.itemView.setOnClickListener(listener);
        } else {
            // The footer's width is the screen width without a header, otherwise the header's
            // width at bind time.
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }

            // Prevents a second load from starting while the footer is bound again for the same
            // page.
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

    /**
     * Any null position, not only the last, is typed as the footer.
     */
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
     * Captures the item at bind time and passes only its userid to clickListener when one is set.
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
