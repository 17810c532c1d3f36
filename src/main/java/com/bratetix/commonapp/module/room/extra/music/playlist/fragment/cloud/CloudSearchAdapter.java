/*
 * Binds the cloud search results list in the same footer scheme as CloudMusicAdapter. A null item
 * marks the loading footer, and binding it stretches it to the screen width, or to a reference
 * view's width, then calls the load-more listener once. Song rows bind only the name and singer
 * and get a fresh click listener on each bind. The owner must call setLoadingMore(false) after
 * each page so the footer can ask for the next one.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class CloudSearchAdapter extends AbsDataAdapter<CloudMusicViewHolder, MusicItem> {

    private LoadMoreListener loadMoreListener;
    private int moduleId = 53;
    private Activity activity;
    private int pageSize;
    private View widthReferenceView;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Set when the footer triggers a load and cleared only through setLoadingMore, so repeated
     * footer binds do not send repeated requests.
     */
    private boolean loadingMore = false;

    public CloudSearchAdapter(Context context, ArrayList<MusicItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Any view type other than the two constants falls back to the song row layout.
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_music_cloudlist, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_music_cloudlist, parent, false);
        }
    }

    @Override
    protected void afterBindViewHolder(CloudMusicViewHolder holder, int index) {
        MusicItem item = getItem(index);
        if (item != null) {
            holder.musicName.setText(item.name);
            holder.singerName.setText(item.singer);
            CloudSearchItemClickListener clickListener = new CloudSearchItemClickListener(holder, item, index);
            holder.itemView.setOnClickListener(clickListener);
        } else {
            // Only footer rows reach here. Without a reference view the footer takes the full
            // screen width.
            if (widthReferenceView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = widthReferenceView.getWidth();
            }
            // The footer may be rebound while a page is in flight, and this check lets onLoadMore
            // fire once until the flag is reset.
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        MusicItem item = getItem(position);
        // A null entry in the data list marks the footer position.
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    protected CloudMusicViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new CloudMusicViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadingMore(boolean b) {
        loadingMore = b;
    }

    private class CloudSearchItemClickListener implements View.OnClickListener {

        private CloudMusicViewHolder holder;
        private MusicItem item;
        private int index;

        public CloudSearchItemClickListener(CloudMusicViewHolder holder, MusicItem item, int index) {
            this.holder = holder;
            this.item = item;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setWidthReferenceView(View widthReferenceView) {
        this.widthReferenceView = widthReferenceView;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
