/*
 * Feeds a multi-column clan grid in a RecyclerView, where a null result from getItem marks a
 * trailing load-more footer instead of a clan. getItemViewType and createItemView pick the footer
 * or cell layout from that null test. afterBindViewHolder either sizes and fills a clan cell, or
 * stretches the footer across the row and fires the load-more callback. Cell sizes are computed on
 * the first bound clan and cached, so setSpanCount, and setHeaderView if used, must come before
 * binding starts.
 */
package com.bratetix.commonapp.module.clan.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.clan.ClanTypeView;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class ClanGridAdapter extends AbsDataAdapter<ClanGridViewHolder, JiaZuItem> {
    private LoadMoreListener loadMoreListener;
    private int module = 35;
    /**
     * Latch for the footer: true while a load is pending, so rebinding the footer does not call
     * onLoadMore again until setLoadMore(false) clears it.
     */
    private boolean loadMore = false;
    private View headerView;
    private int spanCount;
    /**
     * itemWidth, spacing and cellWidth use 0 to mean not yet computed; once nonzero they are kept,
     * so a later span count or header width change does not resize cells.
     */
    private int itemWidth;
    private int spacing;
    private int cellWidth;

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private Activity activity;

    public ClanGridAdapter(Context context, ArrayList<JiaZuItem> datas) {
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
        // Any other view type also gets the clan cell layout.
        return LayoutInflater.from(getContext()).inflate(R.layout
                .item_jiazulist_grid, parent, false);
    }

    @Override
    protected void afterBindViewHolder(ClanGridViewHolder holder, int position) {
        JiaZuItem item = getItem(position);
        if (item != null) {
            ItemClickListener clickListener = new ItemClickListener(item);
            // Column width is the available width split evenly: a 1080 px screen with spanCount 3
            // gives 360. A header not yet laid out reports width 0, giving itemWidth 0, so the
            // value is recomputed on the next bind; spanCount must be positive since it is the
            // divisor.
            if (itemWidth == 0) {
                if (headerView == null) {
                    DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getContext());
                    int width = displayMetrics.widthPixels;
                    itemWidth = width / spanCount;
                } else {
                    itemWidth = headerView.getWidth() / spanCount;
                }
            }
            if (spacing == 0) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.clan_gridlist_space);
            }
            if (cellWidth == 0) {
                // Edge columns get three spacings of horizontal padding (two outside, one inside),
                // so the square cover is the column width minus that: itemWidth 360 with spacing
                // 10 gives 330.
                cellWidth = itemWidth - spacing * 3;
            }
            // Column index assumes position 0 sits in the first column; with spanCount 1 every
            // cell takes the first-column padding.
            int pos = position % spanCount;
            if (pos == 0) {
                holder.itemView.setPadding(spacing * 2, spacing, spacing, spacing);
            } else if (pos == spanCount - 1) {
                holder.itemView.setPadding(spacing, spacing, spacing * 2, spacing);
            } else {
                holder.itemView.setPadding(spacing, spacing, spacing, spacing);

            }
            if (holder.coverLayout != null) {
                holder.coverLayout.getLayoutParams().width = cellWidth;
                holder.coverLayout.getLayoutParams().height = cellWidth;
            }

            if (holder.coverImage != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.coverImage, ApiUrls.imgUrl(item.img));
            }
            if (holder.typeView != null) {
                holder.typeView.setType(item);
            }
            if (holder.nameText != null) {
                holder.nameText.setText(item.clanname);
            }
            if (holder.ownerText != null) {
                holder.ownerText.setText(item.nickname);
            }
            if (holder.actorNumText != null) {
                holder.actorNumText.setText(item.actor_num);
            }
            if (holder.memberNumText != null) {
                holder.memberNumText.setText(item.member_num);
            }
            // A new listener per bind captures this row's item, so a recycled view opens the clan
            // it currently shows.
            holder.itemView.setOnClickListener(clickListener);
        } else {//最后的加载更多
            // The footer spans the whole row, using the header's current width or, without a
            // header, the screen width.
            if (headerView == null) {
                DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getContext());
                int width = displayMetrics.widthPixels;
                holder.itemView.getLayoutParams().width = width;
            } else {
                int width = headerView.getWidth();
                holder.itemView.getLayoutParams().width = width;
            }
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

    @Override
    public int getItemViewType(int position) {
        // Must agree with the null test in afterBindViewHolder so footer holders never get clan
        // binding.
        JiaZuItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setSpanCount(int size) {
        spanCount = size;
    }

    private class ItemClickListener implements View.OnClickListener {
        private JiaZuItem item;

        public ItemClickListener(JiaZuItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            // The clan id travels as the CLANID extra to the screen registered as
            // JIAZUDETAILACTIVITY, started from the Activity passed to setActivity.
            intent.putExtra("CLANID", item.clanid);
            ActivityRegistry.createActivity("JIAZUDETAILACTIVITY").start(activity, intent);
        }
    }

}
