/*
 * Shows one dynamic post in a three-page vertical pager. The middle page holds the detail view,
 * and swiping up or down moves to the neighbouring post named by post_top or post_bottom. Building
 * the middle page looks up its views, wires the listeners and starts the requests. Answers come
 * back as EventBus events on the main thread, and each is matched by dynamicId or by this object's
 * hashCode before it touches any view. Changing post through setDynamic, setDynamicIdAndCover or a
 * swipe clears state, locks scrolling and refreshes; the detail result then snaps back to the
 * middle page, loads the neighbour covers and unlocks scrolling.
 */
package com.bratetix.commonapp.module.dynamic.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.CheckLikeData;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.comments.AddCommentOK;
import com.bratetix.commonapp.module.dynamic.comments.DynamicCommentManager;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.message.chat.GiftSendHttpResult;
import com.bratetix.commonapp.module.network.WifiStatusTipDialog;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.viewer.video.VideoAnchorAvatar;
import com.bratetix.commonapp.module.room.viewer.video.VideoRoomActivity;
import com.bratetix.commonapp.module.room.viewer.video.report.ReportDialog;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOtoInfoData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.room.DrawData;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardListener;
import com.bratetix.commonapp.widget.view.videocomment.CommentListRL;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.live.entity.SGGInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.HttpCallback;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.FileUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Although named as an activity, it extends ClickableSheetFragment and reaches its host through
 * getHostActivity(). Many handlers cast that host to BaseActivity, and the close button casts it
 * to VideoRoomActivity, so the host must be of those types wherever those paths run.
 */
