/*
 * List-mode adapter that inflates a loading footer for the null entry and a user row for every
 * LaBaItemData. Binding a row fills the name, avatar, gender, level, content and time from the
 * item and its user. It also sets a click that opens the item through LaBaListManager.openItem
 * with the stored activity. Binding the footer sizes it and, once per loadingMore cycle, asks the
 * LoadMoreListener for the next page.
 */
package com.bratetix.commonapp.module.message.activity.labahall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListManager;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;

public class LaBaListAdapter extends AbsDataAdapter<LaBaViewHolder, LaBaItemData> {

    // item的类型
    private static final int TYPE_FOOTER = 0;// 底部progressBar
    private static final int TYPE_ITEM = 1;// 内容item


    private View topView;
    private int module = 18;
    private Activity activity;

    /**
     * Guards the load-more request: it is set on the first footer bind and cleared only by
     * setLoadingMore, which the manager calls when new data arrives.
     */
    private boolean loadingMore = false;// 是否还有更多在加载中
    private LoadMoreListener loadMoreListener;


    private int cachedWidth;

    public LaBaListAdapter(Context context, ArrayList<LaBaItemData> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // The type comes from getItemViewType, so only a null entry gets the footer layout; any
        // other type falls back to the row layout.
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_labahall_list, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_labahall_list, parent, false);
        }


    }


    /**
     * 这里处理底部的progressBar
     */
    @Override
    protected void afterBindViewHolder(LaBaViewHolder holder, int position) {

        LaBaItemData item = getItem(position);
        // Each view is null-checked because LaBaViewHolder looks up every id whatever layout was
        // inflated, and a missing id leaves its field null. item.user is read without a check, so
        // every non-null item must carry a user.
        if (item != null) {

            // A new listener on each bind captures this row's item, so a recycled view opens the
            // item it now shows.
            ListItemClickListener lis = new ListItemClickListener(item);


            User user = item.user;
            if (holder.tvName != null) {
                holder.tvName.setText(user.nickname);
            }
            if (holder.avatarView != null) {
                // The avatar URL is built from the user id plus the avatar update time.
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }

            if (holder.ivGender != null) {
                holder.ivGender.setGender(user.gender);
            }

            if (holder.levelView != null) {
                holder.levelView.setLevel(user.rank_id);
            }

            if (holder.tvContent != null) {
                holder.tvContent.setText(item.content);
            }

            if (holder.tvTime != null) {
                // item.time is parsed as a number held in text. If it is null or not numeric the
                // parse throws and time stays 0, which is still formatted and shown.
                long time = 0;
                try {
                    time = Long.valueOf(item.time);
                } catch (Exception e) {
                }
                holder.tvTime.setText(DateUtil.getFixedTime(App.getApp().getResources(), time));
            }

            holder.itemView.setOnClickListener(lis);

        } else {
            // Same footer sizing as the grid adapter: the screen width without a top view,
            // otherwise that view's width.
            if (topView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = topView.getWidth();
            }
            // One request per cycle: with loadingMore false, the first footer bind flips it and
            // calls onLoadMore; later binds do nothing until setLoadingMore(false).
            if (!loadingMore) {
                loadingMore = true;
                /**
                 * 这是添加null的position
                 */
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }

    }

    @Override
    protected LaBaViewHolder createViewHolder(ViewGroup parent,
                                              View view,
                                              int viewType) {
        return new LaBaViewHolder(view);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private class ListItemClickListener implements View.OnClickListener {
        private LaBaItemData item;

        public ListItemClickListener(LaBaItemData item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Uses the activity given through setActivity, so that setter must run before rows are
            // clicked.
            LaBaListManager.openItem(activity, item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        LaBaItemData item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }


    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    public void setTopView(View topView) {
        this.topView = topView;
    }


    public void setModule(int module) {
        this.module = module;
    }

}
