/*
 * Grid-mode counterpart of SkillCommentAdapter, used by SkillCommentListManager while its self
 * mode is on. It only handles the null footer entry: getItemViewType marks it TYPE_LOADING and
 * createItemView inflates the shared loading footer. Binding the footer stretches it to the list
 * width and fires the LoadMoreListener once. As in the list adapter, loadingShown stays true after
 * that request until setLoadingShown(false) is called when the next page arrives.
 */
package com.bratetix.commonapp.module.dynamic.user.skill.comment;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.skill.SkillCommentItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class SkillCommentFooterAdapter extends AbsDataAdapter<SkillCommentViewHolder, SkillCommentItem> {

    private static final int TYPE_LOADING = 0;
    private static final int TYPE_ITEM = 1;
    private int pageSize = 50;
    private boolean dynamicSelf = false;
    private int widthOffset;
    private int heightOffset;
    /**
     * Set once the footer has asked for more data; the list manager clears it after each new page.
     */
    private boolean loadingShown = false;
    private LoadMoreListener loadMoreListener;
    private int footerWidth;
    private View widthView;//准备铺满footer的view
    private Activity activity;

    public SkillCommentFooterAdapter(Context context, ArrayList<SkillCommentItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return null;
        } else {
            return null;
        }
    }

    @Override
    protected void afterBindViewHolder(SkillCommentViewHolder holder, int position) {
        SkillCommentItem item = getItem(position);
        // Only footer positions, where the entry is null, get any binding here.
        if (item == null) {
            // The footer is given the width of widthView, which the list manager sets to the
            // RecyclerView, or the screen width, so it covers the whole grid row.
            if (widthView == null) {
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                holder.itemView.getLayoutParams().width = dm.widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = widthView.getWidth();
            }
            // The flag goes up before the listener is called, so repeated binds of the footer
            // request at most one page per reset.
            if (!this.loadingShown) {//显示加载页面
                this.loadingShown = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected SkillCommentViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SkillCommentViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDynamicSelf(boolean dynamicSelf) {
        this.dynamicSelf = dynamicSelf;
    }

    @Override
    public int getItemViewType(int position) {
        SkillCommentItem item = getItem(position);
        if (item == null) {
            return TYPE_LOADING;
        }
        return TYPE_ITEM;
    }

    public void setLoadingShown(boolean loadMore) {
        this.loadingShown = loadMore;
    }

    private class FooterClickListener implements View.OnClickListener {
        private SkillCommentItem item;

        public FooterClickListener(SkillCommentItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
        }
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }


    public void setWidthView(View view) {
        this.widthView = view;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Stores the grid's span count, which the list manager passes in during init.
     */
    public void setFooterWidth(int spanCount) {
        this.footerWidth = spanCount;
    }
}