public class DynamicDetailActivity extends ClickableSheetFragment implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private ImageView downloadImage;
    private VideoView videoView;
    private ImageView closeImage, shareImage, likeImage, giftImage, commentImage, otoImage, privateImage,likersImage;
    public TextView contentText;
    private TextView commentNumText,likeNumText;
    private RoomGiftRL giftView;
    private LuxGiftView luxGiftView;
    private ShowingGiftRL showingGiftView;//普通礼物特效展示区域
    private EditParentView editParentView;
    private RelativeLayout roomViewLayout;
    private View touchView;
    private RelativeLayout parentLayout;
    private AvatarView avatarView;
    private EditText commentInput;
    private TextView publishView,aboutMeText;
    private LinearLayout editLayout,infoLayout,commentLayout;
    private FrameLayout parentFrame;
    private StatusView otoStatusView;
    /**
     * Created lazily and used only to decode the screen background bitmap off the main thread.
     */
    private ExecutorService executorService;
    private UserRemoteManager userInfoService;
    /**
     * Author record delivered by OtherUserData; private chat and the one-to-one flow both need it
     * before they act.
     */
    private User user;
    /**
     * Author's one-to-one info delivered by UserOtoInfoData; it supplies the price and the status
     * shown.
     */
    private OtoInfoResponse otoInfo;
    private PathImageTouchView pathImageView;
    /**
     * Adapter for the fixed three pages; their views are kept because loadData sets an offscreen
     * limit that covers every page.
     */
    private CoverPagerAdapter pagerAdapter;
    /**
     * Holds one entry per page; loadData fills it with three empty strings and nothing replaces
     * them later, so neighbour covers are loaded straight into topImage and bottomImage instead.
     */
    private ArrayList<String> coverUrls;
    private VerticalViewPager viewPager;
    public ImageView coverImage;
    /**
     * Image views of pages 0 and 2, captured by the adapter when it inflates them.
     */
    private ImageView topImage, bottomImage;
    private TextView nickText;
    /**
     * Id of the post on show; every event handler compares incoming ids against it, and swipes and
     * setters replace it.
     */
    private String dynamicId;
    private String coverUrl;
    private boolean isFromVideoRoom;//是否从视频房进入
    private Bitmap screenBgBitmap;
    private ImageView screenBgImage;
    private View screenBgView;
    /**
     * Null while a new post is loading; onDynanmicDetialResult uses that to choose a full bind
     * over a counts-only refresh.
     */
    private DynamicItem dynamicItem;
    private boolean shouldResumeVideo = false;// 是否播放视频播放
    private DynamicManager dynamicService;
    private DynamicCommentManager commentService;
    private boolean viewsInitialized = false;// 礼物相关控件是否已初始化
    private RoomActionHelper roomGiftService;
    /**
     * Last page reported by onPageSelected; it stays at -1 until the first selection, and scroll
     * state changes are ignored until then.
     */
    private int pageIndex = -1;
    /**
     * True when the next requestDynamicStatus should bind an already supplied dynamicItem at once.
     */
    private boolean firstLoad2 = true;
    /**
     * One-to-one price copied from the oto info; startOtoWatch parses it as a long.
     */
    private String price;
    private ImageView reportImage;
    private ReportDialog reportDialog;
    private BiaoQianView tagView;
    /**
     * Last like state from CheckLikeData; clickLike does nothing until it arrives.
     */
    private CheckLikeData likeStatus;
    /**
     * True from a post change until that post's detail arrives; that result then recentres the
     * pager and turns scrolling back on.
     */
    private boolean detailPending = true;
    /**
     * Media id or path of the current post, copied from vod_id by the detail result and read by
     * downloadVideo.
     */
    private String videoId;
    private WifiStatusTipDialog networkDialog;
    private int activeVideoCount = 0;//活跃的视频数量，可以减少
    private CommentListRL commentListView;
    private VideoAnchorAvatar anchorAvatar;
    private AttrConstraintLayout videoLayout;
    /**
     * Set when the adapter builds page 2. Until then the setters only store values, which
     * initPageContent picks up when it loads the page.
     */
    private boolean bottomPageReady = false;

    /**
     * Only the pager is found here; the detail views live inside page 1 and are looked up later by
     * findViews.
     */
    @Override
    protected void initViews(Bundle savedState) {
        viewPager = (VerticalViewPager) findView(R.id.viewPager);
    }


    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Supplies the layout that contains viewPager.
        setLayoutId(R.layout.activity_viewerroom_pager);
    }

    /**
     * True when any of three optional views exists in the inflated page; bindDynamic only requests
     * the author's user and one-to-one status in that case.
     */
    private boolean isViewsReady() {
        return otoStatusView != null || videoLayout != null || otoImage != null;
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // Page changes drive the swipe-to-neighbour logic in onPageScrollStateChanged.
        viewPager.setOnPageChangeListener(this);// 监听页面切换
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The three entries only give each page a slot; real neighbour covers arrive later through
        // topImage and bottomImage.
        coverUrls = new ArrayList<>();
        coverUrls.add("");
        coverUrls.add("");
        coverUrls.add("");
        pagerAdapter = new CoverPagerAdapter(getHostActivity(), coverUrls);
        viewPager.setAdapter(pagerAdapter);
        // Starting on page 1 leaves one page above and one below for swiping to the neighbouring
        // posts.
        viewPager.setCurrentItem(1);
        // With three pages, a limit of 3 keeps every page alive, so page 1 is not destroyed and
        // the view fields found in it stay valid.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
        if (videoView!=null&&shouldResumeVideo){
            videoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
        // Pausing here pairs with the restart in onFragmentResume.
        if (videoView!=null){
            videoView.pause();
        }
    }

    /**
     * Shows the detail page once its views are looked up.
     */
    private void setVisible(FrameLayout frame) {
        if (frame != null) {
            frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the middle page after the adapter inflates it into parentFrame: it looks up the
     * views, shows them, attaches listeners and then loads the current post. It does nothing if
     * page 2 was instantiated first, because bottomPageReady is then already true.
     */
    private void initPageContent() {
        if (bottomPageReady) {
            return;
        }

        // findViews must run first, because every call after it uses the fields it fills.
        findViews();

        setVisible(parentFrame);
        showCommentLayout();
        setListeners();

        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
        // Loads whatever id and cover the setters stored before the page existed.
        initVideoPage();
    }

    /**
     * Replaces the post by id and cover only. Before page 2 exists the values are just kept for
     * initPageContent; afterwards dynamicItem is cleared so the coming detail result does a full
     * bind.
     */
    public void setDynamicIdAndCover(String dynamicid, String videopath) {
        this.coverUrl = videopath;
        this.dynamicId = dynamicid;
        if (bottomPageReady) {
            dynamicItem = null;
            detailPending = true;
            initVideoPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here and removal in onDestroy bound the lifetime of every @Subscribe
        // handler below.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Calling shutdownNow after shutdown also interrupts a running bitmap decode and drops
        // queued tasks. The field is cleared, so getExecutorService would build a new pool.
        if (executorService != null) {
            executorService.shutdown();
            executorService.shutdownNow();
            executorService = null;
        }
        // Releases the gift, effect and comment views; each is null-checked because page 1 may
        // never have been built.
        releaseViews();
        recycleScreenBg();// 释放bitmap；
        super.onDestroy();
    }

    /**
     * Returns true when there is no comment list; otherwise it returns whatever hideIfShowing
     * reports when closing the list.
     */
    public boolean onBackPressed() {
        return commentListView == null || commentListView.hideIfShowing();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only recorded here; the decision to move waits until scrolling settles in
        // onPageScrollStateChanged.
        pageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // No page has been selected since creation, so there is no swipe to act on.
        if (pageIndex == -1) {
            return;
        }
        // Acting only on IDLE waits until the swipe has fully settled on a page.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (pageIndex != 1) {
                // Without a loaded post there are no neighbour ids, so the pager snaps back to the
                // middle page.
                if (dynamicItem == null) {
                    viewPager.setCurrentItem(1);
                    return;
                }
                // Page 0 is the previous post and page 2 the next; an empty id on the side reached
                // means there is no post there, so the pager snaps back.
                if (pageIndex == 0 && StringUtil.isEmptyOrNull(dynamicItem.post_top)) {
                    viewPager.setCurrentItem(1);
                    return;
                }
                if (pageIndex == 2 && StringUtil.isEmptyOrNull(dynamicItem.post_bottom)) {
                    viewPager.setCurrentItem(1);
                    return;
                }
                // Example: settling on page 2 with post_bottom "B" sets dynamicId to "B" and
                // coverUrl to post_bottom_img. The viewer stays on page 2 until the detail for "B"
                // arrives, and then the pager moves back to page 1 without animation.
                if (pageIndex == 0) {
                    dynamicId = dynamicItem.post_top;
                    coverUrl = dynamicItem.post_top_img;
                } else if (pageIndex == 2) {
                    dynamicId = dynamicItem.post_bottom;
                    coverUrl = dynamicItem.post_bottom_img;
                }
                // Clearing the item and setting detailPending makes the next detail result do a
                // full bind and reset the pager.
                dynamicItem = null;
                detailPending = true;
                initVideoPage();
            }
        }

    }

    /**
     * Takes a post whose data is already known; firstLoad2 makes requestDynamicStatus bind it at
     * once instead of waiting for the server. Before page 2 exists, only the fields are set. The
     * argument must be non-null because its cover is read immediately.
     */
    public void setDynamic(DynamicItem dynamic) {
        this.dynamicItem = dynamic;
        this.coverUrl = dynamic.getVideoCover();
        this.dynamicId = dynamicItem.id;
        if (bottomPageReady) {
            detailPending = true;
            firstLoad2 = true;
            initVideoPage();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                // The host is cast to VideoRoomActivity, so the close button only acts after
                // setFromVideoRoom(true).
                if (isFromVideoRoom) {
                    ((VideoRoomActivity) getHostActivity()).closeDynamic();
                }
                break;
            case R.id.iv_gift:
                toggleGiftPanel();
                break;
            case R.id.iv_share:
                DynamicManager.shareDynamicWithCover(getHostActivity(), dynamicItem, coverUrl);
                break;
            case R.id.iv_like:
                // Liking needs a loaded post; clickLike additionally needs the like state.
                if (dynamicItem == null) {
                    return;
                }
                clickLike();
                break;
            case R.id.iv_comment:
                showCommentPanel();
                break;
            case R.id.iv_oto:
                startOtoWatch();
                break;
            case R.id.iv_private: {
                // user is filled by the OtherUserData result that requestUserStatus asked for.
                if (user == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", user.id);
                intent.putExtra("NICKNAME", user.nickname);
                ActivityRegistry.createActivity("CHATACTIVITY").start(getHostActivity(), intent);
                break;
            }
            // The video area opens the same one-to-one flow as the oto button.
            case R.id.videoCL:
                startOtoWatch();
                break;
            case R.id.tv_publish:
                sendComment();
                break;
            case R.id.iv_report:
                showReportDialog();
                break;
            case R.id.iv_video_download:
                downloadVideo();
                break;
            case R.id.iv_likers: {
                Intent intent = new Intent();
                // Uses dynamicId, so this works even before the detail has arrived.
                intent.putExtra("DYNAMICID", dynamicId);
                ActivityRegistry.createActivity("DYNAMICLIKERSACTIVITY").start(getHostActivity(), intent);
                break;
            }
            case R.id.infoLL: {
                if (dynamicItem == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", dynamicItem.getUser_id());
                ActivityRegistry.createActivity("USERINFOACTIVITY").start(getHostActivity(), intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Saves the current post's video under the external download folder, named by the current time
     * in milliseconds, as in download/<ms>.mp4.
     */
    private void downloadVideo() {
        if (dynamicItem == null) {
            return;
        }
        // videoId is only set once a detail result arrives, so a post still loading gets no
        // download.
        if (StringUtil.isEmptyOrNull(videoId)) {
            return;
        }
        final String mediaPath = videoId;
        if (StringUtil.isEmptyOrNull(mediaPath)) {
            return;
        }

        final String outPutFilePath = Environment.getExternalStorageDirectory().getPath() + "/download/" + DateUtil.getCurrentMS() + ".mp4";
        // A URL is fetched over HTTP with progress shown; anything else is treated as a local file
        // path and copied on a new thread.
        if (StringUtil.isURL(mediaPath)) {
            HttpManager.getInstance(App.getApp()).downloadFile(mediaPath, outPutFilePath, new HttpCallback() {
                @Override
                public void onFileSaved(String filename) {
                    super.onFileSaved(filename);
                    showToastShort(getString(R.string.dynamic_video_tip_2));
                    dismissProgress();
                    // Scanning registers the saved file with the media store so it appears to
                    // media apps.
                    scanMediaFile(filename);

                }

                @Override
                public void onDownloadProgress(long downloadedSize, long totalSize, boolean done) {
                    // The percentage is a float string cut to five characters. For example, 512 of
                    // 1024 gives "50.0", while a longer value such as "66.66667" becomes "66.66".
                    // A totalSize of 0 gives "Infinity" or "NaN", which the cut leaves as "Infin"
                    // or "NaN".
                    String percent = String.valueOf(((float) downloadedSize) / totalSize * 100);
                    if (percent.length() > 5) {
                        percent = percent.substring(0, 5);
                    }
                    showProgress(String.format(getString(R.string.dynamic_video_tip_1), percent + "%"));
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // When the copy fails, nothing is shown.
                    boolean success = FileUtil.copyFileResult(mediaPath, outPutFilePath);
                    if (success) {
                        showToastShort(outPutFilePath);
                    }
                }
            }).start();
        }

    }

    /**
     * Opens a paid one-to-one session with the post's author; the author's user record and oto
     * info must both have arrived, and the balance must cover the price.
     */
    private void startOtoWatch() {
        if (otoInfo == null) {
            return;
        }
        if (user == null || dynamicItem == null){
            return;
        }
        // The signed-in user cannot call themselves, so a toast is shown instead.
        if (dynamicItem.user.id.equals(UserCache.getInstance().getCache().userid)) {
            showToastLong(getResources().getString(R.string.OTO_tip_7));
            return;
        }
        // Balance and price are compared as whole numbers: a balance of "50" against a price of
        // "100" stops with the low-balance tip. A value that is not an integer, or a null price,
        // throws NumberFormatException and gets the same tip.
        try {
            long userBalance = Long.parseLong(UserCache.getInstance().getCache().balance);
            long otoBalance = Long.parseLong(price);
            if (userBalance < otoBalance) {
                showToastShort(getResources().getString(R.string.OTO_tip_6));
                return;
            }
        } catch (NumberFormatException e) {
            showToastShort(getResources().getString(R.string.OTO_tip_6));
            return;
        }

        Intent intent = new Intent();
        // The price passed on has the currency name from TxtCache appended.
        intent.putExtra("PRICE", price + TxtCache.getCache(getHostActivity().getApplication()).balance_name);
        intent.putExtra("USERINFO", user);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", user.haoma);
        WatchLiveActivity.start(getHostActivity(), intent);
        getHostActivity().overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    private void showCommentPanel() {
        commentListView.setEditLL(editLayout);
        commentListView.show(viewPager);
    }


    /**
     * 点赞
     */
    private void clickLike() {
        if (likeStatus == null) {
            return;
        }
        // The button stays disabled until an AddCommentOK or NotifyDynamicData for this post
        // re-enables it, so repeated taps cannot send a second request meanwhile.
        likeImage.setEnabled(false);
        // Toggles whatever state the last CheckLikeData reported.
        if (likeStatus.islike) {
            dynamicService.unlikeDynamic((BaseActivity) getHostActivity(), dynamicId);
        } else {
            dynamicService.likeDynamic((BaseActivity) getHostActivity(), dynamicId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckResult(CheckLikeData data) {
        // Only the result for the post on show updates the icon; a result for a post already left
        // is dropped.
        if (this.dynamicId.equals(data.dynamicid)) {
            this.likeStatus = data;
            if (this.likeStatus.islike) {
                likeImage.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_on));
            } else {
                likeImage.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_no));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddComment(AddCommentOK ok) {
        // A new comment on this post refreshes its counts and reloads the comment list if the list
        // is open.
        if (dynamicId.equals(ok.dynamicid)) {
            refreshDynamic();
            likeImage.setEnabled(true);
            commentListView.refreshIfShowing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDynamic(NotifyDynamicData data) {
        // Refreshes status and counts and re-enables the like button that clickLike disabled.
        if (dynamicId.equals(data.dynamicId)) {
            refreshDynamic();
            likeImage.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        // The hash set by requestUserStatus is checked here, so answers to other screens' requests
        // are ignored.
        if (data.hashCode == this.hashCode()) {
            user = data.user;
            bindOtoStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoInfoResult(UserOtoInfoData data) {
        if (data.hashCode == this.hashCode()) {
            // The user and oto results may arrive in either order; bindOtoStatus waits for the
            // user and uses otoInfo whenever it is present.
            otoInfo = data.info;
            bindOtoStatus();
        }
    }

    /**
     * 刷新一对一状态
     */
    private void bindOtoStatus() {
        if (user == null)
            return;
        if (otoStatusView != null) {
            // Fresh oto info wins when validData accepts it; otherwise the flags on the user
            // record are used.
            if (otoInfo != null && otoInfo.validData()) {

                otoStatusView.setOtoStatus(otoInfo.isOtoFree(), otoInfo.isOtoOffLine());
            } else {
                otoStatusView.setOtoStatus(user.isOtoFree(), !user.isOTOOn());
            }
        }
        if (otoInfo != null) {
            price = otoInfo.money;
        }
        // The video area is only adjusted while its attrs view is visible. It shows for verified
        // users with a non-empty price and is hidden otherwise.
        if (videoLayout != null && videoLayout.getAttrs().getVisibility() == View.VISIBLE) {
            if (user.isVerified()) {
                if (StringUtil.isEmptyOrNull(price)) {
                    videoLayout.setVisibility(View.INVISIBLE);
                } else {
                    videoLayout.setVisibility(View.VISIBLE);
                }
            } else {
                videoLayout.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Used when a detail result arrives for a post that is already bound, so only the numbers
     * change.
     */
    private void bindCounts() {
        commentNumText.setText(dynamicItem.comment_num);
        likeNumText.setText(dynamicItem.like_num);

    }

    private void onDetailBound() {
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lifting or cancelling a touch on touchView closes the gift panel; returning true
        // consumes every event on that view.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (giftView.isPanelShown()) {
                giftView.hidePanel();
            }
        }
        return true;
    }

    /**
     * 打开或关闭礼物面板
     */
    private void toggleGiftPanel() {
        if (dynamicItem == null) {
            return;
        }
        // Each open targets the post's author and replaces any earlier receiver.
        giftView.setToUser(dynamicItem.getUser_id(), dynamicItem.user.nickname);
        if (giftView.isPanelShown()) {
            giftView.hidePanel();
        } else {
            giftView.showPanel();
        }

    }

    private void hideCoverDelayed() {
        postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                coverImage.setVisibility(View.GONE);
            }
        }, 500L);
    }

    private void showReportDialog() {
        if (StringUtil.isEmptyOrNull(dynamicId)) {
            return;
        }
        if (reportDialog == null) {
            reportDialog = new ReportDialog(getHostActivity());
            reportDialog.setListener(new ReportDialog.ReportListener() {
                @Override
                public void onReasonSelected(String type) {
                    super.onReasonSelected(type);
                    if (dynamicService == null) {
                        dynamicService = new DynamicManager(getHostActivity().getApplication());
                    }
                    dynamicService.reportDynamicWithReason((BaseActivity) getHostActivity(), dynamicId, type);
                }
            });
        }
        reportDialog.show();
    }

    /**
     * Runs once per fragment; later post changes reuse the same gift views.
     */
    private void initGiftViews() {
        if (viewsInitialized) {
            return;
        }
        viewsInitialized = true;
        giftView.init((BaseActivity) getHostActivity());

        showingGiftView.resume();
        showingGiftView.setGiftHeight(DisplayUtil.dip2px(120.0F, getHostActivity()));
        luxGiftView.registerEventBus();
    }

    /**
     * This is delivered on the main thread. Only successful sends with a valid gift id reach
     * the effect views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftResult(GiftSendHttpResult evnt) {
        if (evnt.success) {// 发送成功才展示礼物特效
            SGGInfo sggInfo = new SGGInfo();
            sggInfo.setGiftid(evnt.giftid);
            if (sggInfo.isValiedGift()) {
                showingGiftView.addGift(sggInfo);
                luxGiftView.playSggGift(sggInfo);
            }
        }
    }

    /**
     * The new post's cover stays over the page as a placeholder while its detail loads.
     */
    private void loadCoverImage() {
        GlideImageLoader.load(getHostActivity(), coverImage, ApiUrls.imgUrl(coverUrl), R.drawable.cover_pre);
        coverImage.setVisibility(View.VISIBLE);
    }

    /**
     * 收到详情信息时，绑定到页面中
     */
    private void bindDynamic() {
        // The author's user and oto status are only requested when the page has one of the views
        // that shows them.
        if (isViewsReady()) {
            requestUserStatus();
        }
        contentText.setText(this.dynamicItem.content);
        commentNumText.setText(this.dynamicItem.comment_num);
        likeNumText.setText(this.dynamicItem.like_num);

        anchorAvatar.setUserInfo(this.dynamicItem.user);
        if (nickText != null) {
            nickText.setText(this.dynamicItem.user.nickname);
        }
        // The comment list is pointed at the new post here.
        commentListView.setDynamicInfo(dynamicId,(BaseActivity) getHostActivity());
        UserCache.getInstance().getCache().userid.equals(this.dynamicItem.getUser_id());


        refreshTags();
    }

    /**
     * Shows the about-me label only when the post has tags. With no post the label is hidden, and
     * without a tag view nothing changes.
     */
    private void refreshTags() {
        if (tagView != null) {
            if (dynamicItem != null) {
                tagView.setYingXiang(dynamicItem.getYinxiang());
                setAboutMeVisible(!ListUtil.isEmptyOrNull(dynamicItem.getYinxiang()));
            } else {
                setAboutMeVisible(false);
            }
        }
    }

    private void decreaseActiveVideoCount(){
        if (videoView!=null){
            activeVideoCount--;
        }
    }


    /**
     * Created on first use; onDestroy shuts it down.
     */
    private ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    /**
     * Resets the middle page for the current dynamicId. Scrolling is locked first so no swipe can
     * start another change, and it stays locked until the detail result for this post arrives.
     */
    private void initVideoPage() {
        viewPager.setCanScroll(false);

        loadCoverImage();
        editParentView.setEditView(commentInput);
        // Guarded, so only the first call does any work.
        initGiftViews();
        bindSelfAvatar();
        refreshDynamic();
    }

    /**
     * 刷新动态状态和详情
     */
    private void refreshDynamic() {
        // Both requests answer through EventBus, as DynamicDetailData and CheckLikeData.
        requestDynamicStatus();
        requestDynamicDetail();
    }

    /**
     * 请求动态状态
     */
    private void requestDynamicStatus() {
        // There is nothing to request without an id.
        if (StringUtil.isEmptyOrNull(dynamicId)) {
            return;
        }
        if (dynamicService == null) {
            dynamicService = new DynamicManager(getHostActivity().getApplication());
        }
        // This happens on the first request and on the first one after each setDynamic. A
        // DynamicItem supplied by setDynamic is bound at once so the page is not blank while
        // waiting. Other requests never bind here.
        if (firstLoad2) {
            firstLoad2 = false;
            if (dynamicItem != null) {
                bindDynamic();
            }
        }
        // Fetches the post detail, which returns as DynamicDetailData; the flag passed is whether
        // this page has a tag view.
        dynamicService.loadDetailWithFlag((BaseActivity) getHostActivity(), dynamicId, tagView != null);
    }

    /**
     * 请求动态详情
     */
    private void requestDynamicDetail() {
        if (StringUtil.isEmptyOrNull(dynamicId)) {
            return;
        }
        if (dynamicService == null) {
            dynamicService = new DynamicManager(getHostActivity().getApplication());
        }
        // The like state comes back as CheckLikeData.
        dynamicService.checkLikeState(dynamicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynanmicDetialResult(DynamicDetailData data) {
        if (data.dynamic == null) {
            return;
        }
        // Drops results for a post the viewer has already left.
        if (!data.dynamicid.equals(dynamicId)) {

            return;
        }

        // The first result for a post binds everything; later ones, such as after a comment, only
        // update the counts.
        if (dynamicItem == null) {
            this.dynamicItem = data.dynamic;
            bindDynamic();
        } else {
            this.dynamicItem = data.dynamic;
            bindCounts();
        }
        this.videoId = dynamicItem.vod_id;
        // Only the first result after a post change recentres the pager and reloads both neighbour
        // covers, clearing each image view before loading into it.
        if (detailPending) {
            detailPending = false;
            // Jumping without animation hides the move back from the neighbour page the viewer
            // swiped to.
            viewPager.setCurrentItem(1, false);
            GlideImageLoader.clear(topImage);
            GlideImageLoader.load(getHostActivity(), topImage, ApiUrls.imgUrl(dynamicItem.post_top_img), R.drawable.cover_pre);
            GlideImageLoader.clear(bottomImage);
            GlideImageLoader.load(getHostActivity(), bottomImage, ApiUrls.imgUrl(dynamicItem.post_bottom_img), R.drawable.cover_pre);

            onDetailBound();
            // Unlocks the scrolling that initVideoPage locked.
            viewPager.setCanScroll(true);
        }
    }


    private void showCommentLayout() {

        if (commentLayout != null) {
            commentLayout.setVisibility(View.VISIBLE);
        }
        // The close button only shows for pages opened from a video room, and only if
        // setFromVideoRoom was called before the page was built.
        if (isFromVideoRoom) {
            if (closeImage!=null){
                closeImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the mobile data tip only when not on Wi-Fi and when the user cache says the tip is
     * due.
     */
    protected final void checkMobileDataTip() {
        if (!SysUtil.isWifi(getHostActivity())) {//非wifi且需要提示时，显示流量提示
            if (UserCache.getInstance().getCache().shouldShow4GTip()) {
                showNetworkTip();
            }
        }
    }


    private void showNetworkTip() {
        if (networkDialog == null) {
            networkDialog = new WifiStatusTipDialog(getHostActivity());
            networkDialog.setListener(new WifiStatusTipDialog.WifiTipListener() {
                @Override
                public void onYes() {
                    super.onYes();
                    // Accepting stores the tip time in the user cache.
                    UserCache.getInstance().getCache().notify4GTipTime();
                }

                @Override
                public void onNo() {
                    super.onNo();
                    // Declining lowers activeVideoCount.
                    decreaseActiveVideoCount();
                }
            });
        }
        networkDialog.show();
    }

    private void scanMediaFile(String filename) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filename);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        getHostActivity().sendBroadcast(mediaScanIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserResult(FollowUserData data) {
        if (dynamicItem == null) {
            return;
        }
        if (data.userid.equals(dynamicItem.getUser_id())) {
            // The cached author object is updated in place, so later binds keep the new follow
            // state.
            User user = this.dynamicItem.user;
            user.is_follow = data.isfollow;
            anchorAvatar.setUserInfo(user);
        }
    }

    /**
     * 请求用户信息和一对一信息
     */
    private void requestUserStatus() {
        if (userInfoService == null) {
            userInfoService = new UserRemoteManager(getHostActivity().getApplication());
        }
        // Every result carries this hash, which onUserInfoResult and onOtoInfoResult check.
        userInfoService.setRequestHash(hashCode());
        userInfoService.loadUserById(dynamicItem.user.id);
        userInfoService.loadOtoStatus(dynamicItem.user.id);
    }

    /**
     * Fills the small avatar from the signed-in user's cache, including noble level and VIP info.
     */
    private void bindSelfAvatar() {
        UserCache cache = UserCache.getInstance().getCache();
        String avatar = ApiUrls.avatarUrl(cache.userid, cache.update_avatar_time);
        avatarView.setAvatarUrl(avatar);
        avatarView.setGuiZuLevel(cache.guizhu);
        avatarView.setVipInfo(cache.vip_util, cache.viplevel);
    }


    /**
     * Every lookup is scoped to parentFrame, the middle page. Views such as otoImage,
     * privateImage, reportImage, likersImage, videoLayout, pathImageView, tagView and aboutMeText
     * are null-checked later, so the layout may leave them out. The rest are used without checks
     * and must exist.
     */
    private void findViews() {
        videoView = (VideoView) parentFrame.findViewById(R.id.vv_live);
        closeImage = (ImageView) parentFrame.findViewById(R.id.iv_close);
        shareImage = (ImageView) parentFrame.findViewById(R.id.iv_share);
        giftView = (RoomGiftRL) parentFrame.findViewById(R.id.roomgiftRL);
        editParentView = (EditParentView) parentFrame.findViewById(R.id.editParentView);
        roomViewLayout = (RelativeLayout) parentFrame.findViewById(R.id.roomviewRL);
        touchView = parentFrame.findViewById(R.id.touchView);
        showingGiftView = (ShowingGiftRL) parentFrame.findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) parentFrame.findViewById(R.id.luxGiftView);
        parentLayout = (RelativeLayout) parentFrame.findViewById(R.id.parentRL);
        avatarView = (AvatarView) parentFrame.findViewById(R.id.avatarViewMin);
        commentInput = (EditText) parentFrame.findViewById(R.id.et_comment);
        publishView = (TextView) parentFrame.findViewById(R.id.tv_publish);
        coverImage = (ImageView) parentFrame.findViewById(R.id.iv_cover);
        contentText = (TextView) parentFrame.findViewById(R.id.tv_content);
        editLayout = (LinearLayout) parentFrame.findViewById(R.id.editLL);
        giftImage = (ImageView) parentFrame.findViewById(R.id.iv_gift);
        likeImage = (ImageView) parentFrame.findViewById(R.id.iv_like);
        commentImage = (ImageView) parentFrame.findViewById(R.id.iv_comment);
        otoImage = (ImageView) parentFrame.findViewById(R.id.iv_oto);
        privateImage = (ImageView) parentFrame.findViewById(R.id.iv_private);
        likeNumText = (TextView) parentFrame.findViewById(R.id.tv_like_num);
        commentNumText = (TextView) parentFrame.findViewById(R.id.tv_comment_num);
        anchorAvatar = (VideoAnchorAvatar) parentFrame.findViewById(R.id.anchorAvatar);
        infoLayout = (LinearLayout) parentFrame.findViewById(R.id.infoLL);
        commentListView = (CommentListRL) parentFrame.findViewById(R.id.commentListRL);
        screenBgImage = (ImageView) parentFrame.findViewById(R.id.iv_screenbg);
        screenBgView = parentFrame.findViewById(R.id.v_screenbg);
        otoStatusView = (StatusView) parentFrame.findViewById(R.id.otoStatusView);
        nickText = (TextView) parentFrame.findViewById(R.id.tv_nick);
        reportImage = (ImageView) parentFrame.findViewById(R.id.iv_report);
        pathImageView = (PathImageTouchView) parentFrame.findViewById(R.id.pathImageTouchView);
        commentLayout = (LinearLayout) parentFrame.findViewById(R.id.commentLL);
        likersImage = (ImageView) parentFrame.findViewById(R.id.iv_likers);
        aboutMeText = (TextView) parentFrame.findViewById(R.id.tv_about_me);
        tagView = (BiaoQianView) parentFrame.findViewById(R.id.biaoqianView);
        videoLayout = (AttrConstraintLayout) parentFrame.findViewById(R.id.videoCL);
        downloadImage = (ImageView) parentFrame.findViewById(R.id.iv_video_download);

    }

    /**
     * Depends on findViews; closeImage, shareImage, likeImage, giftImage, commentImage, touchView,
     * publishView, anchorAvatar, giftView and editParentView are used here without null checks.
     */
    private void setListeners() {
        closeImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        giftImage.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        if (otoImage != null) {
            otoImage.setOnClickListener(this);
        }
        if (privateImage != null) {
            privateImage.setOnClickListener(this);
        }
        if (reportImage != null) {
            reportImage.setOnClickListener(this);
        }
        if (likersImage!=null){
            likersImage.setOnClickListener(this);
        }

        if (videoLayout != null) {
            videoLayout.setOnClickListener(this);
        }
        touchView.setOnTouchListener(this);
        publishView.setOnClickListener(this);
        if (pathImageView != null) {
            // Drawn gifts arrive as a list, and each entry is sent as its own gift request.
            pathImageView.setListener(new PathImageTouchView.SendListener() {
                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onSend(String touid, String tonickname, List<DrawData> list) {
                    super.onSend(touid, tonickname, list);
                    for (DrawData data : list) {
                        sendGift(touid, data.getGiftid(), String.valueOf(data.getGiftnum()));
                    }
                }
            });
        }
        anchorAvatar.setListener(new VideoAnchorAvatar.AnchorActionListener() {
            @Override
            public void onAvatarClick() {
                super.onAvatarClick();
                if (dynamicItem == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", dynamicItem.getUser_id());
                ActivityRegistry.createActivity("USERINFOACTIVITY").start(getHostActivity(), intent);
            }

            @Override
            public void onFollowClick() {
                requestUserInfo();
            }
        });
        if (infoLayout != null) {
            infoLayout.setOnClickListener(this);
        }
        giftView.setListener(new RoomGiftRL.GiftSendListener() {
            @Override
            public void onHide() {
                super.onHide();
            }

            @Override
            public void onSendGift(String toid, String tonick, String giftid, int giftnum, int time, String giftName, String giftPic) {
                super.onSendGift(toid, tonick, giftid, giftnum, time, giftName, giftPic);
                if (dynamicItem == null) {
                    return;
                }
                String receiverId = toid;
                if (StringUtil.isEmptyOrNull(receiverId)) {
                    receiverId = dynamicItem.getUser_id();// 如果空，就送给主播
                }
                sendGift(receiverId, giftid, String.valueOf(giftnum));
            }

            @Override
            public void onTuyaGift(Gift gift, String touid, String tonickname, ArrayList<GiftReceUser> receUsers) {
                super.onTuyaGift(gift, touid, tonickname, receUsers);
                // Draw-style gifts open the drawing panel instead of being sent straight away.
                showPathGift(gift, touid, tonickname, receUsers);
            }
        });
        editParentView.setEditListener(new SoftKeyboardListener() {

            // The keyboard height lifts the edit row above the keyboard; hiding the keyboard
            // resets the margin to 0.
            @Override
            public void onKeyboardShown(int height) {
                super.onKeyboardShown(height);
                setEditBottomMargin(height);
            }

            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                setEditBottomMargin(0);
            }
        });
        if (downloadImage != null) {
            downloadImage.setOnClickListener(this);
        }
    }

    private void showPathGift(Gift gift, String touid, String tonickname, ArrayList<GiftReceUser> receUsers) {
        if (pathImageView == null) {
            return;
        }
        pathImageView.showPanel(gift, touid, tonickname, receUsers);
    }

    /**
     * Follows the post's author through UserRemoteManager, passing "3" as the source.
     */
    private void requestUserInfo() {
        if (dynamicItem == null) {
            return;
        }
        if (userInfoService == null) {
            userInfoService = new UserRemoteManager(getHostActivity().getApplication());
        }
        userInfoService.followUserBySource((BaseActivity) getHostActivity(), dynamicItem.getUser_id(), "3");
    }

    private void openUserInfo() {
        if (dynamicItem == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", dynamicItem.getUser_id());
        ActivityRegistry.createActivity("USERINFOACTIVITY").start(getHostActivity(), intent);
        getHostActivity().overridePendingTransition(R.anim.activity_in_rtl, R.anim.activity_out_stay);
    }

    /**
     * Built on the first send and reused afterwards.
     */
    private void sendGift(String toid, String giftid, String giftnum) {
        if (roomGiftService == null) {
            roomGiftService = new RoomActionHelper((BaseActivity) getHostActivity());
        }
        roomGiftService.sendGift(toid, giftid, giftnum);
    }

    /**
     * Whatever text is in the box is sent. The box is cleared and the keyboard hidden without
     * waiting for the result, which arrives as AddCommentOK.
     */
    private void sendComment() {
        if (commentService == null) {
            commentService = new DynamicCommentManager(getHostActivity().getApplication());
        }
        String comment = commentInput.getText().toString();
        commentService.addComment((BaseActivity) getHostActivity(), dynamicId, comment, null);

        hideSoftInput(commentInput);
        this.commentInput.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData data) {
        if (screenBgImage == null) {
            return;
        }
        screenBgImage.setImageBitmap(screenBgBitmap);
    }

    private void loadScreenBgBitmap() {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so only the field is written here and the view is set by
                // onCloseBitmapData.
                screenBgBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }


    /**
     * 设置是否从视频房进入，是则显示关闭按钮
     *
     * @param isFromVideoRoom
     */
    public void setFromVideoRoom(boolean isFromVideoRoom) {
        this.isFromVideoRoom = isFromVideoRoom;
    }

    /**
     * The bitmap is recycled once and the field cleared, so a second call does nothing.
     */
    private void recycleScreenBg() {
        if (screenBgBitmap != null) {
            if (!screenBgBitmap.isRecycled()) {
                screenBgBitmap.recycle();
            }
            screenBgBitmap = null;
        }
    }

    private void releaseViews() {
        if (giftView != null) {
            giftView.onDetach();
        }
        if (showingGiftView != null) {
            showingGiftView.release();
        }
        if (luxGiftView != null) {
            luxGiftView.release();
        }
        if (commentListView != null) {
            commentListView.unregister();
        }
    }


    private void refreshScreenBg() {
        if (screenBgImage != null) {
            if (screenBgBitmap != null) {
                screenBgImage.setImageBitmap(screenBgBitmap);
            } else {
                loadScreenBgBitmap();
            }
        }
        if (screenBgView != null) {
            screenBgView.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    private void setEditBottomMargin(int bottomMargin) {
        // The cast requires editLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        editLayout.setLayoutParams(lp);
    }

    private void setAboutMeVisible(boolean show) {
        if (aboutMeText == null) {
            return;
        }
        if (show) {
            aboutMeText.setVisibility(View.VISIBLE);
        } else {
            aboutMeText.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed three-page adapter: pages 0 and 2 are cover images of the neighbouring posts, and page
     * 1 is the detail layout.
     */
    private class CoverPagerAdapter extends PagerAdapter {
        private ArrayList<String> covers;
        private Context context;

        public CoverPagerAdapter(Context context, ArrayList<String> covers) {
            this.context = context;
            this.covers = covers;

        }

        @Override
        public int getCount() {
            // Always three pages, regardless of the covers list.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's view serves as its own key, matching what instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            // Cover pages start from the list entry, which loadData leaves empty, so they show the
            // placeholder until the detail result loads the real neighbour covers.
            if (position == 0 || position == 2) {
                String coverurl = covers.get(position);
                view = LayoutInflater.from(context).inflate(R.layout.layout_room_cover, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_cover);

                GlideImageLoader.load(context, iv, ApiUrls.imgUrl(coverurl), R.drawable.cover_pre);
                // Kept so onDynanmicDetialResult can load the neighbour covers into them.
                if (position == 0) {
                    topImage = iv;
                }
                if (position == 2) {
                    bottomImage = iv;
                    // Marks the pager as fully built; from now on the setters reload the page at
                    // once.
                    bottomPageReady = true;
                }
            }
            if (position == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.fragment_videoplay, null);
                // parentFrame must be set before initPageContent runs, because every detail view
                // is looked up inside it.
                parentFrame = (FrameLayout) view.findViewById(R.id.parentFL);
                initPageContent();
            }

            container.addView(view);

            return view;
        }
    }


}
