/*
 * Binds a list of LiveItem entries into a multi-column grid whose cell layouts, spacing and cover
 * proportions vary with an integer module code set by the host. getItemViewType picks a loading
 * footer, head, game-show, near-video or plain grid type, createItemView inflates the matching
 * layout, and afterBindViewHolder fills the distance text and then routes each item to
 * bindNormalItem or bindVideoItem. Null entries act as the loading footer: binding one stretches
 * it to the list width and fires the load-more listener once, until setLoadingMore(false) clears
 * the flag. Cell width, spacing and content width are computed on first bind and cached in fields
 * that resetColumnCount clears. Clicks go through listener objects created per bind, which open
 * rooms, user info, group chat or the activity registered as TAGLIVEACTIVITY, or toggle a like
 * through a DynamicManager created on first use.
 */
package com.bratetix.commonapp.module.hot.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class LiveItemAdapter extends AbsDataAdapter<HotItemHolder, LiveItem> {
    /**
     * View type codes returned by getItemViewType and consumed by createItemView; code 0 is used
     * only for null entries.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_GRID = 1;
    private static final int VIEW_TYPE_HEAD = 2;
    private static final int VIEW_TYPE_GAMESHOW = 3;
    private static final int VIEW_TYPE_NEAR_VIDEO = 4;
    /**
     * Module code from setModule; it selects grid layouts, spacing dimens, cover ratios, the
     * viewer_source text and the default click target, with 0 as the default hot-grid case.
     */
    private int module = 0;
    /**
     * Guards the load-more callback: binding the footer sets it true, and only
     * setLoadingMore(false) clears it again.
     */
    private boolean loadingMore = false;
    private LoadMoreListener loadMoreListener;
    /**
     * Row cap applied in getItemCount.
     */
    private int maxListNum = 0;
    /**
     * Grid view whose width, when given, replaces the screen width in the cell-size and
     * footer-width calculations.
     */
    private View listView;
    /**
     * Column count used for cell width and for deciding whether a cell sits left, middle or right;
     * it must be positive before the first bind because both calculations divide by it.
     */
    private int spanCount;
    /**
     * The four cached geometry fields below treat 0 as not yet computed, and resetColumnCount
     * zeroes all of them.
     */
    private int itemContentWidth;// item content宽度
    private int itemSpace;// 上下左右通用的间距
    private int itemSpaceExtra;// 左右额外空出的间距
    private int itemWidth;// item宽度
    private Activity activity;
    /**
     * Created on the first like toggle and reused afterwards.
     */
    private DynamicManager dynamicManager;

    /**
     * Binding divides by spanCount and the click handlers use activity, so setSpanCount and
     * setActivity need calling before cells are bound or clicked, and setModule before views are
     * inflated.
     */
    public LiveItemAdapter(Context context, ArrayList<LiveItem> datas) {
        super(context, datas);
    }

    /**
     * Inflates a layout by view type, and for grid cells also by module; a module not listed, or a
     * head, game-show or near-video type outside module 10 or 29, falls through to the hot-grid
     * layout at the end, so for example module 72 or 73 grid cells get item_live_hot_grid.
     */
    @Override
    public View createItemView(ViewGroup viewGroup, int viewType) {
        if (VIEW_TYPE_LOADING == viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, viewGroup, false);
        }
        if (VIEW_TYPE_GRID == viewType) {
            // Module codes without a case here fall out of the switch and reach the default layout
            // below.
            switch (module) {
                case 0:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, viewGroup, false);
                case 61:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_hot_grid, viewGroup, false);
                case 65:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_new_grid, viewGroup, false);
                case 1:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_live_tag_grid, viewGroup, false);
                case 4:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_live_city_grid, viewGroup, false);
                case 39:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_live_search_grid, viewGroup, false);
                case 2:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_live_new_grid, viewGroup, false);
                case 36:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_live_clan_grid, viewGroup, false);
                case 26:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_grid, viewGroup, false);
                case 29:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_live_near_grid, viewGroup, false);
                case 77:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_live_dian_ping_grid, viewGroup, false);
                case 78:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_ming_shi_dian_ping_cate_grid, viewGroup, false);
                case 28:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_anchor_tuijian_grid, viewGroup, false);
                case 96:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_group_live_grid, viewGroup, false);
            }
        } else if (VIEW_TYPE_HEAD == viewType) {//头部
            if (module == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list_head, viewGroup, false);
            }
        } else if (VIEW_TYPE_GAMESHOW == viewType) {//游戏分区下，普通的视频item
            if (module == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_grid, viewGroup, false);
            }
        } else if (VIEW_TYPE_NEAR_VIDEO == viewType) {//附近视频
            if (module == 29) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo_near, viewGroup, false);
            }
        }
        // Default for every combination of view type and module not matched above.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, viewGroup, false);
    }

    /**
     * All view types share HotItemHolder; the binders null-check most of its views before use, so
     * one holder class serves layouts that contain different subsets of them.
     */
    @Override
    protected HotItemHolder createViewHolder(ViewGroup viewGroup, View view, int viewType) {
        return new HotItemHolder(view);
    }

    @Override
    public int getItemCount() {
        // A positive maxListNum caps the row count, so the list shows at most that many rows and
        // never more than the data holds. Zero or less falls back to the adapter's data.
        if (maxListNum > 0) {
            return Math.min(maxListNum, super.getItemCount());
        }
        return super.getItemCount();
    }

    /**
     * Null entries are the loading footer. Module 10 splits items into head and game-show cells by
     * native_isHead, module 29 gives video items their own type, and everything else is a plain
     * grid cell; createItemView has to handle each code returned here.
     */
    @Override
    public int getItemViewType(int position) {
        LiveItem item = getItem(position);
        if (item == null) {
            return VIEW_TYPE_LOADING;
        }
        if (module == 10) {
            if (item.native_isHead) {
                return VIEW_TYPE_HEAD;
            } else {
                return VIEW_TYPE_GAMESHOW;
            }
        }

        if (module == 29) {
            if (item.isVideoItem()) {
                return VIEW_TYPE_NEAR_VIDEO;
            }
        }
        return VIEW_TYPE_GRID;
    }

    /**
     * Runs after the base bind: fills the distance text that several layouts share, then binds by
     * item kind, or for a null entry treats the cell as the loading footer.
     */
    @Override
    protected void afterBindViewHolder(HotItemHolder holder, int position) {
        LiveItem item = getItem(position);
        if (item != null) {
            //距离控件统一在这里赋值
            if (holder.distanceText != null) {
                if ((StringUtil.isEmptyOrNull(item.distance))) {
                    holder.distanceText.setText("--");
                } else {
                    holder.distanceText.setText(item.distance);
                }
            }
            // The video-or-normal choice uses isVideoItem alone, so a video item in any module
            // goes through bindVideoItem, even though only module 29 inflates a video layout for
            // it.
            if (item.isVideoItem()) {
                bindVideoItem(item, holder, position);
            } else {
                bindNormalItem(item, holder, position);
            }
        } else {
            // The footer is stretched to the full list width, falling back to the screen width
            // when no list view was set.
            if (listView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = listView.getWidth();
            }
            // Requests loading once per pending load; further binds of the footer do nothing until
            // the host calls setLoadingMore(false). The flag is set even when no listener is
            // registered.
            if (loadingMore == false) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Binds a non-video item: sets viewer_source, computes padding either from the cached grid
     * geometry or through the holder's attribute layout, sizes the cover by module, then fills
     * content and click handlers unless the item is a null item.
     */
    private void bindNormalItem(LiveItem item, HotItemHolder holder, int position) {
        boolean attr = false;//是否启用属性解析方式布局
        // Without an attrLayout the cell always uses the computed-padding path.
        if (holder.attrLayout != null) {
            attr = holder.attrLayout.getAttrs().isAttrLayout();
        }

        // Only modules 0, 2 and 29 overwrite viewer_source; other modules leave the item's
        // existing value.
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
        // A new listener per bind captures this item, so wherever it is attached below, clicks on
        // a rebound cell refer to the current item.
        ItemClickListener listener = new ItemClickListener(item);

        if (attr == false) {
            // itemWidth is each column's share of the list width, or of the screen width, and is
            // computed once. Before layout listView.getWidth() returns 0, which leaves itemWidth
            // at 0, so it is computed again on the next bind.
            if (itemWidth == 0) {
                if (listView == null) {
                    itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanCount;
                } else {
                    itemWidth = listView.getWidth() / spanCount;
                }
            }
            // Spacing dimens are picked by module on first use. A module with no branch here, such
            // as 29 or 96, keeps both values at 0, and this block then runs again on every bind.
            if (itemSpace == 0) {
                if (module == 0 || module == 77) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (module == 61) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (module == 65) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (module == 1) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_tag_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_tag_grid_item_space_extra);
                } else if (module == 4) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.citylive_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.citylive_grid_space);
                } else if (module == 2) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_grid_space_extra);
                } else if (module == 10) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.gameshowlist_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.gameshowlist_grid_space);
                } else if (module == 26) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.otolist_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.otolist_grid_space);
                } else if (module == 36) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.clanlivelist_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.clanlivelist_grid_space);
                } else if (module == 39) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (module == 72) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (module == 73) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (module == 78) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                }
            }
            // Content width takes the row width, removes the two outer extra margins and one space
            // on each side of every column, then divides by the column count. Example: itemWidth
            // 360, spanCount 3, itemSpace 8 and itemSpaceExtra 10 give (1080 - 20 - 48) / 3 = 337.
            if (itemContentWidth == 0) {
                itemContentWidth = (itemWidth * spanCount - itemSpaceExtra * 2 - spanCount * 2 * itemSpace) / spanCount;
            }

            //重设item的内边距
            if (position % spanCount == 0) {//左侧
                // Padding narrows each cell's content to itemContentWidth. With the numbers above,
                // the left column gets 18 on the left and 360 - 337 - 18 = 5 on the right, the
                // right column mirrors that, and a middle column gets (360 - 337) / 2 = 11 on each
                // side, losing one pixel to integer division. The column comes from position %
                // spanCount, which assumes every earlier position filled exactly one column.
                holder.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, itemWidth - itemContentWidth - itemSpace - itemSpaceExtra, itemSpace);
            } else if (position % spanCount == spanCount - 1) {//右侧
                holder.itemView.setPadding(itemWidth - itemContentWidth - itemSpace - itemSpaceExtra, itemSpace, itemSpaceExtra + itemSpace, itemSpace);
            } else {//中间
                holder.itemView.setPadding((itemWidth - itemContentWidth) / 2, itemSpace, (itemWidth - itemContentWidth) / 2, itemSpace);
            }
        } else {
            //使用索引，需要将索引传递给自定义属性中的测量过程
            int spanIndex = -1;//默认为-1
            // This local spanCount shadows the field. It holds the attribute layout's count, or -1
            // when there is no attrLayout, and the field is passed separately as this.spanCount.
            int spanCount = -1;
            if (holder.attrLayout != null) {
                spanCount = holder.attrLayout.getAttrs().getSpanCount();
                spanIndex = holder.attrLayout.getAttrs().getSpanIndex();
            }
            // Measuring is skipped when no attribute count is available; mesureItemSpace gets the
            // layout's span index and count, the four space views, the position and the adapter's
            // column count.
            if (spanCount >= 0) {
                mesureItemSpace(spanIndex, spanCount, holder.leftSpace, holder.topSpace, holder.rightSpace, holder.bottomSpace, position, this.spanCount);
            }
        }

        // Cover height is a module-specific ratio of itemContentWidth: 1.0 for game-show cells and
        // the fallback, 1.154 for modules 0, 77 and 39, and 0.5780347 for 72, 73 and 78. With a
        // content width of 337 these give 337, 388 and 194 pixels, because the int cast truncates.
        if (module == 10) {
            // Head cells get only the category title and a click handler, with no cover sizing.
            if (item.native_isHead) {
                if (holder.gameshowTitleText != null) {
                    holder.gameshowTitleText.setText(item.native_cate.catename_phone);
                }
                if (holder.gameshowHeadLayout != null) {
                    holder.gameshowHeadLayout.setOnClickListener(listener);
                }
            } else {
                if (attr == false) {
                    if (holder.coverLayout != null) {
                        holder.coverLayout.getLayoutParams().height = (int) (1.0f * itemContentWidth);
                    }
                }
            }
        } else {
            if (module == 0
                    || module == 77) {
                if (attr == false) {
                    if (holder.coverLayout != null) {
                        holder.coverLayout.getLayoutParams().height = (int) (1.154f * itemContentWidth);
                    }
                }
            } else if (module == 78) {
                // Unlike the other branches, module 78 resizes the cover even in attribute-layout
                // mode.
                holder.coverLayout.getLayoutParams().height = (int) (0.5780347f * itemContentWidth);
            } else if (module == 72) {
                if (attr == false) {
                    holder.coverLayout.getLayoutParams().height = (int) (0.5780347f * itemContentWidth);
                }
            } else if (module == 73) {
                if (attr == false) {
                    holder.coverLayout.getLayoutParams().height = (int) (0.5780347f * itemContentWidth);
                }
            } else if (module == 39) {
                if (attr == false) {
                    if (holder.coverLayout != null) {
                        holder.coverLayout.getLayoutParams().height = (int) (1.154f * itemContentWidth);
                    }
                }
            } else {
                if (attr == false) {
                    if (holder.coverLayout != null) {
                        holder.coverLayout.getLayoutParams().height = (int) (1.0f * itemContentWidth);
                    }
                }
            }
        }


        // Content and click handlers are bound only for real items; for an isNullItem entry this
        // method stops after padding and cover sizing.
        if (!item.isNullItem) {
            if (holder.coverImage != null) {
                GlideImageLoader.loadImage(getContext(), holder.coverImage, ApiUrls.imgUrl(item.getCover()));
            }
            if (holder.coverIcons != null) {
                holder.coverIcons.setCoverIcons(itemContentWidth, item.img1, item.img2, item.img3, item.img4);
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
            // Every user-derived view is skipped when the item has no user.
            User user = item.getUser();
            if (user != null) {
                if (holder.liveTitleView != null) {
                    holder.liveTitleView.bindTitle(item.showtitle, user.nickname);
                }
                if (holder.nameText != null) {
                    holder.nameText.setText(user.nickname);
                }
                if (holder.avatarView != null) {
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                    holder.avatarView.setGuiZuLevel(user.guizhu);
                    holder.avatarView.setVipInfo(user.vip_util,user.viplevel);
                }
                if (holder.genderView != null) {
                    holder.genderView.setGender(user.gender);
                }
                if (holder.levelView != null) {
                    holder.levelView.setLevel(user.rank_id);
                }
                if (holder.summaryView != null) {
                    holder.summaryView.setSummary(user.summary);
                }
                if (holder.priceText != null) {
                    // Formats user.onetoone_money together with TxtCache's balance_name through
                    // the OTO_txt_price_format string.
                    holder.priceText.setText(String.format(getContext().getResources().getString(R.string.OTO_txt_price_format), user.onetoone_money, TxtCache.getCache(App.getApp()).balance_name));
                }
                if (holder.genderAgeView != null) {
                    holder.genderAgeView.setGender(user.gender);
                    holder.genderAgeView.setAge(user.age);
                }
                if (holder.fanNumText != null) {
                    // Empty or null fan counts display as 0.
                    if (StringUtil.isEmptyOrNull(user.fans_num)) {
                        holder.fanNumText.setText("0");
                    } else {
                        holder.fanNumText.setText(user.fans_num);
                    }
                }
            }
            if (holder.titleText != null) {
                holder.titleText.setText(item.showtitle);
            }
            if (holder.introText != null) {
                holder.introText.setText("#" + item.name + "# " + item.intro);
            }
            if (holder.cateCoverImage != null) {
                GlideImageLoader.loadImage(getContext(), holder.cateCoverImage, ApiUrls.imgUrl(item.image));
            }
            // Living items show the viewer-count layout. Other items hide it with INVISIBLE, which
            // keeps its layout space, and the count text is set in both cases.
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

            // The same listener serves the user area, the whole cell and, for heads, the head
            // layout; ItemClickListener tells them apart by view id.
            if (holder.userLayout != null) {
                holder.userLayout.setOnClickListener(listener);
            }
            holder.itemView.setOnClickListener(listener);
        }
    }

    /**
     * Binds a video item: padding from a single spacing dimen, a height tied to itemWidth rather
     * than content width, then the user and counter views, with the like icon and the cell routed
     * to DynamicClickListener.
     */
    private void bindVideoItem(LiveItem item, HotItemHolder holder, int position) {
        DynamicClickListener listener = new DynamicClickListener(item);

        // Shares itemWidth and itemSpace with bindNormalItem, so whichever path binds first sets
        // the cached values until resetColumnCount clears them.
        if (itemWidth == 0) {
            if (listView == null) {
                itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanCount;
            } else {
                itemWidth = listView.getWidth() / spanCount;
            }
        }
        if (itemSpace == 0) {
            itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space);
        }
        //重设item的内边距
        if (position % spanCount == 0) {//左侧
            // Outer columns get double space on their outer edge: with itemSpace 6, a left column
            // gets 12 on the left and 6 on the right, and a middle column gets 6 on both sides.
            holder.itemView.setPadding(itemSpace * 2, itemSpace, itemSpace, itemSpace);
        } else if (position % spanCount == spanCount - 1) {//右侧
            holder.itemView.setPadding(itemSpace, itemSpace, itemSpace * 2, itemSpace);
        } else {//中间
            holder.itemView.setPadding(itemSpace, itemSpace, itemSpace, itemSpace);
        }

        // Height is 1.553 times the column width; for example, 540 pixels per column gives (int)
        // 838.62 = 838.
        holder.itemView.getLayoutParams().height = (int) (1.553f * itemWidth);

        // The cover image comes from the user's live_banner, not from the item's own cover.
        User user = item.user;
        if (holder.coverImage != null) {
            GlideImageLoader.loadImage(getContext(), holder.coverImage, ApiUrls.imgUrl(user.live_banner));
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
            holder.avatarView.setVipInfo(user.vip_util,user.viplevel);
        }
        if (holder.statusView != null) {
            holder.statusView.setData(item);
        }
        // The icon shows the current isZan state using bitmaps fetched from BitmapCache by
        // drawable id, and clicking it toggles the like instead of opening the item.
        if (holder.likeStatusIcon != null) {
            if (item.isZan()) {
                holder.likeStatusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_on));
            } else {
                holder.likeStatusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_no));
            }
            holder.likeStatusIcon.setOnClickListener(listener);
        }
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * Click handler for normal items. Every branch passes activity on, so setActivity must have
     * been called first.
     */
    private class ItemClickListener implements View.OnClickListener {

        private LiveItem item;

        public ItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A head click builds a TagItem from the item's native_cate and starts the
                // activity registered under TAGLIVEACTIVITY, passing the TagItem as the TAG extra.
                case R.id.gameshowHeadLL:
                    TagItem tagItem = new TagItem();
                    tagItem.id = item.native_cate.id;
                    tagItem.name = item.native_cate.catename_phone;
                    Intent intent = new Intent();
                    intent.putExtra("TAG", tagItem);
                    ActivityRegistry.createActivity("TAGLIVEACTIVITY").startActivity(activity, intent);
                    break;
                case R.id.userRL:
                    // Opens the profile of item.anchor, not of item.getUser().
                    LiveListLoader.openUserInfo(activity, item.anchor);
                    break;
                // A click anywhere else on the cell opens the group chat in module 96 (the group
                // live grid), and the live room in every other module.
                default:
                    if (module == 96) {
                        LiveListLoader.openGroupChat(activity, item);
                    } else {
                        LiveListLoader.openLiveRoom(activity, item);
                    }
                    break;
            }
        }
    }

    /**
     * Copies id, name, image and intro into a new TagItem; other TagItem fields keep their
     * defaults.
     */
    public TagItem toTagItem(LiveItem liveItem) {
        TagItem tagItem = new TagItem();
        tagItem.id = liveItem.id;
        tagItem.name = liveItem.name;
        tagItem.image = liveItem.image;
        tagItem.intro = liveItem.intro;
        return tagItem;
    }

    /**
     * Converts the entries in order, one TagItem per entry; an empty input gives an empty list.
     */
    public ArrayList<TagItem> toTagItems(ArrayList<LiveItem> liveItems) {
        ArrayList<TagItem> list = new ArrayList<>();
        for (LiveItem liveItem : liveItems) {
            list.add(toTagItem(liveItem));
        }
        return list;
    }

    /**
     * Changes the column count and clears all cached geometry, so the next bind recomputes width,
     * spacing and content width. Nothing here triggers a refresh, so cells that are already bound
     * keep their old sizes until they are bound again.
     */
    public void resetColumnCount(int columnCount) {
        spanCount = columnCount;
        itemContentWidth = 0;
        itemWidth = 0;
        itemSpace = 0;
        itemSpaceExtra = 0;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pass false once a load finishes so the footer can request the next page.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setListView(View view) {
        this.listView = view;
    }

    /**
     * Does not clear the cached spacing, so cells keep the previous module's spacing until
     * resetColumnCount runs.
     */
    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Unlike resetColumnCount, this leaves the cached widths in place, so it fits a call made
     * before the first bind.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setMaxListNum(int maxListNum) {
        this.maxListNum = maxListNum;
    }

    /**
     * Click handler for video items: the like icon toggles the like, and any other view opens the
     * item through DynamicManager.openLive. The default label comes first, but Java still matches
     * the specific case before falling back to it.
     */
    private class DynamicClickListener implements View.OnClickListener {

        private LiveItem item;

        public DynamicClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    DynamicManager.openLive(activity, item);
                    break;
                case R.id.iv_likestatus:
                    toggleZan(item);
                    break;
            }
        }
    }


    /**
     * Sends an unlike when the item is currently liked and a like otherwise, keyed by the item id.
     * The manager is built on first use from the activity's application, and the activity must be
     * a BaseActivity for the cast to hold. The icon is not redrawn here.
     */
    private void toggleZan(LiveItem dynamicItem) {
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(activity.getApplication());
        }
        if (dynamicItem.isZan()) {
            dynamicManager.unlikeDynamic((BaseActivity) activity, dynamicItem.id);
        } else {
            dynamicManager.likeDynamic((BaseActivity) activity, dynamicItem.id);
        }
    }


}
