/*
 * A RecyclerView adapter for skill entries in which a null entry stands for a trailing load-more
 * footer. getItemViewType maps null to the footer layout and anything else to the skill row. When
 * the footer is bound, it is widened to the list width and fires the LoadMoreListener once; the
 * owner must call setLoadingMore(false) before the next page can be requested. SkillListHelper
 * wires this adapter and sets the parent view.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class SkillListAdapter extends AbsDataAdapter<SkillViewHolder, SkillEditItem> {
    /**
     * Returned for null entries, so the footer is recognised by its data, not by its position.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private View parentView;
    private Activity activity;
    private TxtCache txtCache;
    private String userId;
    private int total;
    private int module = 49;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public SkillListAdapter(Context context, ArrayList<SkillEditItem> datas) {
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
        if (item == null) {//底部加载更多
            if (parentView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = parentView.getWidth();
            }
            // The footer can be bound several times while it is on screen. The flag lets only the
            // first bind call onLoadMore until setLoadingMore(false) clears it.
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    private class SkillClickListener implements View.OnClickListener {
        SkillEditItem item;

        public SkillClickListener(SkillEditItem item) {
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
        }
    }

    private boolean loadingMore = false;
    private LoadMoreListener loadMoreListener;

    /**
     * SkillListHelper.showList calls this with false after each page is shown, re-arming the
     * footer.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }


    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    /**
     * Used only to size the footer; SkillListHelper passes the RecyclerView itself.
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
