/*
 * Binds a list of LiveItem rows into list views, picking the row layout from moduleType and the
 * view type, where a null item stands for the loading footer. Binding a footer asks the
 * LoadMoreListener for more data once, until the caller calls setLoadingMore(false). Row width,
 * spacing and cover height are worked out on the first bind and then cached in fields that
 * setModuleType does not reset. Clicks go through LiveListLoader using the Activity from
 * setActivity, which must be set before rows are bound or clicked. The first row of module 0 also
 * posts a one-time guide event.
 */
package com.bratetix.commonapp.module.hot.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.guide.GuideCheck;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.hot.guide.HotFirstShowData;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.time.TimeFormat;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class HotLiveAdapter extends AbsDataAdapter<HotItemHolder, LiveItem> {

    /**
     * View type codes returned by getItemViewType; 0 marks the null footer slot and 2/3 are used
     * only when moduleType is 10.
     */
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_HEAD = 2;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_GAME_ITEM = 3;//游戏item
    /**
     * Zero means not yet computed; these are filled lazily in afterBindViewHolder and kept for the
     * adapter's lifetime.
     */
    private int screenWidth;
    private int itemWidth;
    private int itemSpace;
    private int extraSpace;

    private LoadMoreListener loadMoreListener;
    private View widthView;//如果传递了这个view ，设置高度时就不再用屏幕宽播，使用这个View的宽度
    private Activity activity;
    private TxtCache txtCache;
    /**
     * Selects layouts, spacing, viewer_source text and click target; set it before the first bind,
     * because spacing cached under one value is not recomputed after a change.
     */
    private int moduleType = 0;
    /**
     * Guards the footer so onLoadMore fires once per load; only setLoadingMore clears it.
     */
    private boolean loadingMore = false;

    public HotLiveAdapter(Context context, ArrayList<LiveItem> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected HotItemHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        return new HotItemHolder(v);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Combinations not matched below, such as an item row with moduleType 29 or a head row
        // outside module 10, fall through to the hot list layout on the last line.
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == VIEW_TYPE_ITEM) {
            if (moduleType == 0) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, parent, false);
            } else if (moduleType == 3) {//关注
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_attention_list, parent, false);
            } else if (moduleType == 61) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_hot_list, parent, false);
            } else if (moduleType == 2) {//最新
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_new_list, parent, false);
            }else if (moduleType == 1) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_tag_list, parent, false);
            }else if (moduleType == 80||moduleType ==108) {//我的课程
                return LayoutInflater.from(getContext()).inflate(R.layout.item_my_course_list, parent, false);
            }
        } else if (viewType == VIEW_TYPE_HEAD) {//头部
            if (moduleType == 10) {//游戏列表
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list_head, parent, false);
            }
        } else if (viewType == VIEW_TYPE_GAME_ITEM) {
            if (moduleType == 10) {//游戏列表
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list, parent, false);
            }
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(HotItemHolder holder, int position) {
        // A null item is the footer slot, matching VIEW_TYPE_FOOTER in getItemViewType.
        LiveItem item = getItem(position);
        if (item == null) {
            if (widthView == null) {
                // The footer is stretched to the full display width, or to widthView's width when
                // one was given.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = widthView.getWidth();
            }
            // Repeated footer binds while a load is in flight do nothing; the flag is set before
            // calling out, so the listener sees it already true.
            if (!loadingMore) {
                loadingMore = true;
                LoadMoreListener listener = loadMoreListener;
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
            return;
        } else {
            // Writes viewer_source onto the data item itself; modules other than 0, 2 and 29 leave
            // whatever value the item already had.
            if (moduleType == 0) {
                item.viewer_source = getContext().getResources().getString(R.string.viewer_source_hot);
            } else if (moduleType == 2) {
                item.viewer_source = getContext().getResources().getString(R.string.viewer_source_new);
            } else if (moduleType == 29) {
                item.viewer_source = getContext().getResources().getString(R.string.viewer_source_near);
            }
        }

        ItemClickListener clickListener = new ItemClickListener(item);
        // If widthView has not been laid out yet its width is 0, so screenWidth stays 0 and is
        // tried again on the next bind.
        if (screenWidth == 0) {
            if (widthView == null) {
                screenWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                screenWidth = widthView.getWidth();
            }
        }
        // Only modules 0, 3 and 2 load spacing; in other modules both values stay 0, so rows get
        // no padding and this branch runs again on every bind.
        if (itemSpace == 0) {
            if (moduleType == 0) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space);
                extraSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space_extra);
            } else if (moduleType == 3) {//关注
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.attentionlive_list_space);
                extraSpace = getContext().getResources().getDimensionPixelSize(R.dimen.attentionlive_list_space_extra);
            } else if (moduleType == 2) {//最新
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_list_space);
                extraSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_list_space_extra);
            }
        }
        if (itemWidth == 0 && screenWidth != 0) {
            // Two outer gaps and two inner gaps are removed, e.g. screenWidth 1080, extraSpace 20,
            // itemSpace 10 gives 1080 - 20 - 20 - 10 - 10 = 1020.
            itemWidth = screenWidth - extraSpace - extraSpace - itemSpace - itemSpace;
        }
        // Horizontal padding is itemSpace + extraSpace on each side, which matches the width
        // removed above.
        holder.itemView.setPadding(itemSpace + extraSpace, itemSpace, itemSpace + extraSpace, itemSpace);
        if (holder.coverLayout != null) {
            // Cover height keeps a fixed ratio to width: itemWidth 1020 gives (int) (1020 *
            // 1.154f) = 1177.
            holder.coverLayout.getLayoutParams().height = (int) (itemWidth * 1.154f);
        }

        if (holder.coverImage != null) {//封面图片
            // item.anchor is dereferenced here and throughout the rest of this method, so every
            // non-null item needs an anchor.
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.coverImage, ApiUrls.imgUrl(item.anchor.live_banner));
        }
        if (holder.coverIcons != null) {
            holder.coverIcons.setCoverIcons(screenWidth, item.img1, item.img2, item.img3, item.img4);
        }
        if (holder.statusView != null) {
            holder.statusView.setData(item);
        }
        if (holder.biaoQianView != null) {
            holder.biaoQianView.setYingXiang(item.yinxiang);
        }
        if (holder.locationView != null) {
            holder.locationView.setLocation(item.location);
        }
        if (holder.distanceText != null) {
            if (StringUtil.isEmptyOrNull(item.distance)) {
                // An empty or null distance shows the literal "unKnow" instead of an empty view.
                holder.distanceText.setText("unKnow");
            } else {
                holder.distanceText.setText(item.distance);
            }
        }
        User anchor = item.anchor;
        if (holder.liveTitleView != null) {
            holder.liveTitleView.bindTitle(item.showtitle, anchor.nickname);
        }
        if (holder.nameText != null) {
            holder.nameText.setText(anchor.nickname);
        }
        if (holder.userNumberText != null) {
            holder.userNumberText.setText(anchor.haoma);
        }
        if (holder.haomaPrefixText != null) {
            // TxtCache is fetched once through the Activity's Application, so setActivity must
            // have been called before any row with haomaPrefixText is bound.
            if (txtCache == null) {
                txtCache = TxtCache.getCache(activity.getApplication());
            }
            holder.haomaPrefixText.setText(String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), txtCache.usernumber_name));
        }
        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
            holder.avatarView.setGuiZuLevel(anchor.guizhu);
            holder.avatarView.setVipInfo(anchor.vip_util, anchor.viplevel);
        }
        if (holder.genderView != null) {
            holder.genderView.setGender(anchor.gender);
        }
        if (holder.levelView != null) {
            holder.levelView.setLevel(anchor.rank_id);
        }
        if (holder.summaryView != null) {
            holder.summaryView.setSummary(anchor.summary);
        }

        if (holder.genderAgeView != null) {
            holder.genderAgeView.setGender(anchor.gender);
            holder.genderAgeView.setAge(anchor.age);
        }
        if (holder.fanNumText != null) {
            // An empty or null fan count is shown as "0".
            if (StringUtil.isEmptyOrNull(anchor.fans_num)) {
                holder.fanNumText.setText("0");
            } else {
                holder.fanNumText.setText(anchor.fans_num);
            }
        }
        // Both branches set numText; only numLayout's visibility differs, and INVISIBLE still
        // keeps its space in the layout.
        if (item.isLiving()) {
            if (holder.numLayout != null) {
                holder.numLayout.setVisibility(View.VISIBLE);
            }
            if (holder.numText != null) {
                holder.numText.setText(item.getPeople_num());
            }
        } else {
            if (holder.numLayout != null) {
                holder.numLayout.setVisibility(View.INVISIBLE);
            }
            if (holder.numText != null) {
                holder.numText.setText(item.getPeople_num());
            }
        }

        if (holder.voiceTypeView != null) {
            holder.voiceTypeView.setVoiceType(item.voice_type);
            holder.voiceTypeView.showCategory(item.showcatename, item.cate_bg_color);
        }

        // The user area gets the same listener as the whole row; ItemClickListener tells them
        // apart by view id.
        if (holder.userLayout != null) {

            holder.userLayout.setOnClickListener(clickListener);

        }

        if (holder.courseTimeText != null) {
            holder.courseTimeText.setText(TimeFormat.formatMinutes(anchor.getTotalTime())); }
        // Progress is learn_num / total_num as a whole percentage, e.g. 3 of 8 gives (int) 37.5 =
        // 37; a total of 0 gives 0, and a non-numeric string makes Float.parseFloat throw
        // NumberFormatException.
        if (!StringUtil.isEmptyOrNull(anchor.learn_num) && !StringUtil.isEmptyOrNull(anchor.total_num)) {
            float total = Float.parseFloat(anchor.total_num);
            int actual_num = total == 0 ? 0 : (int) (Float.parseFloat(anchor.learn_num) / total * 100);
            if (holder.progressText != null) {
                holder.progressText.setText(getContext().getResources().getString(R.string.has_learn) + actual_num + getContext().getResources().getString(R.string.progress));
            }
        } else if (holder.progressText != null) {
            holder.progressText.setText("");
        }
        if (holder.statusText != null) {
            // Bought items show a fixed purchased label; others show the anchor's price prefixed
            // with the yuan sign.
            if (item.haveBuy()) {
                holder.statusText.setText("已购买");
            } else {
                holder.statusText.setText("￥" + anchor.price);
            }
        }
        // Set on every bind because holders are reused; the new listener captures this position's
        // item.
        holder.itemView.setOnClickListener(clickListener);
        showFirstItemGuide(position, holder);
    }

    /**
     * Only row 0 of module 0 qualifies, and the hotGuided flag makes it happen once. The flag is
     * set before the event is posted and saved afterwards through GuideCheck.saveCache. The event
     * carries the row's view so a subscriber can place the guide over it.
     */
    private void showFirstItemGuide(int position, HotItemHolder holder) {
        if (position == 0 && moduleType == 0) {
            GuideCheck cache = GuideCheck.getCache(App.getApp());
            if (cache.hotGuided) {
                return;
            }
            cache.hotGuided = true;

            HotFirstShowData data = new HotFirstShowData();
            data.firstItemView = holder.itemView;
            EventBus.getDefault().post(data);
            GuideCheck.saveCache(App.getApp(), cache);
        }
    }

    @Override
    public int getItemViewType(int position) {
        LiveItem liveItem = getItem(position);
        if (liveItem == null) {
            return VIEW_TYPE_FOOTER;
        }
        if (moduleType == 10) {
            if (liveItem.native_isHead) {
                return VIEW_TYPE_HEAD;
            } else {
                return VIEW_TYPE_GAME_ITEM;
            }
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Holds the item bound at click-setup time and routes the click by which view was tapped.
     */
    private class ItemClickListener implements View.OnClickListener {
        private LiveItem item;

        public ItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The view with id userRL opens the anchor's user info; any other view falls through
            // to the course or live room branch.
            if (v.getId() == R.id.userRL) {//跳转到个人中心
                LiveListLoader.openUserInfo(activity, item.anchor);
            } else {
                // Uses the same module codes, 80 and 108, that pick the course layout in
                // createItemView.
                if (moduleType == 80||moduleType ==108){
                    LiveListLoader.openCourseDetail(activity, item);
                }else {
                    LiveListLoader.openLiveRoom(activity, item);
                }

            }

        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The caller should pass false when a load finishes; otherwise the footer never requests
     * another page.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    /**
     * When set, this view's width replaces the display width for footer width and the cached
     * screenWidth.
     */
    public void setWidthView(View view) {
        this.widthView = view;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }
}
