/*
 * Binds a playlist into a list whose last position may be a loading footer. Each row shows the
 * item's title and singer, plus an animated status icon for items flagged as playing. Tapping a
 * row that is not playing clears the flag on the last bound playing position, flags the tapped
 * item and rebinds both rows; nothing is posted or saved. As in MusicLocalAdapter, reaching the
 * footer asks the load-more listener for the next page once, until setLoadingMore(false) is
 * called.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class MusicPlayAdapter extends AbsDataAdapter<MusicItemViewHolder, MusicPlayItem> {
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private LoadMoreListener loadMoreListener;
    private View headerView;
    private Activity activity;

    private int module = 52;
    private boolean loadingMore = false;
    /**
     * Set only when a playing row is bound. It stays -1 until then, and in that case a tap clears
     * no previous item.
     */
    private int playingPosition = -1;
    private AnimationDrawable playingAnimation;
    private MusicItemViewHolder playingHolder;
    private int count;


    public MusicPlayAdapter(Context context, ArrayList<MusicPlayItem> datas) {
        super(context, datas);
    }


    /**
     * Each start stops and replaces the shared animation, so only the latest bound playing row
     * animates.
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
     * Stops the shared animation only if this holder showed it. A holder recycled for a
     * non-playing row still gets its icon cleared and hidden.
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
    protected MusicItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new MusicItemViewHolder(view);
    }

    @Override
    protected void afterBindViewHolder(MusicItemViewHolder holder, int position) {
        MusicPlayItem item = getItem(position);
        if (item != null) {
            holder.title.setText(item.musicname);
            // Unlike the local list, an empty singer is shown as it is, with no placeholder.
            holder.singer.setText(item.singer);

            if (item.isplaying) {
                startPlayAnimation(position, holder);
            } else {
                stopPlayAnimation(position, holder);
            }

            // The listener captures the item and position of this bind; a later rebind replaces
            // it.
            holder.itemView.setOnClickListener(new ItemClickListener(holder, item, position));

        } else {
            // 最后一个底部
            if (headerView == null) {
                // The footer spans the screen width, or the header's width when a header view is
                // set.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }

            // Makes the footer trigger onLoadMore only once until the flag is reset.
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private MusicItemViewHolder holder;
        private MusicPlayItem item;
        private int index;

        public ItemClickListener(MusicItemViewHolder mHolder, MusicPlayItem mItem, int index) {
            holder = mHolder;
            item = mItem;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (item.isplaying) {
                return;
            }
            // Clears the row remembered from the last playing bind and rebinds it, which stops its
            // animation.
            if (playingPosition >= 0) {
                getItem(playingPosition).isplaying = false;
                notifyItemChanged(playingPosition);
            }
            item.isplaying = true;
            // Rebinding the tapped row starts its animation and moves playingPosition to it.
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item marks the footer position.
        MusicPlayItem item = getItem(position);
        if (item == null) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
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

    public void setCount(int count) {
        this.count = count;
    }

}
