/*
 * A paging variant of the skill-user adapter that uses the same footer mechanism. A position whose
 * getItem result is null becomes a loading-footer row, which calls the load-more listener once
 * until setLoadMoreRequested(false) reopens it. Footer views come from the common footer layout,
 * and every other view type is created by the base class createItemView. afterBindViewHolder binds
 * nothing for user rows. setTotalCount, setActivity and setModule only store values.
 */
package com.bratetix.commonapp.module.skilluser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class SkillUserPagingAdapter extends AbsDataAdapter<SkillUserViewHolder, SkillUserItem> {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private LoadMoreListener loadMoreListener;
    private int module = 51;
    /**
     * Set to true when the footer is first bound; the owner must reset it after each page, or no
     * further page is requested.
     */
    private boolean loadMoreRequested = false;

    private int totalCount;
    private Activity activity;
    private int widthHint;
    private int heightHint;

    public SkillUserPagingAdapter(Context context, ArrayList<SkillUserItem> datas) {
        super(context, datas);
    }

    private View headerView;
    private int extraCount;

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        // Item rows use whatever layout the base adapter creates for this view type.
        return super.createItemView(parent, viewType);
    }

    @Override
    protected SkillUserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SkillUserViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(SkillUserViewHolder holder, int position) {
        SkillUserItem item = getItem(position);
        // The footer width follows the header view when one is set, otherwise the full display
        // width.
        if (item == null) {
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // Footer binds after the first one, before a reset, return without calling the
            // listener, so each reset allows exactly one request.
            if (!loadMoreRequested) {//划到这里，再请求数据
                loadMoreRequested = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
                return;
            }
            return;
        }

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMoreRequested(boolean loadMoreRequested) {
        this.loadMoreRequested = loadMoreRequested;
    }

    @Override
    public int getItemViewType(int position) {
        SkillUserItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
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

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
