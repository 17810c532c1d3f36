/*
 * Binds RoomUser entries into a RecyclerView of user rows, with a null entry acting as a loading
 * footer that inflates its own layout. Each user row gets its name, avatar, rank icons and number
 * filled in, plus a click listener that passes the user id to the AudioRoomListener. Binding the
 * footer sizes it and asks the LoadMoreListener for another page once, until setLoadingMore(false)
 * resets the latch. getItemViewType and createItemView agree on the two view types, and any other
 * type falls back to the user row layout.
 */
package com.bratetix.commonapp.widget.view.roomguizu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class GuiZuUserAdapter extends AbsDataAdapter<GuiZuUserViewHolder, RoomUser> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;

    private LoadMoreListener loadMoreListener;
    private int pageSize = 24;
    private boolean loadingMore = false;
    private View footerView;
    private Activity activity;
    private int itemHeight;
    private TxtCache txtCache;
    private AudioRoomListener clickListener;


    public GuiZuUserAdapter(Context context, ArrayList<RoomUser> items) {
        super(context, items);

    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {

        // Each view type inflates its own layout without attaching it to parent, since
        // RecyclerView attaches the returned view itself.
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_room_guizulist, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_room_guizulist, parent, false);
        }
    }

    /**
     * Holds the row's RoomUser so a click reports that user's id. The listener field is read at
     * click time, so one set later still applies, and a null listener ignores the click.
     */
    private class ItemClickListener implements View.OnClickListener {

        private RoomUser roomUser;

        public ItemClickListener(RoomUser item) {
            this.roomUser = item;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onUserIdSelected(roomUser.userid);
            }
        }
    }

    @Override
    protected void afterBindViewHolder(GuiZuUserViewHolder holder, int position) {
        RoomUser item = getItem(position);
        if (item != null) {


            ItemClickListener itemClickListener = new ItemClickListener(item);
            // Every holder field is null-checked because findViewById leaves a field null when the
            // inflated layout lacks that id.
            if (holder.nameText != null) {
                holder.nameText.setText(item.nickname);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.userid, item.update_avatar_time));
                holder.avatarView.setGuiZuLevel(item.guizhu);
                holder.avatarView.setVipInfo(item.vip_util, item.viplevel);
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(null);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(item.richlevel);
            }
            if (holder.guiZuIcon != null) {
                holder.guiZuIcon.setGuiZuLevel(item.guizhu);
            }

            if (holder.numberText != null) {
                holder.numberText.setText(item.usernumber);
            }

            // The TxtCache is fetched from the application context on the first row that shows the
            // prefix and then reused for every later bind.
            if (holder.haoMaPrefixText != null) {
                if (txtCache == null) {
                    txtCache = TxtCache.getCache(App.getApp());
                }
                holder.haoMaPrefixText.setText(txtCache.usernumber_name);
            }

            // A new listener is attached on each bind, replacing the one left by the item this
            // recycled view showed before.
            holder.itemView.setOnClickListener(itemClickListener);
        } else {
            // a null item is the loading footer
            if (footerView == null) {
                // Footer width follows the footerView when one was set, otherwise the full screen
                // width in pixels.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = footerView.getWidth();
            }
            // Only the first footer bind after a reset calls onLoadMore; later binds while the
            // flag is true do nothing.
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }


    }


    @Override
    protected GuiZuUserViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new GuiZuUserViewHolder(view);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    @Override
    public int getItemViewType(int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(AudioRoomListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
