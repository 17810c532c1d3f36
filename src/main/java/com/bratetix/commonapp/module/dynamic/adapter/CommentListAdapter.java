/*
 * Turns a list of CommentItem entries into RecyclerView rows, where a null entry stands for a
 * loading footer and any other entry for one comment. Binding a footer asks the LoadMoreListener
 * for more data, at most once until the caller calls setLoadMore(false). Binding a comment fills
 * the commenter's profile views, the text and the time, and attaches one CommentClickListener that
 * the row, the user area and the more button share. Clicks post reusable OpCommentReq or
 * DeleteCommentReq objects on the default EventBus, or open the user info screen through the
 * Activity given to setActivity. The caller sets the activity, list view, listener and dynamicSelf
 * flag before rows are bound or clicked.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.comments.DeleteCommentReq;
import com.bratetix.commonapp.module.dynamic.comments.OpCommentReq;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class CommentListAdapter extends AbsDataAdapter<CommentViewHolder, CommentItem> {

    /**
     * The view type comes only from whether the item at a position is null, not from any field of
     * the item.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private int module = 9;

    private Activity activity;

    private int itemWidth;

    /**
     * True while a load-more is pending. The footer bind sets it and only setLoadMore clears it,
     * so the caller must reset it after each load or no footer will ask again.
     */
    private boolean loadMore = false;
    /**
     * Marks that the current user owns the dynamic these comments belong to. It shows the more
     * button on every row and is copied into each OpCommentReq.
     */
    private boolean dynamicSelf = false;

    public CommentListAdapter(Context context, ArrayList<CommentItem> datas) {
        super(context, datas);
    }

    /**
     * Created on first use and then reused, so every post sends the same object with only
     * commentid rewritten.
     */
    private DeleteCommentReq deleteReq;

    private void sendDeleteComment(String id) {
        if (deleteReq == null) {
            deleteReq = new DeleteCommentReq();
        }
        deleteReq.commentid = id;
        EventBus.getDefault().post(deleteReq);
    }

    /**
     * Reused the same way as deleteReq; commentid and isDynamicSelf are overwritten before each
     * post.
     */
    private OpCommentReq opReq;

    private void sendOpComment(boolean self,String id) {
        if (opReq == null) {
            opReq = new OpCommentReq();
        }
        opReq.commentid = id;
        opReq.isDynamicSelf=self;
        EventBus.getDefault().post(opReq);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Any view type other than the footer falls through to the comment layout.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
            return view;
        }
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_list, parent, false);
            return view;
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_list, parent, false);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        CommentItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    protected void afterBindViewHolder(CommentViewHolder holder, int i) {
        CommentItem item = getItem(i);
        // Footer rows take the width of listView, or of the screen when no list view is set.
        if (item == null) {
            if (listView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = listView.getWidth();
            }
            // Scrolling can rebind the footer many times; the flag makes only the first bind call
            // onLoadMore.
            if (!loadMore) {//没有正在loading
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
            return;
        }
        // One listener instance serves all three click targets and tells them apart by view id in
        // onClick.
        CommentClickListener clickListener = new CommentClickListener(item);

        // Cached after the first comment bind. If listView has not been laid out yet its width is
        // 0, so the value is looked up again on the next bind.
        if (itemWidth == 0) {
            if (listView == null) {
                itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                itemWidth = listView.getWidth();
            }
        }
        User user = item.user;

        if (holder.nameText != null) {
            holder.nameText.setText(user.nickname);
        }

        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            holder.avatarView.setGuiZuLevel(user.guizhu);
            holder.avatarView.setVipInfo(user.vip_util, user.viplevel);

        }

        if (holder.genderView != null) {
            holder.genderView.setGender(user.gender);
        }
        if (holder.anchorLevelView != null) {
            holder.anchorLevelView.setLevel(user.anchor_rank_id);
        }
        if (holder.levelView != null) {
            holder.levelView.setLevel(user.rank_id);
        }

        if (holder.userLayout != null) {
            holder.userLayout.setOnClickListener(clickListener);
        }
        if (holder.commentText != null) {
            // With refer_nickname set, the prefix is the resource format filled with the
            // commenter's nickname and then the referred nickname, and the content follows it;
            // otherwise the content is shown alone.
            String refer = "";
            if (!StringUtil.isEmptyOrNull(item.refer_nickname)) {
                refer = String.format(getContext().getResources().getString(R.string.dynamiccomment_pre_format), user.nickname, item.refer_nickname);
            }
            holder.commentText.setText(refer + item.content);
        }
        if (holder.timeText != null) {
            // The create time is passed in milliseconds, together with the pattern DateUtil uses
            // for its output.
            holder.timeText.setText(DateUtil.getFixedTime(App.getApp().getResources(), item.getCreateTimeMS(),"yyyy-MM-dd HH:mm:ss"));
        }

        if (holder.moreButton != null) {
            UserCache cache = UserCache.getInstance().getCache();

            // Needs a non-null cached userid. INVISIBLE rather than GONE keeps the button's space,
            // so the layout of the row does not shift between rows.
            if (dynamicSelf || cache.userid.equals(user.id)) {
                holder.moreButton.setVisibility(View.VISIBLE);//动态自己或者评论者是自己
            } else {
                holder.moreButton.setVisibility(View.INVISIBLE);//非发布动态者，也不是评论自己，隐藏
            }
            holder.moreButton.setOnClickListener(clickListener);
        }

        // Taps on the row outside the user area and the more button reach the same listener.
        holder.itemView.setOnClickListener(clickListener);

    }

    @Override
    protected CommentViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new CommentViewHolder(convertView);
    }


    private class CommentClickListener implements View.OnClickListener {

        private CommentItem item;

        public CommentClickListener(CommentItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The more button always posts an operate request. Any other tap on the commenter's
            // own comment posts a delete request; a tap on someone else's comment opens their
            // profile.
            int id = v.getId();
            if (id == R.id.iv_more) {
                sendOpComment(dynamicSelf,item.id);
                return;
            }
            UserCache userCache = UserCache.getInstance().getCache();
            if (userCache.userid.equals(item.user.id)) {
                sendDeleteComment(item.id);
                return;
            }
            // The user info screen receives the commenter's id under the key "USERID".
            Intent intent = new Intent();
            intent.putExtra("USERID", item.user.id);
            // Needs a non-null activity from setActivity.
            ActivityRegistry.createActivity("USERINFOACTIVITY").start(activity, intent);
        }
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDynamicSelf(boolean dynamicSelf) {
        this.dynamicSelf = dynamicSelf;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private View listView;

    /**
     * Used only to size footer rows and the cached item width.
     */
    public void setListView(View listView) {
        this.listView = listView;
    }

    public void setModule(int module) {
        this.module = module;
    }

}
