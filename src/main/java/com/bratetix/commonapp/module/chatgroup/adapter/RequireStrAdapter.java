/*
 * Binds requirement entries, each with a name, a text and either a picture or a video cover, into
 * one layout. Cover and delete clicks are not handled here. They become ClickRequireCoverEvent
 * posts on the default EventBus carrying the item and its bound position, with isDelete telling
 * the two apart. A null entry is bound as a footer that requests more data once until
 * setLoadingMore(false) clears the flag.
 */
package com.bratetix.commonapp.module.chatgroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.chatgroup.event.ClickRequireCoverEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.RequireStrItem;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class RequireStrAdapter extends AbsDataAdapter<RequireStrViewHolder, RequireStrItem> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 0;
    private int lastType;
    private boolean isLoadingMore = false;
    private LoadMoreListener loadMoreListener;
    private View anchorView;
    private Activity activity;
    private int module = 5;
    private String currentId = "-1";

    public RequireStrAdapter(Context context, ArrayList<RequireStrItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Every view type, footer included, inflates item_require_str_list.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_require_str_list, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    protected void afterBindViewHolder(RequireStrViewHolder holder, int position) {
        // A null entry at this position is bound by the footer branch below.
        RequireStrItem item = getDatas().get(position);
        if (item != null) {
            RequireStrAdapter.RequireClickListener listener = new RequireClickListener(item, position);
            if (holder.nameView != null) {
                holder.nameView.setText(item.name);
            }
            if (holder.contentView != null) {
                holder.contentView.setText(item.content);
            }
            if (holder.coverView != null) {
                // Pictures prefer the mosaicked file over the raw path. With both empty, the
                // upload placeholder shows and the delete icon becomes INVISIBLE, so it keeps its
                // space in the layout.
                if (item.isPic()) {
                    if (StringUtil.isEmptyOrNull(item.mosaicPath) && StringUtil.isEmptyOrNull(item.path)) {
                        holder.coverView.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_pic_bg));
                        // deleteView is used here without a check, so a layout with iv_cover must
                        // also have iv_delete.
                        holder.deleteView.setVisibility(View.INVISIBLE);
                    } else {
                        if (!StringUtil.isEmptyOrNull(item.mosaicPath)) {
                            // Image loading goes through the activity set by setActivity.
                            GlideImageLoader.loadFileImage(activity, holder.coverView, item.mosaicPath);
                        } else {
                            GlideImageLoader.loadFileImage(activity, holder.coverView, item.path);
                        }
                        holder.deleteView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Videos show the placeholder until a cover path exists. With one, an
                    // in-memory bitmap is used if present and not recycled, since drawing a
                    // recycled bitmap fails; otherwise the cover file is loaded.
                    if (StringUtil.isEmptyOrNull(item.videoCoverPath)) {
                        holder.coverView.setImageDrawable(getContext().getDrawable(R.drawable.icon_up_video_bg));
                        holder.deleteView.setVisibility(View.INVISIBLE);
                    } else {
                        if (item.videoBitmap != null && !item.videoBitmap.isRecycled()) {
                            holder.coverView.setImageBitmap(item.videoBitmap);
                        } else {
                            GlideImageLoader.loadFileImage(activity, holder.coverView, item.videoCoverPath);
                        }
                        holder.deleteView.setVisibility(View.VISIBLE);
                    }
                }
                holder.coverView.setOnClickListener(listener);

            }
            if (holder.deleteView != null) {
                holder.deleteView.setOnClickListener(listener);
            }
            // The row itself gets the listener too, but onClick acts only on the cover and delete
            // ids.
            holder.itemView.setOnClickListener(listener);
        } else {
            // footer
            if (anchorView == null) {
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                holder.itemView.getLayoutParams().width = dm.widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = anchorView.getWidth();
            }
            // The flag is set before onLoadMore, so rebinding the footer during a load does not
            // request again.
            if (!isLoadingMore) {
                isLoadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected RequireStrViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new RequireStrViewHolder(itemView);
    }

    private class RequireClickListener implements View.OnClickListener {

        private RequireStrItem item;
        /**
         * Fixed at bind time; after inserts or removals without a rebind, events carry the old
         * index.
         */
        private int position;

        public RequireClickListener(RequireStrItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_cover) {
                postCoverClick(item, position);
            } else if (id == R.id.iv_delete) {
                postDeleteClick(item, position);
            }
        }
    }

    private void postCoverClick(RequireStrItem item, int position) {
        ClickRequireCoverEvent event = new ClickRequireCoverEvent();
        event.position = position;
        event.item = item;
        EventBus.getDefault().post(event);
    }

    private void postDeleteClick(RequireStrItem item, int position) {
        ClickRequireCoverEvent requireCoverEvent = new ClickRequireCoverEvent();
        requireCoverEvent.position = position;
        requireCoverEvent.item = item;
        // Same event type as a cover click; subscribers read isDelete to tell a delete apart.
        requireCoverEvent.isDelete = true;
        EventBus.getDefault().post(requireCoverEvent);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
    }


    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
