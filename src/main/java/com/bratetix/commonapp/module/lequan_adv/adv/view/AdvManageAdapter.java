/*
 * Binds advertisement items and picks a layout per row. In module 32, rows whose receiver is the
 * logged-in user get the my-ad layout and others get the live-room layout, while module 31 always
 * uses the my-ad layout. getItemViewType compares the receiver id with the cached user id, and
 * createItemView turns that type into a layout. Depending on the view and the module, a tap
 * toggles following, opens the ad management screen with the item attached, or reports the
 * receiver id to the listener.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class AdvManageAdapter extends AbsDataAdapter<AdvViewHolder, LQAdvItem> {

    /**
     * View types returned by getItemViewType and read by createItemView; TYPE_SELF is also the
     * result when an item or its receiver is missing.
     */
    private static final int TYPE_SELF = 1;
    private static final int TYPE_OTHER = 0;
    private Activity activity;
    private View headerView;
    private LoadMoreListener loadMoreListener;
    private UserActionListener listener;
    /**
     * Defaults to 31, so without setModule every row uses the my-ad layout and a row tap opens the
     * management screen.
     */
    private int module = 31;// 模块来区分样式
    private boolean loadMore = false;
    private UserRemoteManager userManager;

    public AdvManageAdapter(Context context, ArrayList<LQAdvItem> datas) {
        super(context, datas);
    }

    /**
     * Exactly "1" unfollows; anything else follows with source "1". The activity must be a
     * BaseActivity and must be set before the first tap.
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
            // Only module 32 looks at viewType; module 31 ignores it.
            if (viewType == TYPE_SELF){
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_lqadv, parent, false);
            }else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_lqadv, parent, false);
            }
        } else if (module == 31) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_lqadv, parent, false);
        } else {
            view = super.createItemView(parent, viewType);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        LQAdvItem item = getItem(position);
        if (item != null) {
            final User user = item.receiver;
            if (user != null) {
                // 是自己本人
                if (UserCache.getInstance().getCache().userid.equals(user.id)) {
                    return TYPE_SELF;
                } else {
                    // 不是自己
                    return TYPE_OTHER;
                }
            }
        }
        return TYPE_SELF;
    }

    @Override
    protected void afterBindViewHolder(AdvViewHolder holder, int position) {
        LQAdvItem item = getItem(position);
        if (item == null) {
            return;
        }
        // Built before the receiver block because the follow button, the manage button and the row
        // itself all share this listener.
        ManageItemClickListener clickListener = new ManageItemClickListener(item);

        User user = item.receiver;
        if (user != null) {
            if (holder.followView != null) {
                holder.followView.setData(user.isFollow());
                // The follow listener is attached only when a receiver exists, so onClick's
                // receiver reads never hit a null user.
                holder.followView.setOnClickListener(clickListener);
            }
            if (holder.nameView != null) {
                holder.nameView.setText(user.nickname);
            }
            if (holder.avatarView != null) {
                // An empty avatar with a known id falls back to the id-based URL; otherwise the
                // stored path goes through imgUrl.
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
                // Empty or null counts are shown as "0" before formatting.
                if (StringUtil.isEmptyOrNull(follow_num)) {
                    follow_num = "0";
                }
                if (StringUtil.isEmptyOrNull(fans_num)) {
                    fans_num = "0";
                }
                holder.desView.setText(String.format(getContext().getResources().getString(R.string.lqadv_item_room_des), follow_num, "       " ,fans_num));
            }


        }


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

    public void setListener(UserActionListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View view) {
        this.headerView = view;
    }

    public void setModule(int module) {
        this.module = module;
    }

    private class ManageItemClickListener implements View.OnClickListener {

        private LQAdvItem item;

        public ManageItemClickListener(LQAdvItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_follow) {
                followUser(item.receiver.is_follow, item.receiver.id);
            } else if (id == R.id.tv_manage) {
                // The item travels as the "LQADV" extra to the activity registered under
                // "MYADMANAGEACTIVITY", started from the adapter's activity.
                Intent intent = new Intent();
                intent.putExtra("LQADV", item);
                ActivityRegistry.createActivity("MYADMANAGEACTIVITY").startActivity(activity, intent);
            } else {
                // In module 32 a row tap reports the receiver id if a listener and receiver exist.
                // In module 31 it opens the same management screen as the manage button. Other
                // modules do nothing.
                if (module == 32) {
                    if (listener != null && item.receiver != null) {
                        listener.onUserClick(item.receiver.id);
                    }
                } else if (module == 31) {
                    Intent intent = new Intent();
                    intent.putExtra("LQADV", item);
                    ActivityRegistry.createActivity("MYADMANAGEACTIVITY").startActivity(activity, intent);
                }
            }
        }
    }


}
