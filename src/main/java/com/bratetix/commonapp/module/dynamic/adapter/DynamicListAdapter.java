/*
 * Binds a list of posts to scrolling rows, choosing a footer, live, picture, video or advert
 * layout for each position and filling whichever views that layout holds. getItemViewType picks
 * the type, treating a null item as the load-more footer; createItemView inflates the matching
 * layout; afterBindViewHolder fills the row and attaches one click listener that carries the row's
 * item. Taps are routed by view id to like, follow, gift, report, delete, product, pay or
 * open-detail actions, which call DynamicManager, UserRemoteManager and RoomActionHelper. Dialogs
 * are built on first use and reused, and the field currentItem tells the reused pay, delete and
 * report dialogs which post they act on. activity and dynamicListHelper come through setters after
 * construction, and most click actions need both.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.dialog.ReasonDialog;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.dialog.DeleteConfirmDialog;
import com.bratetix.commonapp.module.dynamic.dialog.ReportConfirmDialog;
import com.bratetix.commonapp.module.dynamic.shoufei.ShoufeiTipDialog;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.widget.dialog.SendGiftDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * Row data comes from the AbsDataAdapter base. A null entry at a position is not an error here: it
 * is drawn as the loading footer.
 */
public class DynamicListAdapter extends AbsDataAdapter<DynamicViewHolder, DynamicItem> {
    /**
     * View-type codes shared by getItemViewType and createItemView. Any code that createItemView
     * does not recognise falls back to the ordinary picture layout.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_LIVING = 1;
    private static final int TYPE_PIC = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_ADV = 4;


    private Activity activity;
    private DynamicManager dynamicListHelper;

    /**
     * The post that the reused pay, delete and report dialogs act on. Each of their listeners is
     * attached only once and reads this field when confirmed, so the field must be set before each
     * dialog is shown.
     */
    private DynamicItem currentItem;

    private DeleteConfirmDialog deleteDialog;
    private ReportConfirmDialog reportDialog;

    /**
     * Selects layout variants and click behaviour. The code tests for 90, 82, 78 and 104, and the
     * default value 7 matches none of those tests.
     */
    private int moduleType = 7;
    /**
     * Guard so the footer asks for the next page only once. Binding the footer sets it to true,
     * and only a caller can clear it again through setLoadMore.
     */
    private boolean loadMore = false;
    private LoadMoreListener loadMoreListener;

    private ReasonDialog reasonDialog;
    /**
     * When set, its current width is used instead of the screen width to size the footer and the
     * rows.
     */
    private View headerView;
    private ShoufeiTipDialog payDialog;
    /**
     * Worked out once as a third of itemWidth and passed to the nine-picture grid.
     */
    private int picWidth;//图片宽
    private HotBannerView banner;
    private boolean inUserInfo = false;//是否是个人中心调用
    private SendGiftDialog giftDialog;
    private RoomActionHelper roomHelper;
    private UserRemoteManager userHelper;
    private boolean singleProject;

