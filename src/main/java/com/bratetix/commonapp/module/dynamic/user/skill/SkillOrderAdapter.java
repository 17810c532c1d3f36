/*
 * Binds skill rows and routes clicks to either ordering or the skill detail screen. For each
 * non-null item it loads the icon with Glide and fills name, price, a balance label from TxtCache,
 * units, order count and rating. A null item is the load-more footer and is handled as in
 * SkillListAdapter. One OrderClickListener per row serves both the order button and the row, and
 * tells them apart by view id. userId and activity must be set for clicks to do anything.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class SkillOrderAdapter extends AbsDataAdapter<SkillViewHolder, SkillEditItem> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private View parentView;
    private Activity activity;
    /**
     * Fetched lazily on the first bind of a real item, then reused.
     */
    private TxtCache txtCache;
    private String userId;
    private int module = 49;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public SkillOrderAdapter(Context context, ArrayList<SkillEditItem> datas) {
        super(context, datas);
    }


    @Override
    public int getItemViewType(int position) {
        SkillEditItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_user_skill, parent, false);
        }
    }

    @Override
    protected SkillViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SkillViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(SkillViewHolder holder, int position) {
        SkillEditItem item = getItem(position);
        if (item != null) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.iconImage, ApiUrls.imgUrl(item.skill_icon));
            holder.skillNameText.setText(item.skill_name);
            holder.priceText.setText(item.price);
            if (txtCache == null) {
                txtCache = TxtCache.getCache(App.getApp());
            }
            holder.balanceNameText.setText(txtCache.k_balance_name);
            holder.unitNumText.setText(item.unit_num);
            holder.unitText.setText(item.price_unit);
            // findViewById returns null when the row layout lacks a view, so the order count,
            // rating bar and attribute layout are optional.
            if (holder.orderNumText != null) {
                holder.orderNumText.setText(item.ordernum);
            }
            holder.ratingText.setText(item.getShowPingFen());
            if (holder.ratingBar != null) {
                holder.ratingBar.setProgress(item.getShowPingFenF());
            }
            // A new listener is built on each bind so it holds the item now in this recycled row.
            OrderClickListener listener = new OrderClickListener(item);
            holder.orderButton.setOnClickListener(listener);
            // The row itself is clickable only when there is no AttrRelativeLayout, or when its
            // attributes do not disable clicks; the order button is always wired.
            if (holder.attrLayout != null) {
                if (holder.attrLayout.getAttrs().isClickDisabled()) {

                } else {
                    holder.itemView.setOnClickListener(listener);

                }
            } else {
                holder.itemView.setOnClickListener(listener);
            }
        } else {//底部加载更多
            // The footer is sized to the parent list width, or to the screen width when no parent
            // view was set.
            if (parentView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = parentView.getWidth();
            }
            // Fires onLoadMore only once per footer until SkillListHelper re-arms it with
            // setLoadingMore(false).
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }


    }

    private class OrderClickListener implements View.OnClickListener {
        SkillEditItem item;

        public OrderClickListener(SkillEditItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            if (StringUtil.isEmptyOrNull(userId)) {
                return;
            }
            if (activity == null) {
                return;
            }
            // The order button: if the target user is the logged-in user, a toast is shown, which
            // requires activity to be a BaseActivity. Otherwise an order URL is built from the
            // skill type, the token and both user ids, and opened in H5SingleActivity.
            if (v.getId() == R.id.tv_xiadan) {
                if (userId.equals(UserCache.getInstance().getCache().userid)) {//不能自己给自己下单
                    ((BaseActivity) activity).showToastShort(activity.getResources().getString(R.string.paidan_self_tip));
                } else {
                    Intent intent = new Intent();
                    UserCache userCache = UserCache.getInstance().getCache();
                    intent.putExtra("URL", ApiUrls.baseUrl + ApiUrls.buildOrderUrl(item.getSkillType(), userCache.token,
                            null, null, userCache.userid, userId));
                    H5SingleActivity.start(activity, intent);
                }

                return;
            }
            // Any other click opens the skill detail screen through the registry, passing the
            // item, the target user id and a flag marking the launch as coming from the user info
            // screen.
            Intent intent = new Intent();
            intent.putExtra("SKILLINFO", item);
            intent.putExtra("USERID", userId);
            intent.putExtra("ISFROMUSERINFO", true);
            ActivityRegistry.createActivity("USERSKILLDETAILACTIVITY").launch(activity, intent);
        }
    }

    /**
     * Set when the footer asks for more data, and cleared through setLoadingMore.
     */
    private boolean loadingMore = false;
    private LoadMoreListener loadMoreListener;

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }


    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
