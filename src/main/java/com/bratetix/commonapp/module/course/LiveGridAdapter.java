/*
 * Binds LiveItem data into grid cells of an adapter list, choosing layouts and sizing rules by an
 * integer module code set through setModule. getItemViewType sorts each position into one of five
 * types: the loading footer for a null item, header or game cells when module is 10, video cells
 * when module is 29, and plain items otherwise. createItemView inflates the matching layout, and
 * afterBindViewHolder sends each item to bindLiveItem or bindVideoItem. Cell width, spacing and
 * inner size are computed on the first bind and cached in fields, so setModule, setSpanCount and
 * setContainerView must be called before the list first binds. Clicks go to ItemClickListener or
 * LikeClickListener, and both need setActivity to have been called.
 */
package com.bratetix.commonapp.module.course;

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
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.hot.list.HotItemHolder;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class LiveGridAdapter extends AbsDataAdapter<HotItemHolder, LiveItem> {

    private Activity activity;
    /**
     * View type codes returned by getItemViewType and read back in createItemView; TYPE_FOOTER
     * marks positions whose item is null.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEAD = 2;
    private static final int TYPE_GAME_GRID = 3;
    private static final int TYPE_VIDEO_NEAR = 4;
    /**
     * Picks the layout, spacing dimens, cover ratio and viewer_source; the default is 0, and an
     * unlisted code falls back to the hot grid layout.
     */
    private int module = 0;
    /**
     * Guards onLoadMore so it fires on one footer bind, then stays off until the caller resets it
     * with setLoadMore(false).
     */
    private boolean loadMore = false;
    private LoadMoreListener loadMoreListener;
    /**
     * When set, its width replaces the screen width as the row width; it is read at bind time, so
     * a view not yet laid out reports a width of zero.
     */
    private View containerView;
    private int spanCount;
    /**
     * itemWidth, itemHeight, spacing and extraSpacing are cached on first bind and never reset;
     * zero means not yet computed.
     */
    private int itemWidth;
    private int itemHeight;
    private int spacing;
    private int extraSpacing;
    /**
     * Created lazily in toggleLike from the activity's Application.
     */
    private DynamicManager dynamicManager;

    public LiveGridAdapter(Context context, ArrayList<LiveItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view;

        // Modules 72 and 73 share one layout. The HEAD, GAME_GRID and VIDEO_NEAR branches use
        // their own layout only for the module in which getItemViewType produces that type, and
        // fall back to the hot grid layout otherwise.
        if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            if (module == 0) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, parent, false);
            } else if (module == 1) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_tag_grid, parent, false);
            } else if (module == 39) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_search_grid, parent, false);
            } else if (module == 4) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_city_grid, parent, false);
            } else if (module == 2) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_new_grid, parent, false);
            } else if (module == 36) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_clan_grid, parent, false);
            } else if (module == 26) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_oto_grid, parent, false);
            } else if (module == 29) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_near_grid, parent, false);
            } else if (module == 72) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_zhida_home_grid, parent, false);
            } else if (module == 73) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_zhida_home_grid, parent, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, parent, false);
            }
        } else if (viewType == TYPE_HEAD) {
            if (module == 10) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list_head, parent, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, parent, false);
            }
        } else if (viewType == TYPE_GAME_GRID) {
            if (module == 10) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_grid, parent, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, parent, false);
            }
        } else if (viewType == TYPE_VIDEO_NEAR) {
            if (module == 29) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo_near, parent, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, parent, false);
            }
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, parent, false);
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        LiveItem item = getItem(position);
        // Footer detection depends on getItem returning null for the footer slot.
        if (item == null) {
            return TYPE_FOOTER;
        }

        // Module 10 never yields TYPE_ITEM: each non-footer position is either a header or a game
        // cell.
        if (module == 10) {
            if (item.native_isHead) {
                return TYPE_HEAD;
            }
            return TYPE_GAME_GRID;
        }

        // Only module 29 gives video items their own type; in other modules a video item gets
        // TYPE_ITEM, but afterBindViewHolder still binds it through bindVideoItem.
        if (module == 29) {
            if (item.isVideoItem()) {
                return TYPE_VIDEO_NEAR;
            }
        }

        return TYPE_ITEM;
    }

    @Override
    protected void afterBindViewHolder(HotItemHolder holder, int position) {
        LiveItem item = getItem(position);
        if (item == null) {
            if (containerView == null) {
                // The footer is stretched to the full row width instead of one grid cell.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = containerView.getWidth();
            }
            if (!loadMore) {
                // Set before calling the listener, so a footer rebound while loading does not
                // request a second page.
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
            return;
        }
        if (holder.distanceText != null) {
            // An empty or null distance shows a fixed placeholder, so a recycled view never keeps
            // the previous item's distance.
            if (StringUtil.isEmptyOrNull(item.distance)) {
                holder.distanceText.setText("unKnow");
            } else {
                holder.distanceText.setText(item.distance);
            }
        }
        // The bind path follows the item itself, not the view type chosen for it.
        if (item.isVideoItem()) {
            bindVideoItem(item, holder, position);
        } else {
            bindLiveItem(item, holder, position);
        }
    }

    private void bindLiveItem(LiveItem item, HotItemHolder holder, int position) {
        // Writes viewer_source into the data item itself; any module other than 0, 2 and 29 leaves
        // the existing value unchanged.
        if (module == 0) {
            item.viewer_source = getContext().getResources().getString(R.string.viewer_source_hot);
        } else if (module == 2) {
            item.viewer_source = getContext().getResources().getString(R.string.viewer_source_new);
        } else {
            switch (module) {
                case 29:
                    item.viewer_source = getContext().getResources().getString(R.string.viewer_source_near);
                    break;
            }
        }
        ItemClickListener clickListener = new ItemClickListener(item);
        // Requires spanCount above zero, or the division throws ArithmeticException. Example: a
        // 1080 px screen with spanCount 2 gives itemWidth 540.
        if (itemWidth == 0) {
            if (containerView == null) {
                itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanCount;
            } else {
                itemWidth = containerView.getWidth() / spanCount;
            }
        }
        // Looked up once. An unlisted module leaves both values at zero, so this block runs again
        // on every bind and those cells get no spacing.
        if (spacing == 0) {
            if (module == 0) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
            } else if (module == 39) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
            } else if (module == 1) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.taglive_grid_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.taglive_grid_space);
            } else if (module == 4) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.citylive_grid_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.citylive_grid_space);
            } else if (module == 2) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_grid_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_grid_space_extra);
            } else if (module == 10) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.gameshowlist_grid_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.gameshowlist_grid_space);
            } else if (module == 26) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.otolist_grid_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.otolist_grid_space);
            } else if (module == 36) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.clanlivelist_grid_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.clanlivelist_grid_space);
            } else if (module == 72) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
            } else if (module == 73) {
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
            }
        }
        if (itemHeight == 0 && itemWidth > 0) {
            // itemHeight becomes the width left inside each cell after padding. Example: itemWidth
            // 540, spanCount 2, spacing 6 and extraSpacing 4 give (1080 - 8 - 24) / 2 = 524.
            itemHeight = (itemWidth * spanCount - extraSpacing * 2 - spanCount * 2 * spacing) / spanCount;
        }
        if (position % spanCount == 0) {// 最左侧的格子
            // The outer side gets spacing + extraSpacing, and the inner side gets whatever is left
            // of itemWidth - itemHeight. With the numbers above, the leftmost cell pads 10 left
            // and 6 right, leaving 524 of 540 px, and two neighbouring cells meet with a 12 px
            // gap.
            holder.itemView.setPadding(spacing+extraSpacing, spacing, itemWidth - itemHeight - spacing-extraSpacing, spacing);
        } else if (position % spanCount == spanCount - 1) {//最右侧的格子
            holder.itemView.setPadding(itemWidth - itemHeight - spacing-extraSpacing, spacing, spacing+extraSpacing, spacing);
        } else {
            // Middle columns, which exist only when spanCount is above 2, split the leftover width
            // evenly between both sides.
            holder.itemView.setPadding((itemWidth - itemHeight) / 2, spacing, (itemWidth - itemHeight) / 2, spacing);
        }

        // In module 10, header items only get their title and header click; every other cell gets
        // a cover height taken from itemHeight.
        if (module == 10) {
            if (item.native_isHead) {
                if (holder.gameshowTitleText != null) {
                    holder.gameshowTitleText.setText(item.native_cate.catename_phone);
                }
                if (holder.gameshowHeadLayout != null) {
                    holder.gameshowHeadLayout.setOnClickListener(clickListener);
                }
            } else {
                holder.coverLayout.getLayoutParams().height = (int) (itemHeight * 1f);
            }
        } else if (module == 0) {
            // The cover height scales itemHeight by a per-module factor; modules without their own
            // factor use 1. Example: 524 * 1.154 gives 604 px after truncation.
            holder.coverLayout.getLayoutParams().height = (int) (itemHeight * 1.154f);
        } else if (module == 72) {
            holder.coverLayout.getLayoutParams().height = (int) (itemHeight * 0.578034682f);
        } else if (module == 73) {
            holder.coverLayout.getLayoutParams().height = (int) (itemHeight * 0.578034682f);
        } else if (module == 39) {
            holder.coverLayout.getLayoutParams().height = (int) (itemHeight * 1.154f);
        } else {
            holder.coverLayout.getLayoutParams().height = (int) (itemHeight * 1f);
        }
        if (holder.coverImage != null) {
            // Live cells load their banner from item.anchor, while video cells use item.user.
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.coverImage, ApiUrls.imgUrl(item.anchor.live_banner));
        }
        if (holder.coverIcons != null) {
            // Cover icons are sized from itemHeight, so they follow the cached inner width.
            holder.coverIcons.setCoverIcons(itemHeight, item.img1, item.img2, item.img3, item.img4);
        }
        if (holder.statusView != null) {
            holder.statusView.setData(item);
        }

        if (holder.liveTitleView != null) {
            holder.liveTitleView.setLiveTitle(item.showtitle);
        }

        if (holder.biaoQianView != null) {
            holder.biaoQianView.setYingXiang(item.yinxiang);
        }

        if (holder.locationView != null) {
            holder.locationView.setLocation(item.location);
        }

        // item.anchor is dereferenced here without a null check, so live items need an anchor.
        User anchor = item.anchor;
        if (holder.nameText != null) {
            holder.nameText.setText(anchor.nickname);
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

        if (holder.priceText != null) {
            // Formats the anchor's onetoone_money with the balance name read from TxtCache on each
            // bind.
            holder.priceText.setText(String.format(getContext().getResources().getString(R.string.OTO_txt_price_format), anchor.onetoone_money, TxtCache.getCache(App.getApp()).balance_name));
        }

        if (holder.genderAgeView != null) {
            holder.genderAgeView.setGender(anchor.gender);
            holder.genderAgeView.setAge(anchor.age);
        }

        if (holder.fanNumText != null) {
            // A missing fan count shows "0" instead of keeping a recycled value.
            if (StringUtil.isEmptyOrNull(anchor.fans_num)) {
                holder.fanNumText.setText("0");
            } else {
                holder.fanNumText.setText(anchor.fans_num);
            }
        }

        if (holder.numLayout != null) {
            // INVISIBLE keeps the layout's space, so the cell keeps the same shape whether or not
            // the item is living.
            if (item.isLiving()) {
                holder.numLayout.setVisibility(View.VISIBLE);
                // Assumes numText exists in any layout that has numLayout.
                holder.numText.setText(item.people_num);
            } else {
                holder.numLayout.setVisibility(View.INVISIBLE);
            }
        }

        if (holder.userLayout != null) {
            // The same listener is attached to userLayout and to the whole cell; ItemClickListener
            // decides what to do from the clicked view's id.
            holder.userLayout.setOnClickListener(clickListener);
        }
        holder.itemView.setOnClickListener(clickListener);
    }

    private void bindVideoItem(LiveItem item, HotItemHolder holder, int position) {
        //设置监听
        LikeClickListener clickListener = new LikeClickListener(item);
        // Shares the itemWidth cache with bindLiveItem, so whichever path binds first fixes the
        // width for both.
        if (itemWidth == 0) {
            if (containerView == null) {
                itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanCount;
            } else {
                itemWidth = containerView.getWidth() / spanCount;
            }
        }

        if (spacing == 0) {
            // spacing is the same field bindLiveItem uses and is filled only while still zero, so
            // the first bind path to run decides its value.
            spacing = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space);
        }
        if (position % spanCount == 0) {// 最左侧的格子
            // Edges get 2 * spacing and neighbouring cells spacing each, so every gap, inner or
            // outer, equals 2 * spacing.
            holder.itemView.setPadding(2 * spacing, spacing, spacing, spacing);
        } else if (position % spanCount == spanCount - 1) {//最右侧的格子
            holder.itemView.setPadding(spacing, spacing, 2 * spacing, spacing);
        } else {
            holder.itemView.setPadding(spacing, spacing, spacing, spacing);
        }
        // The cell height comes from itemWidth, not itemHeight; itemWidth 540 gives 838 px.
        holder.itemView.getLayoutParams().height = (int) (itemWidth * 1.553f);

        // Video items take their banner, name and avatar from item.user, not item.anchor.
        User user = item.user;

        if (holder.coverImage != null) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.coverImage, ApiUrls.imgUrl(user.live_banner));
        }

        if (holder.viewNumText != null) {
            holder.viewNumText.setText(item.view_num);
        }
        if (holder.likeNumText != null) {
            holder.likeNumText.setText(item.like_num);
        }

        if (holder.contentText != null) {
            holder.contentText.setText(item.content);
        }


        if (holder.nameText != null) {
            holder.nameText.setText(user.nickname);
        }
        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            holder.avatarView.setGuiZuLevel(user.guizhu);
            holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
        }

        if (holder.statusView != null) {
            holder.statusView.setData(item);
        }


        if (holder.likeStatusIcon != null) {
            if (item.isZan()) {
                // Bitmaps come from BitmapCache rather than being decoded again for each bind.
                holder.likeStatusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_on));
            } else {
                holder.likeStatusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_no));
            }
            holder.likeStatusIcon.setOnClickListener(clickListener);//注册点赞点击类
        }

        // The whole cell shares the like listener, which opens the video for any view other than
        // the like icon.
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    protected HotItemHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        // One holder class serves every layout, which is why the bind methods null-check most
        // holder views before using them.
        return new HotItemHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMore(boolean loadMore) {
        // Pass false after a page finishes loading so the next footer bind can request another
        // page.
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    public void setModule(int module) {
        // Call before the first bind; sizes cached under an earlier module are not recomputed.
        this.module = module;
    }

    public void setSpanCount(int spanCount) {
        // Must be positive and set before any bind, since it divides widths and positions.
        this.spanCount = spanCount;
    }


    /**
     * Bound to one LiveItem per bind; it acts by the clicked view's id, and ids other than the two
     * cases below do nothing.
     */
    private class ItemClickListener implements View.OnClickListener {

        private LiveItem item;

        public ItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userRL:
                    // Opens the anchor's profile using the activity from setActivity.
                    LiveListLoader.openUserInfo(activity, item.anchor);
                    break;
                case R.id.gameshowHeadLL:
                    // Builds a TagItem from the header's native_cate and passes it under the "TAG"
                    // extra to the activity registered as "TAGLIVEACTIVITY".
                    TagItem tagItem = new TagItem();
                    tagItem.id = item.native_cate.id;
                    tagItem.name = item.native_cate.catename_phone;
                    Intent intent = new Intent();
                    intent.putExtra("TAG", tagItem);
                    ActivityRegistry.createActivity("TAGLIVEACTIVITY").start(activity, intent);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * The like icon toggles the like state; every other view it is attached to opens the item
     * through DynamicManager.openLive.
     */
    private class LikeClickListener implements View.OnClickListener {
        private LiveItem item;

        public LikeClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.iv_likestatus) {
                toggleLike(item);
            } else {
                //点击打开视频
                DynamicManager.openLive(activity, item);
            }
        }
    }

    /**
     * Requires setActivity with a BaseActivity, because of the cast below. An item whose isZan is
     * true is unliked, any other is liked; the icon shown is read from isZan again only on the
     * next bind.
     */
    private void toggleLike(LiveItem data) {
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(activity.getApplication());
        }
        if (data.isZan()) {
            dynamicManager.unlikeDynamic((BaseActivity) activity, data.id);
        } else {
            dynamicManager.likeDynamic((BaseActivity) activity, data.id);
        }
    }


}
