/*
 * Binds AnchorResponse entries, each wrapping an anchor record, into grid cells of a RecyclerView,
 * and treats a null entry as the loading footer. getItemViewType maps null to the footer type.
 * createItemView then inflates either the footer or one of two cell layouts chosen by module, and
 * afterBindViewHolder fills whichever child views that layout contains. Binding the footer calls
 * the load-more listener once, and the loadMore flag stays set until the caller clears it with
 * setLoadMore(false). Clicks on a cell or its follow view open the anchor's info through
 * UserListLoader, using the activity passed to setActivity.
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
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class AnchorGridAdapter extends AbsDataAdapter<UserViewHolder, AnchorResponse> {

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 0;
    private int itemWidth;
    private int itemSpace;
    private int spanCount;
    private boolean extraSpace;
    /**
     * True while a load started from the footer is pending. afterBindViewHolder sets it and only
     * setLoadMore clears it, so a footer that is bound again in the meantime does not request more
     * data.
     */
    private boolean loadMore = false;
    private Activity activity;
    /**
     * Picks the cell layout in createItemView: 44 selects item_befriend_grid, and every other
     * value, including the default 5, selects item_usergrid_sumary.
     */
    private int module = 5;
    private LoadMoreListener loadMoreListener;
    private View headerView;

    public AnchorGridAdapter(Context context, ArrayList<AnchorResponse> mDatas) {
        super(context, mDatas);
    }

    /**
     * Inflating with attachToRoot false applies the parent's layout params but leaves attaching
     * the view to the RecyclerView.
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
        // A null entry stands for the loading footer, which getItemViewType has already given the
        // footer layout; the else branch below binds it.
        AnchorResponse item = getItem(position);
        if (item != null) {
            AnchorClickListener clickListener = new AnchorClickListener(item);
            // Visibility is set on both branches because holders are recycled, so a reused cell
            // must not keep the previous anchor's dot.
            if (isOnline(item.anchor.onlinetime)) {
                holder.onlinePoint.setVisibility(View.VISIBLE);
            } else {
                holder.onlinePoint.setVisibility(View.GONE);
            }
            // Each view is null-checked because UserViewHolder looks up every id in whichever
            // layout was inflated, and an id missing from that layout leaves its field null.
            if (holder.nameText != null) {
                holder.nameText.setText(item.anchor.nickname);
            }
            if (holder.avatarImage != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarImage, ApiUrls.avatarUrl(item.anchor.id, item.anchor.update_avatar_time));
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.anchor.id, item.anchor.update_avatar_time));
                holder.avatarView.setGuiZuLevel(item.anchor.guizhu);
                holder.avatarView.setVipInfo(item.anchor.vip_util, item.anchor.viplevel);
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(item.anchor.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(item.anchor.rank_id);
            }
            if (holder.anchorLevelView != null) {
                holder.anchorLevelView.setLevel(item.anchor.anchor_rank_id);
            }
            // The follow view shares the cell's listener, so tapping it also opens the anchor's
            // info.
            if (holder.followView != null) {
                holder.followView.setData(item.anchor.isFollow());
                holder.followView.setOnClickListener(clickListener);
            }
            if (holder.summaryView != null) {
                holder.summaryView.setSummary(item.anchor.summary);
            }
            if (holder.distanceText != null) {
                // The distance is put into the befriend_distanceformat string resource with
                // String.format, using the default locale.
                holder.distanceText.setText(String.format(getContext().getResources().getString(R.string.befriend_distanceformat), item.anchor.distance));
            }
            if (holder.onlineTimeText != null) {
                holder.onlineTimeText.setText(item.getFormatVisitTime());
            }
            holder.itemView.setOnClickListener(clickListener);
        } else {//加载数据中显示的itemView
            // Sets the footer's width to the header's current width, or to the full screen width
            // when no header has been set.
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // Only the first footer bind after loadMore was cleared reaches onLoadMore; with no
            // listener set, the flag is still raised.
            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    private class AnchorClickListener implements View.OnClickListener {
        private AnchorResponse item;

        public AnchorClickListener(AnchorResponse item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The iv_status case falls through to default, so every click, on the cell or on its
            // follow view, calls UserListLoader.openAnchorInfo.
            switch (v.getId()) {
                case R.id.iv_status:
                default:
                    UserListLoader.openAnchorInfo(activity, item);
            }

        }
    }


    // online within the last 12 hours
    public boolean isOnline(String time1) {
        // time1 is read as epoch seconds and scaled to milliseconds. For a value exactly 43,200 s
        // before now, the gap is 720 whole minutes and the result is true, while a gap of 721
        // minutes gives false.
        long onlineTime = Long.valueOf(time1) * 1000;
        int MINUTES = (int) ((System.currentTimeMillis() - onlineTime) / (1000 * 60));
        if (MINUTES <= 12 * 60) {
            return true;
        }
        return false;
    }

    /**
     * The null footer entry gets type 0 and real entries get type 1, which decides the layout
     * inflated in createItemView.
     */
    @Override
    public int getItemViewType(int position) {
        AnchorResponse item = getItem(position);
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
}
