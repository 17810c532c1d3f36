/*
 * Binds skill-offering users into a RecyclerView and treats any position whose getItem result is
 * null as a loading footer that asks for the next page. getItemViewType and createItemView turn
 * that null check into the footer layout. afterBindViewHolder fills user rows and fires the
 * load-more listener once, and each user row gets its own click listener that opens that user's
 * skill detail screen. The loadMoreRequested flag is shared by binding and the owner: after a page
 * arrives the owner must call setLoadMoreRequested(false), or the footer never requests again.
 * setActivity must be called before rows are clicked, because that activity is what starts the
 * detail screen.
 */
package com.bratetix.commonapp.module.skilluser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class SkillUserAdapter extends AbsDataAdapter<SkillUserViewHolder, SkillUserItem> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private LoadMoreListener loadMoreListener;
    private int module = 51;
    /**
     * Stops the same page being requested twice while the footer stays bound; binding the footer
     * sets it to true, and only setLoadMoreRequested clears it.
     */
    private boolean loadMoreRequested = false;

    private Activity activity;
    /**
     * When set, the footer copies this view's width instead of the display width.
     */
    private View headerView;
    /**
     * Fetched from the application context on the first bound user row, then reused for every
     * later row.
     */
    private TxtCache txtCache;

    public SkillUserAdapter(Context context, ArrayList<SkillUserItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_skill_userlist, parent, false);
        }
        // Any other view type falls back to the user row layout.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_skill_userlist, parent, false);
    }

    @Override
    protected SkillUserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SkillUserViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(SkillUserViewHolder holder, int position) {
        SkillUserItem item = getItem(position);
        // A null item marks the footer row: it is only sized and may trigger loading, and it
        // returns before any user-row view is touched.
        if (item == null) {
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // Only the first footer bind after a reset calls onLoadMore. If the footer scrolls out
            // and back in before the page arrives, that second bind does nothing.
            if (!loadMoreRequested) {//划到这里，再请求数据
                loadMoreRequested = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
                return;
            }
            return;
        }
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarView, ApiUrls.avatarUrl(item.userid,item.update_avatar_time));
        holder.nickView.setText(item.nickname);
        holder.genderView.setGender(item.gender);
        holder.voiceView.setVoice(item.userid,item.skill_radio,item.radio_time);
        // The skill name is inserted into a format string resource, so the wording around it comes
        // from resources.
        holder.skillNameView.setText(String.format(getContext().getResources().getString(R.string.skilluser_item_skillname_format), item.skill_name));
        holder.priceView.setText(item.price);
        if (txtCache == null) {
            txtCache = TxtCache.getCache(App.getApp());
        }
        // The balance label is the same cached text on every row, not a per-item field.
        holder.balanceNameView.setText(txtCache.k_balance_name);
        holder.numView.setText(item.unit_num);
        holder.unitView.setText(item.price_unit);

        // A new listener on each bind captures this row's item, so a recycled view never opens the
        // previous user.
        SkillUserClickListener skillUserClickListener = new SkillUserClickListener(item);
        holder.itemView.setOnClickListener(skillUserClickListener);
    }


    @Override
    public int getItemViewType(int position) {
        SkillUserItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMoreRequested(boolean loadMoreRequested) {
        this.loadMoreRequested = loadMoreRequested;
    }

    /**
     * 列表点击监听
     */
    private class SkillUserClickListener implements View.OnClickListener {
        private SkillUserItem item;

        public SkillUserClickListener(SkillUserItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            // A click whose view carries the userVoiceView id is ignored. Any other view starts
            // the detail screen with the user id and skill type as extras.
            if (v.getId() != R.id.userVoiceView) {
                Intent intent = new Intent();
                intent.putExtra("USERID",item.userid);
                intent.putExtra("SKILLTYPE",item.skill_type);
                // The detail screen is looked up by registry key and started from the activity
                // given to setActivity.
                ActivityRegistry.createActivity("USERSKILLDETAILACTIVITY").start(activity, intent);
            }
        }
    }


    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
