/*
 * Binds the locally stored playlist into a list whose last position may be a loading footer, and
 * drives play selection from row taps. Binding shows the title and singer, starts or stops the
 * animated status icon from each item's isplaying flag, and attaches one click listener per row. A
 * tap on the row clears the previously playing item, marks the tapped one as playing, posts the
 * shared MusicLocalSelectData on the EventBus and saves the whole list to MusicPlayCache. A tap on
 * the more button instead posts the shared MusicLocalShowMore with the row's item and index.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog.MusicLocalShowMore;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MusicLocalAdapter extends AbsDataAdapter<MusicItemViewHolder, MusicPlayItem> {
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private LoadMoreListener loadMoreListener;
    private View headerView;
    private Activity activity;
    private MusicLocalShowMore showMoreDialog;

    private int module = 52;
    private boolean loadingMore = false;
    /**
     * Position of the row last bound as playing. It stays -1 until such a row is bound, and while
     * it is -1 the click handler searches the list instead.
     */
    private int playingPosition = -1;
    private AnimationDrawable playingAnimation;
    private MusicItemViewHolder playingHolder;
    private MusicLocalSelectData selectData;


    public MusicLocalAdapter(Context context, ArrayList<MusicPlayItem> datas) {
        super(context, datas);
    }


    /**
     * Loads a fresh animation drawable each time and stops the previous one, so only the most
     * recently bound playing row keeps animating. playingHolder remembers which holder shows it.
     */
    private void startPlayAnimation(int position, MusicItemViewHolder holder) {
        playingPosition = position;

        if (playingAnimation != null) {
            playingAnimation.stop();
            playingAnimation = null;
        }
        if (playingAnimation == null) {
            playingAnimation = (AnimationDrawable) getContext().getDrawable(R.drawable.al_music_status);
        }
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.statusIcon.setImageDrawable(playingAnimation);
        playingAnimation.start();
        playingHolder = holder;
    }

    /**
     * Stops the shared animation only when this holder is the one showing it, because a recycled
     * holder that once animated may now bind a non-playing row. The icon is cleared and hidden
     * either way.
     */
    private void stopPlayAnimation(int position, MusicItemViewHolder holder) {
        if (holder == playingHolder) {
            if (playingAnimation != null) {
                playingAnimation.stop();
            }
        }
        holder.statusIcon.setImageDrawable(null);
        holder.statusIcon.setVisibility(View.INVISIBLE);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == VIEW_TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_music_playlist, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_music_playlist, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item marks the footer position, so the footer and the rows get different layouts.
        MusicPlayItem item = getItem(position);
        if (item == null) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    protected MusicItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new MusicItemViewHolder(view);
    }

    @Override
    protected void afterBindViewHolder(MusicItemViewHolder holder, int position) {

        MusicPlayItem item = getItem(position);
        if (item != null) {
            holder.title.setText(item.musicname);
            // Writes the fallback text into the item itself, so later binds and any cache save
            // keep the placeholder singer.
            if (StringUtil.isEmptyOrNull(item.singer)) {
                item.singer =  getContext().getResources().getString(R.string.music_share_singer_unknown);
            }
            holder.singer.setText(item.singer);

            if (item.isplaying) {
                startPlayAnimation(position, holder);
            } else {
                stopPlayAnimation(position, holder);
            }

            MusicLocalClickListener listener = new MusicLocalClickListener(holder, item, position);
            holder.itemView.setOnClickListener(listener);
            holder.moreButton.setOnClickListener(listener);

        } else {
            // 最后一个底部
            if (headerView == null) {
                // The footer spans the screen width, or the header's width when a header view is
                // set.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }

            // Requests the next page only once. Further footer binds do nothing until the owner
            // calls setLoadingMore(false).
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    private class MusicLocalClickListener implements View.OnClickListener {
        private MusicItemViewHolder holder;
        private MusicPlayItem item;
        private int index;

        public MusicLocalClickListener(MusicItemViewHolder mHolder, MusicPlayItem mItem, int index) {
            holder = mHolder;
            item = mItem;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_more) {
                if (showMoreDialog == null) {
                    showMoreDialog = new MusicLocalShowMore();
                }
                showMoreDialog.index = index;
                showMoreDialog.item = item;
                EventBus.getDefault().post(showMoreDialog);
                return;
            }


            if (item.isplaying) {
                return;
            }
            // If no playing row has been bound yet, the last item in the list flagged isplaying is
            // taken as the current one.
            if (playingPosition < 0) {
                for (int i = 0; i < getItemCount(); i++) {
                    MusicPlayItem playing = getItem(i);
                    if (playing != null && playing.isplaying) {
                        playingPosition = i;
                    }
                }
            }
            if (playingPosition >= 0) {
                // Clears the previous item's flag and rebinds that row, so its animation stops
                // before the tapped row is marked.
                getItem(playingPosition).isplaying = false;
                notifyItemChanged(playingPosition);
            }
            item.isplaying = true;
            item.ispause = false;
            notifyItemChanged(index);
            // A single MusicLocalSelectData instance is reused for every post, so each tap
            // overwrites the fields that subscribers see.
            if (selectData == null) {
                selectData = new MusicLocalSelectData();
            }
            selectData.item = item;
            selectData.index = index;
            EventBus.getDefault().post(selectData);
            // Saving the whole list keeps the new isplaying and ispause flags when the list is
            // next read from MusicPlayCache.
            MusicPlayCache.saveCache(App.getApp(), getDatas());
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadmorelistener) {
        this.loadMoreListener = loadmorelistener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }


    public void setModule(int module) {
        this.module = module;
    }

}
