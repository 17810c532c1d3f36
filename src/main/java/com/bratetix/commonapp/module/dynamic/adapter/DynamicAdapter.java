/*
 * Shows a grid of feed items in a RecyclerView, with a loading footer wherever the adapter holds a
 * null item. getItemViewType picks footer, living or video cells, createItemView inflates a layout
 * for each, and afterBindViewHolder sizes and pads each cell and fills it from the DynamicItem and
 * its User. Binding the footer asks the LoadMoreListener for the next page. One ItemClickListener
 * per bound item sends taps to liking, the user profile, the unlock dialog, a large-picture viewer
 * or the item detail. The setters must be called before binding, because binding reads spanCount,
 * activity and the helper.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.shoufei.ShoufeiTipDialog;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class DynamicAdapter extends AbsDataAdapter<DynamicViewHolder, DynamicItem> {

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_LIVING = 1;
    private static final int TYPE_VIDEO = 2;
    private Activity activity;
    /**
     * Used for like, unlike and buy calls; when it is null those actions do nothing.
     */
    private DynamicManager dynamicHelper;
    private ShoufeiTipDialog unlockDialog;
    /**
     * The item shown in the shared unlock dialog; its confirm listener reads this field, so the
     * one dialog always acts on the most recent item.
     */
    private DynamicItem pendingItem;
    private View headerView;
    private LoadMoreListener loadMoreListener;
    /**
     * Picks the layout and cover rules; 91 swaps the video cell layout for the tiku grid layout.
     */
    private int module = 8;
    /**
     * Set when the footer binds so that one page request goes out; setLoadingMore(false) must
     * clear it before the footer can ask again.
     */
    private boolean loadingMore = false;
    private int spanCount;
    private boolean inUserInfo = false;
    /**
     * Width of one column in pixels, computed on the first bind and then kept; cellWidth, spacing
     * and extraSpacing are cached the same way.
     */
    private int itemWidth;
    private int cellWidth;
    private int spacing;
    private int extraSpacing;

    public DynamicAdapter(Context context, ArrayList<DynamicItem> items) {
        super(context, items);
    }

    /**
     * Sends unlike if the item is already liked and like otherwise; requires activity to be a
     * BaseActivity, or the cast throws.
     */
    private void toggleLike(DynamicItem item) {
        if (dynamicHelper != null) {
            if (item.isZan()) {
                dynamicHelper.unlikeDynamic((BaseActivity) activity, item.id);
            } else {
                dynamicHelper.likeDynamic((BaseActivity) activity, item.id);
            }
        }
    }

    /**
     * VIP-locked items open the balance screen with default index 4; other items are bought
     * through the helper at item.photo_cost.
     */
    private void unlockPhoto(DynamicItem item) {
        if (item.lockVip) {
            Intent intent = new Intent();
            intent.putExtra("BALANCE_DEFAULT_INDEX", 4);
            ActivityRegistry.createActivity("BALANCEACTIVITY").startActivity(activity, intent);
        } else {
            if (dynamicHelper != null) {
                dynamicHelper.buyPhoto((BaseActivity) activity, item.id, item.photo_cost);
            }
        }
    }

    /**
     * Builds the dialog once and reuses it, so only its content type and price change per item.
     */
    private void showUnlockDialog(DynamicItem item) {
        pendingItem = item;
        if (unlockDialog == null) {
            unlockDialog = new ShoufeiTipDialog(activity);
            unlockDialog.setListener(new ShoufeiTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    unlockPhoto(pendingItem);
                }
            });
        }
        // Content type comes from two flags: picture and VIP gives 3, picture alone 1, VIP alone
        // 2, neither 0.
        if (item.isPic()) {
            if (item.lockVip) {
                unlockDialog.setContentType(3);
            } else {
                unlockDialog.setContentType(1);
            }
        } else {
            if (item.lockVip) {
                unlockDialog.setContentType(2);
            } else {
                unlockDialog.setContentType(0);
            }
        }
        unlockDialog.setPrice(item.photo_cost);
        unlockDialog.show();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == TYPE_VIDEO) {
            // Only TYPE_VIDEO depends on module; footer and living cells use fixed layouts.
            if (module == 91) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_grid_tiku, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo, parent, false);
            }
        }
        if (viewType == TYPE_LIVING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_living_grid, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo, parent, false);
    }

    @Override
    protected DynamicViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new DynamicViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(DynamicViewHolder holder, int position) {
        DynamicItem item = getItem(position);
        if (item != null) {
            // A cell whose attr layout asks for custom spacing skips the grid padding below and
            // takes its spacing from the layout's attributes.
            boolean hasAttr = holder.attrLayout == null ? false : holder.attrLayout.getAttrs().isCustomSpace();
            item.lockVip = false;
            ItemClickListener clickListener = new ItemClickListener(item);
            if (!hasAttr) {
                // The column width comes from the header's width if one is set, else from the
                // screen width; if the header is not laid out yet, getWidth gives 0, the width
                // stays 0 and the next bind tries again. spanCount must be positive here.
                if (itemWidth == 0) {
                    if (headerView == null) {
                        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                        itemWidth = dm.widthPixels / spanCount;
                    } else {
                        itemWidth = headerView.getWidth() / spanCount;
                    }
                }
                if (spacing == 0) {
                    spacing = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space);
                    extraSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space_extra);
                }
                // Cell content width after both outer margins and a gap on each side of every
                // cell, e.g. spanCount 2, itemWidth 540, spacing 4, extraSpacing 8 gives (1080 -
                // 16 - 16) / 2 = 524.
                if (cellWidth <= 0) {
                    cellWidth = (itemWidth * spanCount - extraSpacing * 2 - spanCount * 2 * spacing) / spanCount;
                }
                // Column index in the row; edge columns get the extra outer margin on their outer
                // side. With the numbers above column 0 is padded 12 left and 4 right, and column
                // 1 is padded 4 left and 12 right.
                int gp = position % spanCount;
                if (gp == 0) {
                    holder.itemView.setPadding(spacing + extraSpacing, spacing, itemWidth - cellWidth - spacing - extraSpacing, spacing);
                } else if (gp == spanCount - 1) {
                    holder.itemView.setPadding(itemWidth - cellWidth - spacing - extraSpacing, spacing, spacing + extraSpacing, spacing);
                } else {
                    // Middle columns split the spare width evenly between both sides.
                    holder.itemView.setPadding((itemWidth - cellWidth) / 2, spacing, (itemWidth - cellWidth) / 2, spacing);
                }
                // The cover is about 1.553 times as tall as the column is wide, e.g. 540 gives
                // 838.
                if (module == 38) {
                    ViewGroup.LayoutParams lp = holder.coverLayout.getLayoutParams();
                    int useWidth = (int) (itemWidth * 1.553f);
                    lp.height = useWidth;
                } else {
                    ViewGroup.LayoutParams lp = holder.coverLayout.getLayoutParams();
                    lp.height = (int) (itemWidth * 1.553f);
                }
            } else {
                // 处理attr属性
                int itemSpace = holder.attrLayout != null ? holder.attrLayout.getAttrs().getItemSpace() : -1;
                int spaceType = holder.attrLayout != null ? holder.attrLayout.getAttrs().getSpaceType() : -1;
                if (itemSpace >= 0) {
                    mesureItemSpace(spaceType, itemSpace, holder.leftSpace, holder.topSpace, holder.rightSpace, holder.bottomSpace, position, spanCount);
                }
            }
            // item.user must be non-null whenever the layout holds a name, avatar view or avatar
            // icon.
            User user = item.user;
            if (holder.cover != null) {

                // Locked items get a blurred cover; is_last_blur remembers this so a later clear
                // load first drops the blurred image from the reused view.
                if (item.needShowLock()) {
                    GlideImageLoader.loadBlurImage(getContext(), holder.cover, ApiUrls.imgUrl(item.getVideoCover()));
                    item.is_last_blur = true;
                } else {
                    if (item.is_last_blur == true) {
                        GlideImageLoader.clear(holder.cover);
                    }
                    item.is_last_blur = false;
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.cover, ApiUrls.imgUrl(item.getVideoCover()));
                }
            }
            if (holder.viewNum != null) {
                holder.viewNum.setText(item.view_num);
            }
            if (holder.likeNum != null) {
                holder.likeNum.setText(item.like_num);
            }
            if (holder.content != null) {
                holder.content.setText(item.content);
            }
            if (holder.nameText != null) {
                holder.nameText.setText(user.nickname);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
                holder.avatarView.setOnClickListener(clickListener);
            }
            if (holder.avatarIcon != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarIcon, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            }
            if (holder.likeStatus != null) {
                if (item.isZan()) {
                    holder.likeStatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_on));
                } else {
                    holder.likeStatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_no));
                }
                holder.likeStatus.setOnClickListener(clickListener);
            }
            if (holder.lockIcon != null) {
                if (item.needShowLock()) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.INVISIBLE);
                }
            }


            // The same listener serves the whole cell, the avatar and the like icon and tells them
            // apart by view id.
            holder.itemView.setOnClickListener(clickListener);
        } else {
            // A null item is the footer: it spans the full width and starts one page load until
            // loadingMore is reset.
            if (headerView == null) {
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                holder.itemView.getLayoutParams().width = dm.widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null becomes the footer type, a living item the living type, and any other item the
        // video type.
        DynamicItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        } else{
            if (item.isLiving()) {
                return TYPE_LIVING;
            }
            return TYPE_VIDEO;
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private DynamicItem item;

        public ItemClickListener(DynamicItem item) {
            this.item = item;
        }

        /**
         * The like icon and the avatar are handled by id first, so only other taps reach the lock,
         * picture or detail branches.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_likestatus) {
                toggleLike(item);
                return;
            }
            if (id == R.id.avatarView) {
                // Inside the user-info screen avatar taps are ignored.
                if (inUserInfo) {
                    return;
                }
                LiveListLoader.openUserInfo(activity, item.user);
                return;
            }
            if (item.needShowLock()) {
                showUnlockDialog(item);
            } else {
                if (item.isPic()) {
                    ArrayList<PicItem> list = new ArrayList<>();
                    ArrayList<String> imgs = item.imgs;
                    if (imgs == null || imgs.size() == 0) {
                        return;
                    }
                    // Pairs each large image with the thumbnail at the same index, so
                    // getImgs_thumb must have at least as many entries as imgs; the viewer opens
                    // at position 0.
                    for (int i = 0; i < imgs.size(); i++) {
                        PicItem picItem = new PicItem();
                        picItem.large = imgs.get(i);
                        picItem.thum = item.getImgs_thumb().get(i);
                        list.add(picItem);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("POSITION", 0);
                    intent.putExtra("LIST", list);
                    ActivityRegistry.createActivity("LARGEPICACTIVITY").startActivity(activity, intent);
                } else {
                    DynamicManager.openDynamic(activity, item);
                }
            }
        }
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDynamicListHelper(DynamicManager dynamicHelper) {
        this.dynamicHelper = dynamicHelper;
    }

    /**
     * True suppresses opening the user profile from avatar taps.
     */
    public void setInUserInfo(boolean inUserInfo) {
        this.inUserInfo = inUserInfo;
    }

    /**
     * Pass false after a page finishes loading so the footer can ask for another.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Must be set to the grid's column count before binding; padding and widths divide by it.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
