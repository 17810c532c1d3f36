/*
 * Binds system-news entries into RecyclerView rows and turns any position whose getItem returns
 * null into a loading footer. getItemViewType and createItemView decide between the footer layout
 * and the item layout. afterBindViewHolder either sizes the footer and fires a load-more request,
 * or fills whichever text fields the holder found. The loading flag stays set after a request
 * until the caller calls setLoading(false). Row clicks start a web activity from the Activity
 * given to setActivity, passing the item's URL with the user token appended.
 */
package com.bratetix.commonapp.module.message.sys.newslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.config.UrlBuilder;

import java.util.ArrayList;

import lib.util.DisplayUtil;

import com.bratetix.commonbase.adapter.AbsDataAdapter;

public class SysNewListAdapter extends AbsDataAdapter<SysNewViewHolder, SysNewItem> {

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Returned by getItemViewType only when moduleType is 55; createItemView falls through to the
     * ordinary item layout for it.
     */
    private static final int TYPE_SPECIAL = 2;//显示类型

    private Activity activity;
    private int headerWidth;
    private View headerView;
    private LoadMoreListener loadMoreListener;

    /**
     * Guards load-more so it fires once per footer bind cycle; nothing resets it here, so the
     * caller must call setLoading(false) when a page arrives or no further requests are made.
     */
    private boolean loading = false;
    /**
     * Compared against 55 in getItemViewType; the default 0 yields TYPE_ITEM for every non-null
     * item.
     */
    private int moduleType = 0;

    public SysNewListAdapter(Context context, ArrayList<SysNewItem> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_FOOTER, including TYPE_SPECIAL, inflates item_sys_list.
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_sys_list, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_sys_list, parent, false);
    }

    @Override
    protected SysNewViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new SysNewViewHolder(view);
    }

    @Override
    protected void afterBindViewHolder(SysNewViewHolder holder, final int position) {
        SysNewItem item = getItem(position);
        if (item == null) {
            if (headerView == null) {
                // The footer is stretched to the screen width, or to the header's width when one
                // is set, so it spans the list instead of wrapping its content.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // Rebinding the footer while scrolling would otherwise request the same page again and
            // again.
            if (!loading) {
                loading = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
            return;
        }

        SysItemClickListener sysItemClickListener = new SysItemClickListener(item);
        // Computed only while still 0, so later binds keep the first width, taken from the screen
        // or the header.
        if (headerWidth == 0) { // 第一次会进来
            if (headerView == null) {
                headerWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                headerWidth = headerView.getWidth();
            }
        }
        holder.titleView.setText(item.title);
        // These views are looked up by id in the holder and may be null if the inflated layout
        // lacks them; titleView alone is used unchecked.
        if (holder.contentView != null) {
            holder.contentView.setText(item.content);
        }
        if (holder.timeView != null) {
            holder.timeView.setText(item.getStrdate());
        }
        if (holder.dateView != null) {
            holder.dateView.setText(item.getStrdate2());
        }
        if (holder.nicknameView != null) {
            holder.nicknameView.setText(item.nickname);
        }
        if (holder.locationView != null) {
            holder.locationView.setText(item.place);
        }
        if (holder.iconsView != null) {
            // Only the item's image is passed; the other cover-icon arguments are fixed at 0 and
            // empty strings.
            holder.iconsView.setCoverIcons(0, "", "", "", item.img);
        }

        // A new listener per bind captures this item, so a recycled row opens the entry it
        // currently shows.
        holder.itemView.setOnClickListener(sysItemClickListener);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        SysNewItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        if (moduleType == 55) {
            return TYPE_SPECIAL;
        }
        return TYPE_ITEM;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    private class SysItemClickListener implements View.OnClickListener {

        private SysNewItem item;

        public SysItemClickListener(SysNewItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            UserCache userCache = UserCache.getInstance().getCache();
            String token = "";
            // Without a valid user an empty token is passed to appendToken.
            if (userCache.validUser()) {
                token = userCache.token;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", UrlBuilder.appendToken(item.getUrl(), token));
            intent.putExtra("TITLE", item.title);

            // Uses the Activity set through setActivity, so that setter must be called before any
            // row can be clicked.
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
        }
    }
}
