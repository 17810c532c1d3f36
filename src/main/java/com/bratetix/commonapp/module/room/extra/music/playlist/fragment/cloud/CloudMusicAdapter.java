/*
 * Binds the cloud music list, in which a null item at a position stands for the loading footer.
 * Binding the footer sizes it and calls the load-more listener once, then stays quiet until the
 * owner calls setLoadingMore(false) after a page arrives. Song rows show a status icon by file
 * state: hidden when the file exists, an animated loading drawable while it downloads, and a
 * download icon otherwise. A row tap posts the item over EventBus or queues its download with
 * MusicDownloadManager.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download.MusicDownloadManager;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

public class CloudMusicAdapter extends AbsDataAdapter<CloudMusicViewHolder, MusicItem> {

    private LoadMoreListener loadMoreListener;
    private int pageOffset;
    /**
     * Gate that stops the footer from asking for a new page on every rebind. It is set on the
     * first request and cleared only through setLoadingMore.
     */
    private boolean loadingMore = false;
    private BaseActivity activity;
    /**
     * Created on the first tap of an existing file and reused for each later post, with only its
     * item replaced.
     */
    private MusicCloudResult cloudResult;
    /**
     * When set, its current width is given to the footer row. When null, the footer uses the
     * screen width.
     */
    private View widthReferenceView;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private int moduleId = 53;

    public CloudMusicAdapter(Context context, ArrayList<MusicItem> datas) {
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
            if (item.isExist()) {
                holder.statusIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.VISIBLE);
                Drawable drawable = holder.statusIcon.getDrawable();
                if (item.isLoading()) {
                    // A recycled holder may already hold the running loading animation, and
                    // reusing it keeps the animation from restarting on each rebind.
                    boolean needNewDrawable = true;
                    if (drawable != null) {
                        if (drawable instanceof AnimationDrawable) {
                            needNewDrawable = false;
                        }
                    }
                    if (needNewDrawable) {
                        drawable = getContext().getResources().getDrawable(R.drawable.al_music_loading);
                    }
                    holder.statusIcon.setImageDrawable(drawable);
                    // The cast holds only because the drawable was either found to be an
                    // AnimationDrawable or loaded from al_music_loading.
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.start();
                } else {
                    // The holder may be recycled from a row that was loading, so its animation is
                    // stopped before the static download icon replaces it.
                    if (drawable != null) {
                        if (drawable instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                            animationDrawable.stop();
                        }
                    }
                    holder.statusIcon.setImageResource(R.drawable.music_cloud_load);
                }
            }
            CloudItemClickListener clickListener = new CloudItemClickListener(holder, item, index);
            holder.itemView.setOnClickListener(clickListener);
        } else {
            // Only footer rows reach here, because getItemViewType sends null items to
            // TYPE_FOOTER.
            if (widthReferenceView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = widthReferenceView.getWidth();
            }
            // The footer can be bound many times while a request is in flight, and this check
            // makes it call onLoadMore only once per page.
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
        // The cast throws ClassCastException if the activity passed in is not a BaseActivity.
        this.activity = (BaseActivity) activity;
    }

    /**
     * Holds the item and bind-time index of one row. A fresh listener is made on each bind so that
     * a recycled view never acts on an old item.
     */
    private class CloudItemClickListener implements View.OnClickListener {

        private CloudMusicViewHolder holder;
        private MusicItem item;
        private int index;

        public CloudItemClickListener(CloudMusicViewHolder holder, MusicItem item, int index) {
            this.holder = holder;
            this.item = item;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                // An existing file is posted as MusicCloudResult, with one reused instance, and a
                // toast is shown. A missing file is marked as loading, its download is started,
                // and only its row is rebound to show the animation.
                if (item.isExist()) {
                    if (cloudResult == null) {
                        cloudResult = new MusicCloudResult();
                    }
                    cloudResult.item = item;
                    EventBus.getDefault().post(cloudResult);
                    if (activity != null) {
                        activity.showToastShort(getContext().getResources().getString(R.string.music_cloud_addstatus));
                    }
                } else {
                    // A second tap while the download is running is ignored, so the same item is
                    // never queued twice.
                    if (!item.isLoading()) {
                        item.setLoading();
                        MusicDownloadManager.getInstance().addDownload(item);
                        // Rebinds just this row so the status icon switches to the loading
                        // animation.
                        notifyItemChanged(index);
                    }
                }
            }

        }
    }

    public void setLoadingMore(boolean b) {
        loadingMore = b;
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

}
