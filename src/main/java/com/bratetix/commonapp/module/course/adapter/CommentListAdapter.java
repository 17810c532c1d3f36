/*
 * Binds a list of PinLunItem comments into rows showing author, avatar, time, text, a five-star
 * score and like and report controls, with a loading footer for each null entry. getItemViewType
 * picks the row kind, createItemView picks a layout from that kind and the module value, and
 * afterBindViewHolder fills the views and attaches one CommentClickListener per row. Binding a
 * footer calls the load-more listener once, and setLoadMore(false) rearms it. Clicks come back
 * through toggleReport, which flips the per-item showReport flags and rebinds the list, or leave
 * as a ClickCommentZanEvent on EventBus or a report sent after a reason is picked in ReasonDialog.
 */
package com.bratetix.commonapp.module.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.dialog.ReasonDialog;
import com.bratetix.commonapp.module.attention.CourseRequestHelper;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.course.event.ClickCommentZanEvent;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishRequester;
import com.bratetix.commonapp.pojo.course.PinLunItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class CommentListAdapter extends AbsDataAdapter<CommentViewHolder, PinLunItem> {
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEAD = 2;
    private static final int VIEW_TYPE_OTHER = 3;
    /**
     * Chooses layouts, spacing dimensions and the viewer_source label; call setModule before the
     * first bind, because the spacing chosen from it is cached once it is non-zero.
     */
    private int module = 71;//模块来源
    private LoadMoreListener loadMoreListener;
    /**
     * True while a load-more request is pending; footer binding sets it, and only setLoadMore
     * clears it.
     */
    private boolean loadMore = false;
    private TxtCache txtCache;
    /**
     * When set, its width replaces the display width; an unmeasured view reports 0, which leaves
     * screenWidth at 0 so it is read again on the next bind.
     */
    private View listView;
    private Activity activity;

    /**
     * Built on the first report and reused; its listener is replaced every time it is shown.
     */
    private ReasonDialog reportDialog;
    private CourseRequestHelper followHelper;

    /**
     * Cached sizes in pixels, where 0 means not yet computed.
     */
    private int screenWidth;
    private int itemWidth;
    private int itemSpace;
    private int itemSpaceExtra;

    public CommentListAdapter(Context context, ArrayList<PinLunItem> datas) {
        super(context, datas);
    }

    /**
     * Only two layouts depend on module: item rows get the evaluation layout when module is 75,
     * and head rows get the gameshow head layout when module is 10. Every other case, including
     * VIEW_TYPE_OTHER, falls through to item_live_hot_list.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == VIEW_TYPE_ITEM) {
            if (module == 75) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_evaluation_list, parent, false);
            }
        } else if (viewType == VIEW_TYPE_HEAD) {
            if (module == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list_head, parent, false);
            }
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, parent, false);
    }

    /**
     * Every view type shares one holder class; views whose ids are missing from the inflated
     * layout stay null in it.
     */
    @Override
    protected CommentViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new CommentViewHolder(view);
    }

    @Override
    protected void afterBindViewHolder(CommentViewHolder holder, int position) {
        PinLunItem item = getItem(position);
        // A null entry is the footer row. Binding it asks for the next page only when no request
        // is pending, so binding the footer again while scrolling calls onLoadMore only once.
        if (item == null) {
            if (!loadMore) {//正常顺序加载时会出现null
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
            return;
        }
        // Writes a source label onto the item itself for modules 0, 2 and 29; any other module
        // leaves viewer_source untouched.
        switch (module) {
            case 0:
                item.viewer_source = getContext().getResources().getString(R.string.viewer_source_hot);
                break;
            case 2:
                item.viewer_source = getContext().getResources().getString(R.string.viewer_source_new);
                break;
            case 29:
                item.viewer_source = getContext().getResources().getString(R.string.viewer_source_near);
                break;
        }

        // A new listener on each bind holds this row's item and holder, so a click acts on the
        // data bound at that moment.
        CommentClickListener clickListener = new CommentClickListener(item, holder);

        if (screenWidth == 0) {
            if (listView == null) {
                screenWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                screenWidth = listView.getWidth();
            }
        }
        // Spacing is looked up only for modules 0, 75 and 2; for any other module both values stay
        // 0, this check repeats on every bind, and rows get no padding.
        if (itemSpace == 0) {
            if (module == 0) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space_extra);
            } else if (module == 75) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.attentionlive_list_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.attentionlive_list_space_extra);
            } else if (module == 2) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_list_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_list_space_extra);
            }
        }

        if (itemWidth == 0) {
            itemWidth = screenWidth - itemSpaceExtra * 2 - itemSpace * 2;
        }
        // Left and right padding is the sum of both spacings, and top and bottom is itemSpace
        // alone: with itemSpace 8 and itemSpaceExtra 4 a row gets 12 on each side and 8 above and
        // below.
        holder.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, itemSpaceExtra + itemSpace, itemSpace);

        // These views are set without null checks, so any layout inflated for comment items must
        // contain them.
        holder.nameText.setText(item.nickname);
        // evaluate_time is multiplied by 1000 before formatting, so 1700000000 becomes
        // 1700000000000; a non-numeric value throws here, outside the try below.
        holder.timeText.setText(DateUtil.getFixedTime(getContext().getResources(), Long.valueOf(item.evaluate_time) * 1000));
        holder.contentText.setText(item.evaluate_content);
        //头像
        String headUrl = ApiUrls.avatarUrl(item.userid, item.update_avatar_time);
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.headView, headUrl);
        try {
            // The score counts lit stars. All five are lit, then a score of 3 greys stars four and
            // five, and a score of 0 greys all five. A non-numeric score throws, and the stars are
            // left as they were.
            int zongfen = Integer.valueOf(item.evaluate_point);
            //评星
            holder.starOne.setImageResource(R.drawable.ic_yellow_star);
            holder.starTwo.setImageResource(R.drawable.ic_yellow_star);
            holder.starThree.setImageResource(R.drawable.ic_yellow_star);
            holder.starFour.setImageResource(R.drawable.ic_yellow_star);
            holder.starFive.setImageResource(R.drawable.ic_yellow_star);
            if (zongfen < 1) {
                holder.starOne.setImageResource(R.drawable.ic_grey_star);
            }
            if (zongfen < 2) {
                holder.starTwo.setImageResource(R.drawable.ic_grey_star);
            }
            if (zongfen < 3) {
                holder.starThree.setImageResource(R.drawable.ic_grey_star);
            }
            if (zongfen < 4) {
                holder.starFour.setImageResource(R.drawable.ic_grey_star);
            }
            if (zongfen < 5) {
                holder.starFive.setImageResource(R.drawable.ic_grey_star);
            }
        } catch (Exception e) {
        }



        // The report, more and like views are optional, and a layout without them skips these
        // steps.
        if (holder.reportIcon != null) {
            holder.reportIcon.setOnClickListener(clickListener);
        }

        if (holder.moreLayout != null) {
            // showReport decides whether this row's menu is visible; after toggleReport, at most
            // one non-null item has it set.
            if (item.showReport) {
                holder.moreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.moreLayout.setVisibility(View.INVISIBLE);
            }


            // The menu text depends on whether the comment's userid equals the cached current
            // user's id; item.userid must not be null here.
            if (item.userid.equals(UserCache.getInstance().getCache().userid)) {
                holder.moreText.setText(getContext().getString(R.string.course_more_txt_2));
            } else {
                holder.moreText.setText(getContext().getString(R.string.course_more_txt_1));
            }

        }

        if (holder.likeIcon != null) {
            // The icon follows item.isZan(); nothing in this adapter changes that state, so the
            // icon changes only when the item changes and the row is bound again.
            holder.likeIcon.setSelected(item.isZan());
            holder.likeIcon.setOnClickListener(clickListener);
        }
        if (holder.likeNumText != null) {
            // A null or empty like count is shown as 0.
            if (!StringUtil.isEmptyOrNull(item.zan_num)) {
                holder.likeNumText.setText(item.zan_num);
            } else {
                holder.likeNumText.setText("0");
            }

        }

        if (holder.moreLayout != null) {
            holder.moreLayout.setOnClickListener(clickListener);
        }

        // A tap anywhere else on the row reaches the listener's default branch, which hides this
        // row's menu view.
        holder.itemView.setOnClickListener(clickListener);

    }

    /**
     * Null entries are footers. In module 10, rows split into head and other by native_isHead;
     * every other module uses VIEW_TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        PinLunItem item = getItem(position);
        if (null == item) {
            return VIEW_TYPE_FOOTER;
        }
        if (module == 10) {
            if (item.native_isHead) {
                return VIEW_TYPE_HEAD;
            }
            return VIEW_TYPE_OTHER;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Callers reset this to false once a page has arrived, so the next footer bind can request
     * again.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    /**
     * Must be set before any like, menu or report click, because each of those paths dereferences
     * activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Shared by the row, like, report and more views, and dispatches on the id of the clicked
     * view.
     */
    private class CommentClickListener implements View.OnClickListener {
        private PinLunItem item;
        private CommentViewHolder holder;

        public CommentClickListener(PinLunItem item, CommentViewHolder holder) {
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_report:
                    // Passes the current flag so toggleReport can invert it for this item and
                    // clear it on all others.
                    toggleReport(item.id, item.showReport);

                    break;
                case R.id.ll_more:
                    // Closes the menu in the data and in the view before acting, so a later rebind
                    // keeps it closed.
                    item.showReport = false;
                    if (holder != null) {
                        holder.moreLayout.setVisibility(View.INVISIBLE);
                    }
                    // The user's own comments go to initFollowHelper; anyone else's open the
                    // report dialog for this comment id.
                    if (item.userid.equals(UserCache.getInstance().getCache().userid)) {
                        initFollowHelper(item.id);
                    } else {
                        //举报评论
                        showReportDialog("13", item.id);
                    }
                    break;
                case R.id.iv_like:
                    // The event asks for the opposite of the current like state and carries the
                    // activity's hashCode; the like itself is left to EventBus subscribers.
                    ClickCommentZanEvent event = new ClickCommentZanEvent();
                    event.id = item.id;
                    event.goDianZan = !item.isZan();
                    event.hashCode = activity.hashCode();
                    EventBus.getDefault().post(event);
                    break;
                case R.id.userRL:
                    break;
                default:
                    // Any other view, including the row itself, only hides the menu view and
                    // leaves showReport as it is.
                    if (holder != null) {
                        if (null != holder.moreLayout) {
                            holder.moreLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Example: if A is open and B's icon is tapped, false is passed, so A closes and B opens;
     * tapping B's icon again passes true and every row ends closed. Null entries are skipped, and
     * notifyDataSetChanged rebinds all rows so their menus follow the flags.
     */
    private void toggleReport(String id, boolean showReport) {
        ArrayList<PinLunItem> list = getDatas();
        for (PinLunItem item : list) {
            if (item == null) {
                continue;
            }
            item.showReport = false;
            if (id.equals(item.id)) {
                item.showReport = !showReport;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Creates followHelper only once, on the activity's application context.
     */
    private void initFollowHelper(String showid) {
        if (followHelper == null) {
            followHelper = new CourseRequestHelper(activity.getApplication());
        }
    }

    /**
     * The dialog is built once, but a new listener is set on every call so it holds this call's
     * type and id; a chosen reason is sent with both through a new PublishRequester.
     */
    private void showReportDialog(String type, String id) {
        if (reportDialog == null) {
            reportDialog = new ReasonDialog(activity);
        }
        reportDialog.setListener(new ReasonDialog.OnReasonListener() {
            @Override
            public void onReasonSelected(String res) {
                super.onReasonSelected(res);
                PublishRequester publishRequester = new PublishRequester(activity.getApplication());
                publishRequester.reportDynamic(activity, type, id, res);

            }
        });

        reportDialog.show();
    }

}
