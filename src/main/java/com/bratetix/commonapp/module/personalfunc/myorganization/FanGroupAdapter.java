/*
 * Binds fan group entries to RecyclerView rows, treating each null entry in the shared data list
 * as a loading footer rather than an item. getItemViewType picks the layout from whether the entry
 * is null, and createItemView inflates it. afterBindViewHolder fills item rows; for a footer it
 * fires the load-more listener once, until the owner calls setLoadingMore(false) after the next
 * page arrives. Row padding comes from the container width and two dimension resources, all cached
 * in fields on first bind. Clicks on the renew button open a registry activity for the row's room
 * number, using the activity given to setActivity.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class FanGroupAdapter extends AbsDataAdapter<FanGroupViewHolder, FanGroupItem> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Owned jointly with the list manager: set here on the first footer bind and cleared only
     * through setLoadingMore once new data has been shown.
     */
    private boolean loadingMore = false;
    private LoadMoreListener loadMoreListener;
    private View containerView;
    private int containerWidth;
    private int itemWidth;
    private int itemSpace;
    private int itemSpaceExtra;

    private TxtCache txtCache;

    private Activity activity;
    private int moduleId = 0;

    public FanGroupAdapter(Context context, ArrayList<FanGroupItem> datas) {
        super(context, datas);
    }

    @Override
    public android.view.View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_my_fan_group_list, parent, false);
        }
    }

    @Override
    protected void afterBindViewHolder(FanGroupViewHolder holder, int position) {
        FanGroupItem item = getItem(position);
        if (item != null) {
            RenewClickListener renewClickListener=new RenewClickListener(item);
            // The width is cached once it is non-zero; if the container has not been laid out yet
            // its width is 0, so this check runs again on the next bind.
            if (containerWidth == 0) {
                if (containerView == null) {
                    containerWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                } else {
                    containerWidth = containerView.getWidth();
                }

            }
            if (itemSpace == 0) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space_extra);
            }
            // Computed once from the cached values, e.g. a 1080 px container with a space of 20
            // and an extra of 10 gives 1080 - 20 - 40 = 1020.
            if (itemWidth == 0) {
                itemWidth = containerWidth - itemSpaceExtra * 2 - itemSpace * 2;
            }

            // The sides get the space plus the extra, while the top and bottom get only the space,
            // matching the amounts subtracted for itemWidth.
            holder.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, itemSpace + itemSpaceExtra, itemSpace);

            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarView, ApiUrls.imgUrl(item.avatar));
            holder.nameView.setText(item.name);
            holder.desView.setText(item.vaild);
            holder.renewView.setOnClickListener(renewClickListener);
            // The same listener is set on the whole row, but onClick acts only for the renew
            // view's id, so a tap elsewhere on the row does nothing.
            holder.itemView.setOnClickListener(renewClickListener);

        } else {
            if (containerView == null) {
                // A footer row is stretched to the full container width, or the screen width when
                // no container was given.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = containerView.getWidth();
            }

            // Only the first bind of the footer requests the next page; later rebinds of the
            // footer wait until loadingMore is reset.
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected FanGroupViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new FanGroupViewHolder(itemView);
    }

    public void setActivity(Activity act) {
        activity = act;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries mark the footer slot, which the list manager appends after a full page.
        FanGroupItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setContainerView(View container) {
        containerView = container;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * A new listener is made on each bind, so it captures the item bound at that moment.
     */
    private class RenewClickListener implements View.OnClickListener {
        private FanGroupItem item;

        public RenewClickListener(FanGroupItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int vid=v.getId();
            if(vid==R.id.tv_renew){
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", item.roomnumber);
                // Depends on setActivity having been called; the list manager does this in init.
                ActivityRegistry.createActivity("KAISHOUHUACTIVITY").startActivity(activity, intent);
            }
        }
    }

}
