/*
 * Shows DynamicItem entries split into two sections by isVideoTopUsing, each with its own header
 * and row layout. The same test picks the section type, the header key and the row view type, so
 * headers and rows stay in step. Each bound row gets a click listener holding its item: the buy
 * button opens a buy screen, and a tap on the row opens a detail screen only for items in use.
 * Screens start from the Activity given to setActivity.
 */
package com.bratetix.commonapp.videotop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsGroupDataAdapter;

import java.util.ArrayList;

public class VideoTopGroupAdapter extends AbsGroupDataAdapter<VideoTopGroupHolder, VideoTopHolder, DynamicItem> {
    private Activity activity;
    private DynamicManager dynamicListHelper;
    private LoadMoreListener listLoadMoreListener;
    private View headerView;

    private int module = 8;
    private boolean loadMore = false;

    /**
     * Both values serve as group header types and as row view types.
     */
    public static final int TYPE_USING = 0x0;//使用中
    public static final int TYPE_NOUSING = 0x1;//未使用

    public VideoTopGroupAdapter(Context context, ArrayList<DynamicItem> datas) {
        super(context, datas);
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        View view = null;
        // Any type other than TYPE_NOUSING gets the in-use layout.
        if (viewType == TYPE_NOUSING) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_head_nousing, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_head_using, parent, false);
        }
        return view;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_NOUSING) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_nousing, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_using, parent, false);
        }
        return view;
    }

    @Override
    public void onBindHeaderViewHolder(VideoTopGroupHolder holder, int position) {

    }

    @Override
    protected void afterBindViewHolder(VideoTopHolder holder, int position) {
        // A null item leaves the holder untouched: no image, text or listeners are set.
        DynamicItem item = getItem(position);
        if (item != null) {
            // One listener per bind, shared by the buy button and the whole row; onClick tells
            // them apart by view id.
            VideoTopClickListener clickListener = new VideoTopClickListener(item);
            // Each view is checked because findViewById returns null when the inflated layout
            // lacks that id.
            if (holder.coverView != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.coverView, ApiUrls.imgUrl(item.getVideoCover()));
            }
            if (holder.titleView != null) {
                holder.titleView.setText(item.content);
            }
            if (holder.desView != null) {
                // The format string receives view_num, a two-space separator and like_num in that
                // order; with view_num 120 and like_num 5 the arguments are 120, "  ", 5.
                holder.desView.setText(String.format(getContext().getResources().getString(R.string.videotop_item_desformat), item.view_num, "  ", item.like_num));
            }
            if (holder.buyView != null) {
                holder.buyView.setOnClickListener(clickListener);
            }
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected VideoTopGroupHolder createGroupHolder(ViewGroup parent, View convertView, int viewType) {
        return new VideoTopGroupHolder(convertView);
    }

    @Override
    protected VideoTopHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new VideoTopHolder(convertView);
    }

    @Override
    public int getGroupItemType(int position) {
        // Unlike afterBindViewHolder there is no null check, so an item must exist at every
        // position asked about.
        DynamicItem item = getItem(position);
        if (item.isVideoTopUsing()) {
            return TYPE_USING;
        }
        return TYPE_NOUSING;
    }

    @Override
    public String getHeaderString(int position) {
        DynamicItem item = getItem(position);
        // The key is only "true" or "false", matching the two header types.
        return String.valueOf(item.isVideoTopUsing());
    }

    @Override
    public int getItemViewType(int position) {
        DynamicItem item = getItem(position);
        if (item.isVideoTopUsing()) {
            return TYPE_USING;
        }
        return TYPE_NOUSING;
    }

    /**
     * Used by the click listener to start screens, so it must be set before any row is tapped.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDynamicListHelper(DynamicManager dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setHeadView(View view) {
        headerView = view;
    }

    public void setModule(int module) {
        this.module = module;
    }

    private class VideoTopClickListener implements View.OnClickListener {
        /**
         * Captured at bind time, so a click acts on the item the row showed when it was last
         * bound.
         */
        private DynamicItem item;

        public VideoTopClickListener(DynamicItem mItem) {
            item = mItem;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_buy) {
                Intent intent = new Intent();
                // The item travels under the "DYNAMIC" extra, which compiles only because
                // DynamicItem is a type putExtra accepts.
                intent.putExtra("DYNAMIC", item);
                ActivityRegistry.createActivity("VIDEOTOPBUYACTIVITY").start(activity, intent);
            } else {
                // A row tap on an item not in use does nothing.
                if (item.isVideoTopUsing()) {
                    Intent intent = new Intent();
                    intent.putExtra("DYNAMIC", item);
                    ActivityRegistry.createActivity("VIDEOTOPDETAILACTIVITY").start(activity, intent);
                }
            }
        }
    }

}