    public DynamicListAdapter(Context context, ArrayList<DynamicItem> datas) {
        super(context, datas);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDynamicListHelper(DynamicManager dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    public void setInUserInfo(boolean inUserInfo) {
        this.inUserInfo = inUserInfo;
    }

    public void setSingleProject(boolean singleProject) {
        this.singleProject = singleProject;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModuleType(int mt) {
        this.moduleType = mt;
    }

    /**
     * Row width cached on the first bind of a post. A value of 0 means not yet measured. If
     * headerView has not been laid out yet, its width reads 0, the field stays 0, and the width is
     * measured again on the next bind.
     */
    private int itemWidth;

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
            return view;
        } else if (viewType == TYPE_PIC) {
            if (moduleType == 90) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_project_listpic, parent, false);
                return view;
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_listpic, parent, false);
                return view;
            }
        } else if (viewType == TYPE_VIDEO) {
            if (moduleType == 90) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_project_dynamic_listvideo, parent, false);
                return view;
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_listvideo, parent, false);
                return view;
            }
        } else if (viewType == TYPE_LIVING) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_living, parent, false);
            return view;
        } else if (viewType == TYPE_ADV) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_advbanner, parent, false);
            return view;
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_listpic, parent, false);
            return view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        DynamicItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        if (item.isAdv()) {
            return TYPE_ADV;
        }
        if (item.isLiving()) {
            return TYPE_LIVING;
        }

        if (item.isVideo()) {
            return TYPE_VIDEO;
        } else {
            return TYPE_PIC;
        }
    }

    @Override
    protected void afterBindViewHolder(DynamicViewHolder holder, int position) {
        DynamicItem item = getItem(position);
        // The footer is stretched to the full row width. Binding it is the signal that the user
        // scrolled to the end, so the load-more callback fires here, at most once until loadMore
        // is cleared.
        if (item == null) {//是加载更多的item
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }

            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }

            return;
        }

        if (itemWidth == 0) {
            if (headerView == null) {
                itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                itemWidth = headerView.getWidth();
            }
        }
        // The banner height follows 95% of the row width. For example, a 1080 px row calls
        // adjustHeightByWidth(1026). The last advert bound is kept in the banner field.
        if (item.isAdv()) {
            if (holder.bannerView != null) {
                banner = holder.bannerView;
                banner.setActivity(activity);
                holder.bannerView.adjustHeightByWidth((int) (itemWidth * 0.95f));
                holder.bannerView.setAdvHelper(item.advHelper);
                holder.bannerView.setAdv(item.adv);
            }
            return;
        }

        // A new listener is made on every bind and captures this row's item. A recycled view
        // therefore always acts on the post it currently shows.
        ItemClickListener listener = new ItemClickListener(item);

        // For example, an itemWidth of 1080 gives a picWidth of 360. Like itemWidth, it stays
        // fixed after the first non-zero result.
        if (picWidth == 0) {
            picWidth = itemWidth / 3;
        }
        // Non-footer, non-advert items must carry a user, because its fields are read below
        // without a null check.
        User user = item.user;

        if (holder.cover != null) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.cover, ApiUrls.imgUrl(user.live_banner));
        }
        if (holder.coverLayout != null) {
            holder.coverLayout.setOnClickListener(listener);
        }

        if (holder.locationText != null) {
            if (StringUtil.isEmptyOrNull(item.city)) {
                holder.locationLayout.setVisibility(View.GONE);
            } else {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.locationText.setText(item.city);
            }
        }

        if (holder.titleText != null) {
            if (StringUtil.isEmptyOrNull(item.title)) {
                holder.titleText.setVisibility(View.GONE);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(item.title);
            }
        }

        // Hidden in single-project mode. Otherwise an empty or null update_no is shown as update
        // number 1.
        if (holder.updateNumText != null) {
            if (singleProject) {
                holder.updateNumText.setVisibility(View.GONE);
            } else {
                holder.updateNumText.setVisibility(View.VISIBLE);
                if (StringUtil.isEmptyOrNull(item.update_no)) {
                    holder.updateNumText.setText(String.format(getContext().getString(R.string.dynamic_detail_update_num), "1"));
                } else {
                    holder.updateNumText.setText(String.format(getContext().getString(R.string.dynamic_detail_update_num), item.update_no));
                }
            }
        }

        if (holder.viewNum != null) {
            holder.viewNum.setText(item.view_num);
        }

        if (holder.commentLayout != null) {
            holder.commentLayout.setVisibility(View.VISIBLE);
        }

        if (holder.videoCommentLayout != null) {
            holder.videoCommentLayout.setVisibility(View.VISIBLE);
            holder.videoCommentLayout.setOnClickListener(listener);
        }

        if (holder.likeNum != null) {
            holder.likeNum.setText(item.like_num);
        }

        if (holder.content != null) {
            // A locked paid post shows a price notice instead of its text. The notice is built
            // from photo_cost and the balance name held in TxtCache.
            if (item.needShowLock()) {
                holder.content.setText(String.format(getContext().getResources().getString(R.string.video_shoufei_content), item.photo_cost, TxtCache.getCache(App.getApp()).balance_name));
            } else {
                holder.content.setText(item.content);
            }

        }

        if (holder.avatarView != null) {
            // With moduleType 82 the avatar is hidden, and further down the nickname is hidden
            // too.
            if (moduleType == 82) {
                holder.avatarView.setVisibility(View.GONE);
            } else {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
                holder.avatarView.setOnClickListener(listener);
            }

        }
        // Two separate like indicators may exist: likeStatus takes bitmaps from BitmapCache, and
        // likeButton takes drawable resources.
        if (holder.likeStatus != null) {
            if (item.isZan()) {
                holder.likeStatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_on));
            } else {
                holder.likeStatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_no));
            }
        }
        if (holder.timeText != null) {
            // The creation time in milliseconds is formatted by DateUtil using the given date
            // pattern.
            long created_at = item.getCreateTimeMS();
            holder.timeText.setText(DateUtil.getFixedTime(App.getApp().getResources(), created_at, "yyyy-MM-dd HH:mm:ss"));
        }


        if (holder.levelView != null) {
            holder.levelView.setLevel(user.rank_id);
        }

        if (holder.anchorLevelView != null) {
            holder.anchorLevelView.setLevel(user.anchor_rank_id);
        }
        if (holder.genderView != null) {
            holder.genderView.setGender(user.gender);
        }
        if (holder.nameText != null) {
            if (moduleType == 82) {
                holder.nameText.setVisibility(View.GONE);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(user.nickname);
            }
        }
        if (holder.commentNum != null) {
            holder.commentNum.setText(item.comment_num);
        }
        if (holder.likeButton != null) {
            holder.likeButton.setOnClickListener(listener);
            if (item.isZan()) {
                holder.likeButton.setImageResource(R.drawable.ic_dynamic_item_like_on);
            } else {
                holder.likeButton.setImageResource(R.drawable.ic_dynamic_item_like);
            }
        }
        if (holder.giftLayout != null) {
            holder.giftLayout.setOnClickListener(listener);
        }
        // Owner check. A logged-in user viewing their own post sees the delete controls and no
        // report controls. Anyone else, including a logged-out viewer, sees only the report
        // controls. With moduleType 78 the delete icon stays hidden even for the owner.
        UserCache cache = UserCache.getInstance().getCache();
        if (cache.validUser()) {
            if (user.id.equals(cache.userid)) {
                if (holder.reportText != null) {
                    holder.reportText.setVisibility(View.GONE);
                }
                if (holder.reportIcon != null) {
                    holder.reportIcon.setVisibility(View.GONE);
                }


                if (holder.deleteText != null) {
                    holder.deleteText.setVisibility(View.VISIBLE);
                }
                if (holder.deleteIcon != null) {
                    if (moduleType == 78) {
                        holder.deleteIcon.setVisibility(View.GONE);
                    } else {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                if (holder.reportText != null) {
                    holder.reportText.setVisibility(View.VISIBLE);
                }
                if (holder.deleteText != null) {
                    holder.deleteText.setVisibility(View.GONE);
                }

                if (holder.reportIcon != null) {
                    holder.reportIcon.setVisibility(View.VISIBLE);
                }
                if (holder.deleteIcon != null) {
                    holder.deleteIcon.setVisibility(View.GONE);
                }
            }

        } else {
            if (holder.reportText != null) {
                holder.reportText.setVisibility(View.VISIBLE);
            }
            if (holder.reportIcon != null) {
                holder.reportIcon.setVisibility(View.VISIBLE);
            }

            if (holder.deleteText != null) {
                holder.deleteText.setVisibility(View.GONE);
            }

            if (holder.deleteIcon != null) {
                holder.deleteIcon.setVisibility(View.GONE);
            }
        }
        // Listeners are attached whether or not the views are visible. A view set to GONE cannot
        // be tapped, so only the visible control acts.
        if (holder.reportText != null) {
            holder.reportText.setOnClickListener(listener);
        }

        if (holder.reportIcon != null) {
            holder.reportIcon.setOnClickListener(listener);
        }


        if (holder.deleteText != null) {
            holder.deleteText.setOnClickListener(listener);
        }

        if (holder.deleteIcon != null) {
            holder.deleteIcon.setOnClickListener(listener);
        }


        // The grid needs the activity for its own actions, and picWidth as the cell size.
        if (holder.ninePicView != null) {
            holder.ninePicView.setActivity(activity);
            holder.ninePicView.setImages(picWidth, item);
        }


        if (holder.checkProductText != null) {
            // A product_id that is empty, null or "0" is treated as no linked product, so the
            // check button is hidden and gets no listener.
            if (StringUtil.isEmptyOrNull(item.product_id) || item.product_id.equals("0")) {
                holder.checkProductText.setVisibility(View.GONE);
            } else {
                holder.checkProductText.setVisibility(View.VISIBLE);
                holder.checkProductText.setOnClickListener(listener);
            }
        }
        // The follow control is hidden on the viewer's own posts by comparing the cached user id
        // with the author id. Its followed state is still set from user.isFollow().
        if (holder.followView != null) {
            UserCache mycache = UserCache.getInstance().getCache();
            if (mycache.getCache().getCache().userid.equals(user.getUserId())) {
                holder.followView.setVisibility(View.GONE);
            } else {
                holder.followView.setVisibility(View.VISIBLE);
            }
            holder.followView.setData(user.isFollow());
            holder.followView.setOnClickListener(listener);
        }

        // With moduleType 104, bottomView shows only on the last data row. For example, with 10
        // items only position 9 shows it. Under any other moduleType, bottomView's visibility is
        // left as the layout or a previous bind set it.
        if (moduleType == 104) {
            if (holder.bottomView != null && position == getDatas().size() - 1) {
                holder.bottomView.setVisibility(View.VISIBLE);
            } else if (holder.bottomView != null) {
                holder.bottomView.setVisibility(View.GONE);
            }
        }

        // A tap on the row itself matches none of the listed ids, so it goes to the default branch
        // and opens the post.
        holder.itemView.setOnClickListener(listener);

    }

    @Override
    protected DynamicViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new DynamicViewHolder(itemView);
    }

    /**
     * Dispatches a tap by the clicked view's id. Several ids share one action, for example both
     * report views or both delete views.
     */
    private class ItemClickListener implements View.OnClickListener {
        private DynamicItem item;

        public ItemClickListener(DynamicItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.avatarView:
                    Intent intent = new Intent();
                    intent.putExtra("USERID", item.getUser_id());
                    ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(activity, intent);
                    // When the tap happens inside UserInfoActivity, that screen closes after the
                    // new profile starts, so profile screens do not pile up on each other.
                    if (activity instanceof UserInfoActivity) {
                        activity.finish();
                    }
                    break;
                case R.id.coverRL:
                case R.id.videoCommentLL:
                    DynamicManager.openVideo(activity, item);
                    break;
                case R.id.giftLL:
                    onGiftClick(item);
                    break;
                case R.id.iv_status:
                    // Passes the author's current follow flag, so the same control both follows
                    // and unfollows.
                    changeFollow(item.user.is_follow, item.user.id);
                    break;
                case R.id.iv_like:
                    //like
                    onLikeClick(item);
                    break;
                case R.id.tv_report:
                case R.id.iv_report:
                    onReportClick(item);
                    break;
                case R.id.tv_delete:
                case R.id.iv_delete:
                    onDeleteClick(item);
                    break;
                case R.id.tv_check_product:
                    // Without an explicit product_link, a detail URL built from product_id and the
                    // session token opens in the in-app web page. Otherwise the link is handed to
                    // any app that handles ACTION_VIEW, in a new task.
                    if (StringUtil.isEmptyOrNull(item.product_link)) {
                        String url = YuShangDataManager.getProductDetailUrl(item.product_id, UserCache.getInstance().getCache().token);
                        intent = new Intent();
                        intent.putExtra("URL", url);
                        YXTH5Activity.start(activity, intent);
                    } else {
                        Uri uri = Uri.parse(item.product_link);
                        Intent newInt = new Intent(Intent.ACTION_VIEW, uri);
                        newInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(newInt);
                    }
                    break;
                default:
                    // Precedence for opening a post: single-project mode with moduleType 90 calls
                    // onProjectClick. Otherwise a locked paid post shows the pay dialog. Otherwise
                    // moduleType 78 or 82 opens video mode, a living post opens as a dynamic,
                    // moduleType 90 opens the project detail, and anything else opens the dynamic.
                    if (moduleType == 90 && singleProject) {
                        onProjectClick(item.project_id);
                    } else {
                        if (item.needShowLock()) {
                            showPayDialog(item);
                        } else {
                            if (moduleType == 78 || moduleType == 82) {
                                DynamicManager.openVideoWithMode(activity, item);
                            } else {
                                if (item.isLiving()) {
                                    DynamicManager.openDynamic(activity, item);
                                } else {
                                    if (moduleType == 90) {
                                        DynamicManager.openDynamicWithProject(activity, item,true);
                                    } else {
                                        DynamicManager.openDynamic(activity, item);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Empty hook that does nothing here. A subclass can override it to handle row taps in
     * single-project mode.
     */
    public void onProjectClick(String project_id) {
    }

    /**
     * An isfollow of "1" means the author is followed, so the tap unfollows. Any other value,
     * including null, follows. The manager is created on first use, and activity must be a
     * BaseActivity.
     */
    private void changeFollow(String isfollow, String userid) {
        if (userHelper == null) {
            userHelper = new UserRemoteManager(activity.getApplication());
        }
        if ("1".equals(isfollow)) {
            userHelper.unfollowUser((BaseActivity) activity, userid);
        } else {
            userHelper.followUser((BaseActivity) activity, userid);
        }
    }

    /**
     * The room helper is created on first use from the activity, which must be a BaseActivity, and
     * is reused for later gifts.
     */
    private void sendGift(String toUserId, String giftId, String num) {
        if (roomHelper == null) {
            roomHelper = new RoomActionHelper((BaseActivity) activity);
        }
        roomHelper.sendGift(toUserId, giftId, num);
    }


    private static final long CLICK_INTERVAL = 1000L;
    private long lastClickTime;

    /**
     * The dialog and its confirm listener are built only once. The listener reads currentItem at
     * confirm time, so it pays for the post shown most recently. Content type 0 marks video, 1
     * marks anything else.
     */
    private void showPayDialog(DynamicItem item) {
        currentItem = item;
        if (payDialog == null) {
            payDialog = new ShoufeiTipDialog(activity);
            payDialog.setListener(new ShoufeiTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    payItem(currentItem);
                }
            });
        }
        payDialog.setContentType(currentItem.isVideo() ? 0 : 1);
        payDialog.setPrice(item.photo_cost);
        payDialog.show();
    }

    /**
     * A new listener is set on every call and captures this dynamicId, so the reused dialog always
     * reports the post it was last opened for.
     */
    private void showReasonDialog(String dynamicId) {
        if (reasonDialog == null) {
            reasonDialog = new ReasonDialog(activity);
        }
        reasonDialog.setListener(new ReasonDialog.OnReasonListener() {
            @Override
            public void onReasonSelected(String reason) {
                super.onReasonSelected(reason);
                dynamicListHelper.reportDynamicWithReason((BaseActivity) activity, dynamicId, reason);
            }
        });
        reasonDialog.show();
    }

    /**
     * As with the reason dialog, the send listener is replaced on each call so the gift goes to
     * the author of the tapped post.
     */
    private void showGiftDialog(String toUserId) {
        if (giftDialog == null) {
            giftDialog = new SendGiftDialog(getContext());
        }
        giftDialog.setSendGiftListener(new SendGiftDialog.SendGiftListener() {
            @Override
            public void onSend(String giftId, String giftNum) {
                super.onSend(giftId, giftNum);
                sendGift(toUserId, giftId, giftNum);
            }
        });

        giftDialog.show();
    }

    /**
     * An author id that is empty or null opens no gift dialog.
     */
    private void onGiftClick(DynamicItem mItem) {
        String user_id = mItem.getUser_id();
        if (StringUtil.isEmptyOrNull(user_id)) {
            return;
        }
        showGiftDialog(user_id);
    }

    /**
     * Toggles the collected state by item.isCollected(). Does nothing when no helper has been set.
     */
    private void onCollectClick(DynamicItem item) {
        if (dynamicListHelper == null) {
            return;
        }
        if (item.isCollected()) {
            dynamicListHelper.uncollectDynamic((BaseActivity) activity, item.id);
        } else {
            dynamicListHelper.collectDynamic((BaseActivity) activity, item.id);
        }
    }

    /**
     * Deletion takes two steps: the confirm dialog first, then the delete request for currentItem.
     * Returns silently when the helper or activity has not been set, so no dialog appears.
     */
    private void onDeleteClick(DynamicItem item) {
        if (dynamicListHelper == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (deleteDialog == null) {
            deleteDialog = new DeleteConfirmDialog(activity);
            deleteDialog.setConfirmListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (currentItem != null) {
                        dynamicListHelper.deleteDynamic((BaseActivity) activity, currentItem.id);
                    }
                }
            });
        }
        currentItem = item;
        deleteDialog.show();


    }

    /**
     * Sends unlike or like depending on the item's current liked state. Does nothing without a
     * helper.
     */
    private void onLikeClick(DynamicItem item) {
        if (dynamicListHelper == null) {
            return;
        }
        if (item.isZan()) {
            dynamicListHelper.unlikeDynamic((BaseActivity) activity, item.id);
        } else {
            dynamicListHelper.likeDynamic((BaseActivity) activity, item.id);
        }
    }

    /**
     * Reporting takes three steps: a confirm dialog, then a reason dialog, then
     * reportDynamicWithReason with the chosen reason. Both the helper and the activity must be set
     * for any of this to start.
     */
    private void onReportClick(DynamicItem item) {
        if (dynamicListHelper == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (reportDialog == null) {
            reportDialog = new ReportConfirmDialog(activity);
            reportDialog.setConfirmListener(new ReportConfirmDialog.ReportConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (currentItem != null) {
                        showReasonDialog(currentItem.id);
                    }
                }
            });
        }
        currentItem = item;
        reportDialog.show();


    }

    /**
     * The parameter shadows the field of the same name. The pay dialog passes the field's value at
     * confirm time. Nothing is bought when no helper is set.
     */
    private void payItem(DynamicItem currentItem) {
        if (dynamicListHelper != null) {
            dynamicListHelper.buyPhoto((BaseActivity) activity, currentItem.id, currentItem.photo_cost);
        }
    }
}
