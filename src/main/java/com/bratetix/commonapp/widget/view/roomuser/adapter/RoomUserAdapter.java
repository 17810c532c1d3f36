/*
 * Linear-mode adapter that binds each RoomUser to a row showing name, avatar with rank and VIP
 * info, gender, level and user number, and turns a null entry into a loading footer.
 * createItemView picks the layout from the view type and moduleType. afterBindViewHolder fills
 * whichever child views exist, and a click on a row passes the user's fixed id to the
 * AudioRoomListener. Binding the footer requests the next page once, until setLoadingMore(false)
 * resets the guard.
 */
package com.bratetix.commonapp.widget.view.roomuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.user.adapter.UserViewHolder2;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class RoomUserAdapter extends AbsDataAdapter<UserViewHolder2, RoomUser> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private Activity activity;
    /**
     * Read only when an item row is inflated: 20 selects the room-online row layout, and any other
     * value selects the summary layout.
     */
    private int moduleType = 20;
    private int itemHeight;
    private boolean loadingMore = false;
    private LoadMoreListener loadMoreListener;
    private AudioRoomListener itemClickListener;
    private String roomUserId;
    private View emptyView;

    /**
     * Fetched on the first bind that has a number-prefix view, then reused for every later row.
     */
    private TxtCache txtCache;

    public RoomUserAdapter(Context context, ArrayList<RoomUser> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            if (moduleType == 20) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_roomonline, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            }
        }
        // Fallback for any other view type, which getItemViewType never returns.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
    }

    @Override
    protected void afterBindViewHolder(UserViewHolder2 holder, int position) {

        RoomUser item = getItem(position);
        if (item != null) {
            // A new handler on each bind, so a recycled row's click refers to the user now shown
            // in it.
            ItemClickHandler handler = new ItemClickHandler(item);
            // Each child view is checked for null, so a layout that lacks it still binds.
            if (holder.nameView != null) {
                holder.nameView.setText(item.nickname);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.fixUserId(), item.update_avatar_time));
                holder.avatarView.setGuiZuLevel(item.guizhu);
                holder.avatarView.setVipInfo(item.vip_util, item.viplevel);
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(item.gender);
            }


            if (holder.levelView != null) {
                holder.levelView.setLevel(item.fixRichLevel());
            }

            if (holder.usernumberView != null) {
                holder.usernumberView.setText(item.fixUserNumber());
            }
            if (holder.numberPrefixView != null) {
                if (txtCache == null) {
                    txtCache = TxtCache.getCache(App.getApp());
                }
                holder.numberPrefixView.setText(txtCache.usernumber_name);
            }
            holder.itemView.setOnClickListener(handler);
        } else {
            if (emptyView == null) {
                // The footer is sized to the reference view's width, or to the screen width if
                // none was set.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = emptyView.getWidth();
            }
            // Stops repeated binds of the same footer from calling onLoadMore again until the
            // controller clears the flag.
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected UserViewHolder2 createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder2(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setItemClickListener(AudioRoomListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setRoomUserId(String roomUserId) {
        this.roomUserId = roomUserId;
    }

    private class ItemClickHandler implements View.OnClickListener {
        private RoomUser roomUser;

        public ItemClickHandler(RoomUser item) {
            roomUser = item;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after binding still receives clicks.
            if (itemClickListener != null) {
                itemClickListener.onUserIdSelected(roomUser.fixUserId());
            }
        }
    }
}
