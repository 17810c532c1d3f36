/*
 * Grid adapter for rank items in which a null entry stands for the load-more row. Binding that row
 * stretches it to the head view's width, or the screen's when no head view is set, and calls the
 * load-more listener once. The loadingMore lock then stays set until setLoadingMore(false), which
 * RankListManager.updateData calls after the next page arrives in grid mode.
 */
package com.bratetix.commonapp.rank.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.rank.RankListManager;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class RankGridAdapter extends AbsDataAdapter<RankViewHolder, RankItem> {
    private int module = RankListManager.MODE_6;
    /**
     * One-shot lock set when the null row first binds, so rebinding it while a page loads does not
     * request that page again.
     */
    private boolean loadingMore = false;
    private int mode = RankListManager.MODE_0;

    public RankGridAdapter(Context context, ArrayList<RankItem> list) {
        super(context, list);
    }

    private int itemWidth;
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private LoadMoreListener loadMoreListener;
    private View headView;
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null entries get their own view type, so the recycler pools the load-more row apart from
     * rank item rows.
     */
    @Override
    public int getItemViewType(int position) {
        return (getItem(position) == null) ?
                VIEW_TYPE_EMPTY :
                VIEW_TYPE_ITEM;
    }

    @Override
    protected void afterBindViewHolder(RankViewHolder holder, int position) {
        RankItem item = getItem(position);
        if (item == null) {
            if (headView == null) {
                // Without a head view the row takes the full display width in pixels.
                int width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                holder.itemView.getLayoutParams().width = width;
            } else {
                // getWidth returns 0 until the head view has been laid out.
                holder.itemView.getLayoutParams().width = headView.getWidth();
            }

            if (!loadingMore) {//锁定触发
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }

    }

    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RankViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new RankViewHolder(itemView);
    }

    /**
     * RankListManager passes the recycler view itself here, so the load-more row matches the
     * list's width.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setItemModule(int module_type) {
        this.module = module_type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * RankListManager passes its grid span count here, for example 2.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }


    private class UserClickListener implements View.OnClickListener {
        private User t;

        public UserClickListener(User t) {
            this.t = t;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    UserListLoader.openUserInfo(activity, t);
                    break;
            }
        }
    }


}
