/*
 * Binds skill comments into a vertical list: each non-null entry becomes a comment row, and a null
 * entry marks a loading footer at the end. getItemViewType tells the two apart and createItemView
 * inflates the matching layout. afterBindViewHolder then either fills the comment fields or
 * stretches the footer and asks its LoadMoreListener for the next page. The loadingShown flag lets
 * the footer fire only one request until SkillCommentListManager clears it with
 * setLoadingShown(false) after new data arrives.
 */
package com.bratetix.commonapp.module.dynamic.user.skill.comment;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.skill.SkillCommentItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;

public class SkillCommentAdapter extends AbsDataAdapter<SkillCommentViewHolder, SkillCommentItem> {

    private static final int TYPE_LOADING = 0;
    private static final int TYPE_ITEM = 1;
    private int pageSize = 50;
    /**
     * Becomes true once the footer has asked for more data, which blocks repeat requests when the
     * footer is bound again during scrolling.
     */
    private boolean loadingShown = false;
    private LoadMoreListener loadMoreListener;
    private View widthView;//准备铺满footer的view
    private Activity activity;
    /**
     * Cached row width in pixels; it stays 0 until first measured.
     */
    private int width;

    public SkillCommentAdapter(Context context, ArrayList<SkillCommentItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Any view type other than the two constants falls back to the comment layout.
        if (viewType == TYPE_LOADING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_skill_comment, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_skill_comment, parent, false);
        }
    }

    @Override
    protected void afterBindViewHolder(SkillCommentViewHolder holder, int position) {
        SkillCommentItem item = getItem(position);
        if (item != null) {
            CommentClickListener commentClickListener = new CommentClickListener(item);
            // Measured once, from the width view if one is set and otherwise from the screen
            // width. A width view that has not been laid out yet reports 0, so the measurement is
            // tried again on the next bind.
            if (width == 0) {
                if (widthView == null) {
                    DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                    width = dm.widthPixels;
                } else {
                    width = widthView.getWidth();
                }
            }
            // Each view is null-checked because a holder field is null when the inflated layout
            // lacks its id.
            if (holder.nickText != null) {
                holder.nickText.setText(item.nickname);
            }
            if (holder.avatarView != null) {
                // The avatar URL is built from the commenter's user id together with the avatar
                // update time.
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.userid, item.update_avatar_time));
                holder.avatarView.setGuiZuLevel("");
                holder.avatarView.setVipInfo("","");
            }
            if (holder.commentText != null) {
                holder.commentText.setText(item.comment);
            }
            if (holder.ratingBar != null) {
                holder.ratingBar.setRating(item.getShowPingFenF());
            }
            if (holder.timeText != null) {
                holder.timeText.setText(DateUtil.getFixedTime(App.getInstance().getResources(),item.getTimeMS(),"yyyy-MM-dd HH:mm:ss"));
            }

            holder.itemView.setOnClickListener(commentClickListener);
        } else {
            // Footer row: its width is set to the width view, or to the screen when no width view
            // is set, so it fills the whole row.
            if (widthView == null) {
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                holder.itemView.getLayoutParams().width = dm.widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = widthView.getWidth();
            }
            // The flag is raised before the listener is called, so rebinding the footer, even
            // during the callback, fires at most one load-more per reset.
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

    public void setLoadingShown(boolean loadMore) {
        this.loadingShown = loadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at a position means the footer, so getItem must return null there for the
        // loading layout to be chosen.
        SkillCommentItem item = getItem(position);
        if (item == null) {
            return TYPE_LOADING;
        }
        return TYPE_ITEM;
    }

    private class CommentClickListener implements View.OnClickListener {
        private SkillCommentItem item;

        public CommentClickListener(SkillCommentItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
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
}
