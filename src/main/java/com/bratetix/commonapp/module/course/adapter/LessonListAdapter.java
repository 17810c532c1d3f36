/*
 * Binds a course's LessonItem list into section header rows and lesson rows, with a loading footer
 * for each null entry, and turns lesson taps into playback, purchase or tip dialogs.
 * getItemViewType and createItemView choose the row kind and layout. afterBindViewHolder then
 * shows either the header group or the lesson row, depending on item.type, and marks the lesson
 * whose showid equals selectedId. setSelectedId and setBuyed only change fields, so the caller
 * must refresh the list to see the change. A tap runs LessonClickListener, which plays the lesson
 * when it can be watched or, by isfree, shows a VIP tip, a point-purchase check or a
 * course-purchase dialog.
 */
package com.bratetix.commonapp.module.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.attention.CourseRequestHelper;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.course.LessionClickData;
import com.bratetix.commonapp.module.course.event.BuyCourseEvent;
import com.bratetix.commonapp.pojo.course.LessonItem;
import com.bratetix.commonapp.util.ApngImageUtil;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.dialog.SubmitTipDialog;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class LessonListAdapter extends AbsDataAdapter<LessonViewHolder, LessonItem> {
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEAD = 2;
    private static final int VIEW_TYPE_OTHER = 3;
    /**
     * 71 by default, which is also the only module that gets the course row layout.
     */
    private int module = 71;//模块来源
    private LoadMoreListener loadMoreListener;
    private boolean loadMore = false;
    private TxtCache txtCache;
    private View listView;
    private Activity activity;
    private LessionClickData clickData;
    /**
     * A null value matches no row.
     */
    private String selectedId;//选中的id
    /**
     * Only hides price badges; the click path reads item.canWatch and isfree, not this flag.
     */
    private boolean buyed = false;//是否购买

    private int screenWidth;
    private int itemWidth;
    private int itemSpace;
    private int itemSpaceExtra;

    public LessonListAdapter(Context context, ArrayList<LessonItem> datas) {
        super(context, datas);
    }

    /**
     * Item rows get item_course_list only in module 71, and head rows get the gameshow head only
     * in module 10; every other case uses item_live_hot_list.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == VIEW_TYPE_ITEM) {
            if (module == 71) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_course_list, parent, false);
            }
        } else if (viewType == VIEW_TYPE_HEAD) {
            if (module == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list_head, parent, false);
            }
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, parent, false);
    }

    @Override
    protected LessonViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new LessonViewHolder(view);
    }

    @Override
    protected void afterBindViewHolder(LessonViewHolder holder, int position) {

        LessonItem item = getItem(position);
        // A null entry is the footer; binding it requests another page once, until
        // setLoadMore(false) rearms the request.
        if (item == null) {
            if (!loadMore) {//正常顺序加载时会出现null
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
            return;
        }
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

        // Holds the position at bind time, which playLesson posts as lessionindex.
        LessonClickListener clickListener = new LessonClickListener(position, item);

        if (screenWidth == 0) {
            if (listView == null) {
                screenWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                screenWidth = listView.getWidth();
            }
        }
        // Spacing exists only for modules 0, 3 and 2; any other module keeps both values at 0 and
        // rows get no padding.
        if (itemSpace == 0) {
            if (module == 0) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space_extra);
            } else if (module == 3) {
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

        holder.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, itemSpaceExtra + itemSpace, itemSpace);
        // type 0 marks a section header. The header group shows sub_cate and the position
        // formatted by CourseRequestHelper.padNumber, the lesson row is hidden, and binding stops
        // here.
        if (item.type == 0) {
            if (holder.headGroup != null) {
                holder.headNameText.setText(item.sub_cate);
                holder.headGroup.setVisibility(View.VISIBLE);
                holder.headNumText.setText(CourseRequestHelper.padNumber(item.position));
                holder.headNameText.setOnClickListener(clickListener);
            }
            if (holder.classRow != null) {
                holder.classRow.setVisibility(View.GONE);
            }
            // Headers still get the listener, but onClick returns early for type 0.
            holder.itemView.setOnClickListener(clickListener);
            return;
        }

        // Lesson rows undo the header state, which a recycled header view would otherwise keep.
        if (holder.headGroup != null) {
            holder.headGroup.setVisibility(View.GONE);
        }
        if (holder.classRow != null) {
            holder.classRow.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(item.showtitle);
        holder.timeText.setText(item.getTime());
        // Position 3, for example, is shown as "3. ".
        holder.numText.setText(TextUtils.concat(String.valueOf(item.position), ". "));
        // showid must not be null. The selected lesson shows the playing animation in place of a
        // price badge.
        if (item.showid.equals(selectedId)) {
            holder.itemView.setSelected(true);
            holder.playingIcon.setVisibility(View.VISIBLE);
            holder.freeIcon.setVisibility(View.INVISIBLE);

            ApngImageUtil.showVideoPlayAnim(getContext(), holder.playingIcon);
        } else {
            holder.itemView.setSelected(false);
            holder.playingIcon.setVisibility(View.INVISIBLE);
            // Once the course is bought, no badge is shown; otherwise the badge image follows
            // isfree.
            if (!buyed) {
                switch (item.isfree) {
                    case "0"://免费
                        GlideImageLoader.loadResourceImage(getContext(), holder.freeIcon, R.drawable.icon_lession_free);
                        break;
                    case "1"://vip免费
                        GlideImageLoader.loadResourceImage(getContext(), holder.freeIcon, R.drawable.icon_lession_vip_free);
                        break;
                    case "2"://点券可观看
                        GlideImageLoader.loadResourceImage(getContext(), holder.freeIcon, R.drawable.icon_lession_point_pay);
                        break;
                    case "3"://整个课程购买
                        GlideImageLoader.loadResourceImage(getContext(), holder.freeIcon, R.drawable.icon_lession_pay);
                        break;
                }
                holder.freeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.freeIcon.setVisibility(View.INVISIBLE);
            }
        }

        holder.itemView.setOnClickListener(clickListener);
    }

    /**
     * Null entries are footers. In module 10, rows split into head and other by native_isHead;
     * every other module uses VIEW_TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        LessonItem item = getItem(position);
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
     * Callers reset this to false after a page arrives, so the next footer bind can request again.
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

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * index is the adapter position at bind time, passed on to playLesson.
     */
    private class LessonClickListener implements View.OnClickListener {
        private LessonItem item;
        private int index;

        public LessonClickListener(int index, LessonItem item) {
            this.item = item;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userRL:
                    break;
                default:
                    // Header rows ignore taps.
                    if (item.type == 0) {
                        break;
                    }
                    // A lesson plays if canWatch is true or it is free; otherwise isfree picks the
                    // gate, and any value other than 1, 2 or 3 does nothing.
                    if (item.canWatch() || "0".equals(item.isfree)) {
                        playLesson(index, item);
                    } else {
                        switch (item.isfree) {
                            case "1"://vip
                                showVipTip();
                                break;
                            case "2"://点券购买
                                checkPointAndBuy(item);
                                break;
                            case "3"://需要报名后观看
                                showBuyCourseDialog(item);
                                break;
                        }
                    }
                    break;
            }

        }
    }

    /**
     * 用点券购买课时
     *
     * @param showid
     */
    private void followUser(String showid) {
        // A new helper on the application context for each purchase; buyVideo receives the
        // activity set through setActivity.
        CourseRequestHelper helper = new CourseRequestHelper(App.getApp());
        helper.buyVideo(activity, showid);
    }

    /**
     * 检查用户是否有足够的点券观看
     *
     * @param mItem
     */
    private void checkPointAndBuy(LessonItem mItem) {
        // isBuyPointOk judges item.point against the cached user. True leads to a confirm dialog
        // and false to a recharge tip; no purchase is requested until the user confirms.
        if (UserCache.getInstance().getCache().isBuyPointOk(mItem.point)) {
            //用户可以进行购买
            showPointBuyDialog(mItem);
        } else {
            showRechargeTip();
        }

    }

    /**
     * 播放视频
     *
     * @param mIndex
     * @param mItem
     */
    private void playLesson(int mIndex, LessonItem mItem) {
        // One LessionClickData is reused for every play, filled with this lesson's id and
        // position, and posted on EventBus before the helper's playVideo call.
        if (clickData == null) {
            clickData = new LessionClickData();
        }
        clickData.lessionid = mItem.showid;
        clickData.lessionindex = mIndex;
        EventBus.getDefault().post(clickData);

        CourseRequestHelper helper = new CourseRequestHelper(App.getApp());
        helper.playVideo(mItem.showid, mItem.showtitle);

    }

    /**
     * Stores the id without refreshing; rows change only on their next bind.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    private void showRechargeTip() {
        // A single-button tip with no listener set, so nothing here reacts to its button.
        SubmitTipDialog dialog = new SubmitTipDialog(getContext());
        dialog.setTipText(getContext().getString(R.string.course_video_tip_1));
        dialog.setYesText(getContext().getString(R.string.course_video_tip_4));
        dialog.setHideNo(true);
        dialog.show();
    }

    /**
     * 购买课程提示框
     *
     * @param mItem
     */
    private void showBuyCourseDialog(LessonItem mItem) {
        SubmitTipDialog dialog = new SubmitTipDialog(getContext());
        dialog.setTipText(getContext().getString(R.string.course_video_tip_3));
        dialog.setYesText(getContext().getString(R.string.course_video_tip_7));
        // Confirming only posts a BuyCourseEvent that carries no lesson data; the purchase is left
        // to its subscribers.
        dialog.setSubmitTipListener(new SubmitTipDialog.SubmitTipListener() {
            @Override
            public void onOk() {
                super.onOk();
                EventBus.getDefault().post(new BuyCourseEvent());
            }
        });
        dialog.show();
    }

    /**
     * 点券购买确认dialog
     */
    private void showPointBuyDialog(LessonItem item) {
        SubmitTipDialog dialog = new SubmitTipDialog(getContext());
        // item.point fills the placeholder in the confirmation text; confirming calls followUser
        // with this lesson's showid.
        dialog.setTipText(String.format(getContext().getString(R.string.course_video_tip_2), item.point));
        dialog.setYesText(getContext().getString(R.string.course_video_tip_6));
        dialog.setNoText(getContext().getString(R.string.course_video_tip_5));
        dialog.setSubmitTipListener(new SubmitTipDialog.SubmitTipListener() {
            @Override
            public void onOk() {
                super.onOk();
                followUser(item.showid);
            }
        });
        dialog.show();
    }

    private void showVipTip() {
        // Like showRechargeTip, a single-button tip with no listener.
        SubmitTipDialog dialog = new SubmitTipDialog(getContext());
        dialog.setTipText(getContext().getString(R.string.course_video_tip_0));
        dialog.setYesText(getContext().getString(R.string.course_video_tip_4));
        dialog.setHideNo(true);
        dialog.show();
    }

    /**
     * Affects only badges, and only after the caller refreshes the list.
     */
    public void setBuyed(boolean buyed) {
        this.buyed = buyed;
    }
}
