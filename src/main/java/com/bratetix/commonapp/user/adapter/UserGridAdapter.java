/*
 * Binds User records into square grid cells of a RecyclerView and treats a null entry as the
 * loading footer. On every bind, layoutItem sizes the cell from the header's width, two dimension
 * resources and spanCount. Because of that, setHeaderView and a non-zero setSpanCount must come
 * before the first bind. afterBindViewHolder then fills whichever child views the inflated layout
 * holds, or, for the footer, widens it and calls the load-more listener once. Clicks open the
 * user's info through UserListLoader with the activity from setActivity.
 */
package com.bratetix.commonapp.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class UserGridAdapter extends AbsDataAdapter<UserViewHolder, User> {

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 0;
    private int itemWidth;
    private int itemSpace;
    private int spanCount;
    /**
     * Pixel value of befriend_list_grid_item_space_extra, reloaded by each layoutItem call.
     */
    private int extraSpace;
    /**
     * Raised when the footer requests more data; only setLoadMore clears it, so repeated footer
     * binds call onLoadMore once per load.
     */
    private boolean loadMore = false;
    private Activity activity;
    /**
     * 44 selects item_befriend_grid for cells; any other value, including the default 5, selects
     * item_usergrid_sumary.
     */
    private int module = 5;
    private LoadMoreListener loadMoreListener;
    private View headerView;
    private boolean loaded;

    public UserGridAdapter(Context context, ArrayList<User> mDatas) {
        super(context, mDatas);
    }

    /**
     * Returns true only when the text parses to exactly 1. "1" gives true, while "2" or "abc" give
     * false. Null also gives false, because Integer.valueOf throws NumberFormatException for it,
     * the catch swallows it and -1 remains.
     */
    private boolean isPass3(String idpass3) {
        int pass3Value = -1;
        try {
            pass3Value = Integer.valueOf(idpass3);
        } catch (NumberFormatException e) {
        }

        if (pass3Value == 1) {
            return true;
        }
        return false;
    }

    /**
     * The footer type gets the grid loading footer, and cell layouts are chosen by module.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_grid_loading_footer, parent, false);
        } else if (viewType == VIEW_TYPE_ITEM) {
            if (module == 44) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_befriend_grid, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_usergrid_sumary, parent, false);
            }
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_usergrid_sumary, parent, false);
        }
    }

    @Override
    protected UserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(UserViewHolder holder, int position) {

        User item = getItem(position);
        // layoutItem runs before the null check, so the footer is also sized as a square first;
        // the else branch then overwrites its width.
        layoutItem(holder.itemView);
        if (item != null) {
            UserGridClickListener clickListener = new UserGridClickListener(item);
            if (holder.onlinePoint != null) {
                // INVISIBLE keeps the dot's space in the layout. Setting both states matters
                // because holders are recycled.
                if (isOnline(item.onlinetime)) {
                    holder.onlinePoint.setVisibility(View.VISIBLE);
                } else {
                    holder.onlinePoint.setVisibility(View.INVISIBLE);
                }
            }
            if (holder.onlineText != null) {
                if (isOnline(item.onlinetime)) {
                    holder.onlineText.setVisibility(View.VISIBLE);
                } else {
                    holder.onlineText.setVisibility(View.INVISIBLE);
                }
            }
            if (holder.vipIcon != null) {
                // The icon follows isPass3, so only a pass3 value that parses to 1 shows it.
                if (isPass3(item.pass3)) {
                    holder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.vipIcon.setVisibility(View.INVISIBLE);
                }
            }
            if (holder.nameText != null) {
                holder.nameText.setText(item.nickname);
            }
            if (holder.avatarImage != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarImage, ApiUrls.avatarUrl(item.id, item.update_avatar_time));
            }

            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.id, item.update_avatar_time));
                holder.avatarView.setGuiZuLevel(item.guizhu);
                holder.avatarView.setVipInfo(item.vip_util, item.viplevel);
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(item.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(item.rank_id);
            }
            if (holder.anchorLevelView != null) {
                holder.anchorLevelView.setLevel(item.anchor_rank_id);
            }
            if (holder.followView != null) {
                holder.followView.setData(item.isFollow());
                holder.followView.setOnClickListener(clickListener);
            }
            if (holder.summaryView != null) {
                holder.summaryView.setSummary(item.summary);
            }
            if (holder.distanceText != null) {
                holder.distanceText.setText(String.format(getContext().getResources().getString(R.string.befriend_distanceformat), item.distance));
            }
            if (holder.onlineTimeText != null) {
                // Uses getFormatOnlineTime, where the anchor adapters use getFormatVisitTime.
                holder.onlineTimeText.setText(item.getFormatOnlineTime());
            }
            if (holder.voiceIcon != null) {
                // StringUtil.isEmptyOrNull treats a null radio_intro like an empty one, so both
                // hide the voice icon.
                if (!StringUtil.isEmptyOrNull(item.radio_intro)) {
                    holder.voiceIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.voiceIcon.setVisibility(View.INVISIBLE);
                }
            }
            holder.itemView.setOnClickListener(clickListener);
        } else {//加载数据中显示的itemView
            // Sets the footer's width to the header's width, or to the screen width when no header
            // is set.
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    private class UserGridClickListener implements View.OnClickListener {
        private User item;

        public UserGridClickListener(User item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_status:
                default:
                    // Both the iv_status case and default reach here, so every click opens the
                    // user's info.
                    UserListLoader.openUserInfo(activity, item);
            }

        }
    }


    // online within the last 12 hours
    public boolean isOnline(String time1) {
        // Epoch seconds become milliseconds; the gap is truncated to whole minutes, so 720 minutes
        // and 59 seconds still count as online.
        long onlineTime = Long.valueOf(time1) * 1000;
        int MINUTES = (int) ((System.currentTimeMillis() - onlineTime) / (1000 * 60));
        if (MINUTES <= 12 * 60) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        User item = getItem(position);
        if (item == null) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }


    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }


    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    // sizes each cell as a square from the header width and span count
    private void layoutItem(View itemView) {
        // Resources are read again on each bind. With itemSpace 10 px, extraSpace 20 px, a header
        // 1080 px wide and spanCount 3, the header gets 15 px side padding. itemWidth is then
        // (1080 - 40 + 10) / 3 = 350, giving 350x350 cells with 5 px side padding and 10 px top
        // padding.
        itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.befriend_list_grid_item_space);
        extraSpace = getContext().getResources().getDimensionPixelSize(R.dimen.befriend_list_grid_item_space_extra);
        headerView.setPadding(extraSpace - itemSpace / 2, 0, extraSpace - itemSpace / 2, 0);
        // headerView.getWidth() is 0 until the header has been laid out, so the width is
        // meaningful only after that layout pass.
        itemWidth = (headerView.getWidth() - extraSpace * 2 + itemSpace) / spanCount;

        itemView.getLayoutParams().width = itemWidth;
        itemView.getLayoutParams().height = itemWidth;
        itemView.setPadding(itemSpace / 2, itemSpace, itemSpace / 2, 0);
    }
}
