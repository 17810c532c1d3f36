/*
 * Binds advertisement items to list rows whose layout is chosen by the module code, and turns taps
 * into follow or unfollow requests or a user-click callback. The base adapter supplies the data
 * and calls createItemView, createViewHolder and afterBindViewHolder. Each bind fills only the
 * child views present in the inflated layout and attaches one click handler per item. setActivity
 * must run before any follow tap, because the user manager is built lazily from that activity.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class AdvListAdapter extends AbsDataAdapter<AdvViewHolder, LQAdvItem> {
    private Activity activity;
    private View headerView;
    private LoadMoreListener loadMoreListener;
    private AdvRoomListener listener;
    /**
     * Style selector read by createItemView and the click handler: 32 inflates the live-room row,
     * 31 the my-ad row, and any other value falls back to the base class view.
     */
    private int module = 0;// 模块来区分样式
    private boolean loadMore = false;// 是否需要加载更多
    private int size;// 最多显示多少个
    private UserRemoteManager userManager;

    public AdvListAdapter(Context context, ArrayList<LQAdvItem> datas) {
        super(context, datas);
    }

    /**
     * An isfollow of exactly "1" sends an unfollow; any other value, null included, sends a follow
     * with source "1". The activity must be set and must be a BaseActivity, or getApplication or
     * the cast throws.
     */
    private void followUser(String isfollow, String userid) {
        if (userManager == null) {
            userManager = new UserRemoteManager(activity.getApplication());
        }
        if ("1".equals(isfollow)) {
            userManager.unfollowUser((BaseActivity) activity, userid);
        } else {
            userManager.followUserBySource((BaseActivity) activity, userid, "1");
        }
    }

    // 32：直播间样式，31：我的广告样式
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view;
        if (module == 32) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_lqadv, parent, false);
        } else if (module == 31) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_lqadv, parent, false);
        } else {
            view = super.createItemView(parent, viewType);
        }
        return view;
    }

    @Override
    protected void afterBindViewHolder(AdvViewHolder holder, int position) {
        LQAdvItem item = getItem(position);
        // A null item ends the bind early, so none of the views or listeners below are updated for
        // this row.
        if (item == null) {
            return;
        }

        User user = item.receiver;
        // Receiver fields are bound only when a receiver exists. Each view is null-checked because
        // findViewById leaves a field null when the layout lacks that id.
        if (user != null) {
            if (holder.followView != null) {
                holder.followView.setData(user.isFollow());
            }
            if (holder.nameView != null) {
                holder.nameView.setText(user.nickname);
            }
            if (holder.avatarView != null) {
                // With no avatar path but a known id, the URL is built from the id; for example,
                // avatar null and id "1001" give avatarUrl("1001", "").
                if (StringUtil.isEmptyOrNull(user.avatar) && !StringUtil.isEmptyOrNull(user.id)) {
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, ""));
                } else {
                    holder.avatarView.setAvatarUrl(ApiUrls.imgUrl(user.avatar));
                }
                holder.avatarView.setGuiZuLevel("");
                holder.avatarView.setVipInfo("", "");
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(user.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(user.rank_id);
            }
            if (holder.desView != null) {
                String follow_num = user.follow_num;
                String fans_num = user.fans_num;
                // Missing counts show as "0": follow_num "" and fans_num "12" format as "0", a run
                // of spaces, then "12".
                if (StringUtil.isEmptyOrNull(follow_num)) {
                    follow_num = "0";
                }
                if (StringUtil.isEmptyOrNull(fans_num)) {
                    fans_num = "0";
                }
                holder.desView.setText(String.format(getContext().getResources().getString(R.string.lqadv_item_room_des), follow_num, "       ", fans_num));
            }
        }


        // Each bind creates a listener holding this item, so a tap acts on the data the row
        // currently shows.
        AdvItemClickListener clickListener = new AdvItemClickListener(item);

        if (holder.coverView != null) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.coverView, ApiUrls.imgUrl(item.img));
        }
        if (holder.titleView != null) {
            holder.titleView.setText(item.topmsg);
        }
        if (holder.timeView != null) {
            holder.timeView.setText(String.format(getContext().getResources().getString(R.string.lqadv_item_timeformat), item.starttime, item.endtime));
        }
        if (holder.manageView != null) {
            holder.manageView.setOnClickListener(clickListener);
        }
        if (holder.followView != null) {
            // With no receiver the follow listener is cleared, so onClick never reads the fields
            // of a null receiver.
            holder.followView.setOnClickListener(user != null ? clickListener : null);
        }
        holder.itemView.setOnClickListener(clickListener);
    }


    @Override
    protected AdvViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new AdvViewHolder(itemView);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setListener(AdvRoomListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View view) {
        this.headerView = view;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setSize(int size) {
        this.size = size;
    }

    private class AdvItemClickListener implements View.OnClickListener {

        private LQAdvItem item;

        public AdvItemClickListener(LQAdvItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Dispatch is by view id: follow toggles following, manage does nothing, and any other
            // view reports the receiver id only in module 32 with a listener set.
            int id = v.getId();
            if (id == R.id.tv_follow) {
                followUser(item.receiver.is_follow, item.receiver.id);
            } else if (id != R.id.tv_manage) {
                if (module == 32) {
                    if (listener != null && item.receiver != null) {
                        listener.onUserClick(item.receiver.id);
                    }
                }
            }
        }
    }


    /**
     * Empty default; callers override onUserClick to handle a row tap.
     */
    public static class AdvRoomListener {
        public void onUserClick(String userid) {
        }
    }
}
