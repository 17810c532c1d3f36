/*
 * Shows a user profile: a collapsing app bar with a pull-to-zoom cover and header fields, plus a
 * pager of content fragments below it. parseIntent must run before initViews and initData, because
 * both read userId. initData starts the loads, and results come back through the @Subscribe
 * handlers. Those handlers save what they receive in fields such as user, otoInfo, liveRoomNumber
 * and bottomItems, and call bindUserData to redraw the header. The first user result calls
 * ensureInitialized, which loads the bottom tag list; onGetTopList then builds the tab fragments
 * with setupDynamicTabs. App-bar offset changes move the bottom bar, swap the compact top bar and
 * replace the cover with a snapshot; the cover-edit path goes dialog, camera or gallery, crop,
 * then upload.
 */
package com.bratetix.commonapp.module.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.dynamic.UserDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.profile.ScrollCallback;
import com.bratetix.commonapp.module.dynamic.profile.UserDynamicBaseFragment;
import com.bratetix.commonapp.module.dynamic.profile.UserDynamicFragment;
import com.bratetix.commonapp.module.dynamic.profile.UserDynamicGridFragment;
import com.bratetix.commonapp.module.dynamic.profile.UserDynamicListFragment;
import com.bratetix.commonapp.module.dynamic.profile.UserLittleVideoFragment;
import com.bratetix.commonapp.module.dynamic.profile.UserProfileFragment;
import com.bratetix.commonapp.module.dynamic.user.skill.UserSkillFragment;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.module.personal.PersonalFuncData;
import com.bratetix.commonapp.module.personal.PersonalFunctionManager;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.extra.pk.PKLevelData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserBottomListSizeEvent;
import com.bratetix.commonapp.module.user.UserOtoInfoData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserVideoVoiceData;
import com.bratetix.commonapp.module.user.UserVoiceViewShowEvent;
import com.bratetix.commonapp.module.user.activity.userbottomtag.ItemSelectData;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomData;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomListHelper;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomTagView;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomTagView_B;
import com.bratetix.commonapp.module.user.dialog.MoreDialog;
import com.bratetix.commonapp.module.user.gift.InfoGiftListView;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.module.user.guard.InfoGuardListView;
import com.bratetix.commonapp.module.user.info.UserInfoFragment;
import com.bratetix.commonapp.module.user.view.UserOnMicData;
import com.bratetix.commonapp.module.user.view.UserStatusData;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.module.yushang.userproduct.UserProductFragment;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.UserLiveStatusResponse;
import com.bratetix.commonapp.pojo.user.UserOnMicResponse;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;
import com.bratetix.commonapp.pojo.user.pk.PKLevelInfo;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.contribution.ContributionSimpleView;
import com.bratetix.commonapp.widget.view.user.detail.FollowView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.shapeview.ImageRatingBar;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile screen for the user whose id arrives as the "USERID" extra. Server results come back as
 * EventBus events, so most handlers first check that the event belongs to this screen, by hash
 * code, user id or isForeground, before touching any views. Many views exist only in some layouts,
 * which is why they are null-checked before use.
 */
public class UserInfoActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener {

    /**
     * Message code handled by ActivityHandler: receiving it shows the bottom bar again.
     * hideBottomBar posts it with a delay, so the bar returns once offset changes stop coming in.
     */
    private static final int MSG_HIDE_BAR = 0;
    private ImageView backIcon;
    private ImageView moreIcon;
    private AppBarLayout appBar;
    private PullLayout pullLayout;
    private AvatarView avatarView;
    private TextView numberText;
    private TextView nameText;
    private GenderView genderView;
    private TextView roleText;
    private LevelView levelView;
    private LevelView anchorLevelView;
    private TextView followText;
    private ImageView followIcon;
    private LinearLayout bottomFloatLayout;
    private TextView privateText;
    private LinearLayout focusLayout;
    private LinearLayout friendLayout;
    private ConvenientBanner bottomBanner;
    /**
     * Set once by ensureInitialized so the bottom tag list, and with it the tab fragments, is
     * requested only one time per activity.
     */
    private boolean bottomTagsLoaded = false;
    private String userId;
    /**
     * One-to-one info from onOtoInfoResult. While it is null, startVideoOto and startVoiceOto
     * return at once, and statusView falls back to fields on user.
     */
    private OtoInfoResponse otoInfo;
    /**
     * Video and voice call prices as strings. bindUserData fills them from otoInfo only while they
     * are empty, then replaces them with the viewer's own cached prices when the profile user is
     * not verified. The call methods parse them as long.
     */
    private String videoPrice;
    private String voicePrice;
    private ArrayList<UserBottomItem> bottomItems;
    private SummaryView summaryView;
    private ContributionSimpleView contributionView;
    /**
     * Fragments built by setupDynamicTabs, in pager order. Indexes here are fragment indexes,
     * which can differ from bottom item positions; tabFragmentIndexes maps between the two.
     */
    private ArrayList<UserDynamicBaseFragment> dynamicFragments;
    private BiaoQianView tagView;
    /**
     * Fragment index of the selected tab, kept in step with the pager by onPageSelected and
     * onTopItemClick.
     */
    private int currentTab;
    /**
     * Zero means not yet computed. onOffsetChanged sets it once to the negative cover height
     * dimension, the offset at which the compact top bar appears.
     */
    private float collapseOffset = 0.0F;
    /**
     * True while topDrawImage shows a snapshot of coverLayout in place of the live layout. It lets
     * updateCoverTransition act only on a state change.
     */
    private boolean coverCacheShown = false;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    /**
     * Drawing cache bitmap taken from coverLayout for the snapshot. recycleCover recycles it and
     * clears this field.
     */
    private Bitmap coverBitmap;
    private ImageView topDrawImage;
    private TextView topNameText;
    private StatusView statusView;
    /**
     * Cover height used as the base of the pull-zoom scale. It starts at zero and then keeps the
     * smallest height seen, so the scale never starts from an inflated height.
     */
    private float pullBaseHeight;

    private TextView editText;
    private TextView settingOrChatText;
    private TextView followNumText;
    private TextView costTipText;
    private NumTextView costText;
    private TextView fansNumText;
    private TextView friendNumText;
    private LinearLayout fansLayout;
    private FollowView followView;
    private FollowView followViewTop;
    private View topView;
    private ImageView privateIcon;
    private TextView priceText;
    private LinearLayout bottomButtonLayout;
    private AttrConstraintLayout bottomButtons;
    private ImageView voiceCallIcon;
    private View startCallView;
    private View inviteOtoView;
    private InfoGuardListView guardListView;
    private LinearLayout sendGiftLayout;
    private RoomGiftRL roomGiftView;
    private RelativeLayout giftParentLayout;
    private View liveIndicatorView;
    private View followHimView;
    private ImageView followTopIcon;
    private ImageView coverEditIcon;
    private AvatarView avatarViewTop;
    private InfoGiftListView giftListView;

    private TextView onlineTimeText;

    private TextView distanceText;
    private TextView successRateText;
    private TextView priceNumText;
    private TextView priceDesText;
    private LinearLayout shopAgeLayout;
    private TextView shopAgeText;
    /**
     * Room number from the latest live-status or on-mic event, or null. The follow-him click opens
     * this room only when it is set.
     */
    private String liveRoomNumber;
    private ImageView videoModeIcon;
    private ImageView dynamicModeIcon;
    private ImageRatingBar ratingView;
    private TextView haoMaPrefixText;
    private ImageView editIcon;
    private User user;
    private UserVoiceView voiceView;
    private Toolbar toolbar;
    private ImageView pkLevelIcon;
    private UserBottomTagView bottomTagView;
    /**
     * Created on first use and reused, so its listener is attached only once.
     */
    private MoreDialog moreDialog;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userinfo);
    }

    private View topHalfCover;

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        // Most listeners are attached only when the view exists in the inflated layout. backIcon,
        // appBar and pullLayout are used without checks, so every layout must provide them.
        super.initListeners(savedInstanceState);

        appBar.addOnOffsetChangedListener(this);
        if (moreIcon != null) {
            moreIcon.setOnClickListener(this);
        }
        backIcon.setOnClickListener(this);
        if (editIcon != null) {
            editIcon.setOnClickListener(this);
        }
        if (followText != null) {
            followText.setOnClickListener(this);
        }
        if (followIcon != null) {
            followIcon.setOnClickListener(this);
        }
        if (followTopIcon != null) {
            followTopIcon.setOnClickListener(this);
        }
        if (coverEditIcon != null) {
            coverEditIcon.setOnClickListener(this);
        }

        if (privateText != null) {
            privateText.setOnClickListener(this);
        }

        if (followView != null) {
            followView.setOnClickListener(this);
        }
        if (followViewTop != null) {
            followViewTop.setOnClickListener(this);
        }
        if (fansLayout != null) {
            fansLayout.setOnClickListener(this);
        }
        if (friendLayout != null) {
            friendLayout.setOnClickListener(this);
        }
        if (focusLayout != null) {
            focusLayout.setOnClickListener(this);
        }

        if (contributionView != null) {
            contributionView.setOnClickListener(this);
        }

        if (videoModeIcon != null) {
            videoModeIcon.setOnClickListener(this);
        }
        if (dynamicModeIcon != null) {
            dynamicModeIcon.setOnClickListener(this);
        }
        if (privateIcon != null) {
            privateIcon.setOnClickListener(this);
        }
        if (startCallView != null) {
            startCallView.setOnClickListener(this);
        }
        if (inviteOtoView != null) {
            inviteOtoView.setOnClickListener(this);
        }
        if (sendGiftLayout != null) {
            sendGiftLayout.setOnClickListener(this);
        }
        if (voiceCallIcon != null) {
            voiceCallIcon.setOnClickListener(this);
        }
        if (giftParentLayout != null) {
            giftParentLayout.setOnClickListener(this);
        }
        if (giftListView != null) {
            giftListView.setOnClickListener(this);
        }
        if (liveIndicatorView != null) {
            liveIndicatorView.setOnClickListener(this);
        }
        if (followHimView != null) {
            followHimView.setOnClickListener(this);
        }
        if (roomGiftView != null) {
            // Gifts picked in the panel go to the profile user when the panel supplies no target
            // id.
            roomGiftView.setListener(new RoomGiftRL.GiftSendListener() {
                @Override
                public void onSendGift(String toid, String tonick, String giftid, int giftnum, int combo, String giftname, String giftpic) {
                    super.onSendGift(toid, tonick, giftid, giftnum, combo, giftname, giftpic);
                    if (StringUtil.isEmptyOrNull(toid)) {
                        toid = userId;
                    }
                    sendGift(toid, giftid, String.valueOf(giftnum));
                }
            });
        }
        // Pulling down refreshes the whole screen and zooms the cover; the header is turned off in
        // initViews, so the pull only drives the zoom and the refresh.
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout layout) {
                refreshAll();
            }

            @Override
            public void onPull(float dist) {
                super.onPull(dist);
                // scale the cover from its top edge while pulling down
                int height = coverImage.getHeight();
                // Scale factor is (base + dist) / base. For example, with a base of 600 px and a
                // pull of 150 px, both axes scale to 750 / 600 = 1.25.
                if (pullBaseHeight == 0) {
                    pullBaseHeight = height;
                } else {
                    if (pullBaseHeight > height) {
                        pullBaseHeight = height;
                    }
                }
                // The pivot sits at the top center, so the cover grows downward and equally to
                // both sides instead of moving up past the app bar.
                coverImage.setPivotY(0);
                coverImage.setPivotX(coverImage.getWidth() * 0.5f);
                coverImage.setScaleY((pullBaseHeight + dist) / pullBaseHeight);
                coverImage.setScaleX((pullBaseHeight + dist) / pullBaseHeight);
                // The overlay takes its X pivot from the cover's width so both views scale around
                // the same axis and stay aligned.
                if (topHalfCover != null) {
                    topHalfCover.setPivotY(0);
                    topHalfCover.setPivotX(coverImage.getWidth() * 0.5f);
                    topHalfCover.setScaleY((pullBaseHeight + dist) / pullBaseHeight);
                    topHalfCover.setScaleX((pullBaseHeight + dist) / pullBaseHeight);
                }
            }
        });
        if (bottomBanner != null) {
            bottomBanner.setOnPageChangeListener(this);
        }
        // This callback is handed to every fragment in setupDynamicTabs, so it must exist before
        // the tag list arrives. A drag hides the bar with no timed return; going idle shows it
        // again.
        dynamicCallback = new ScrollCallback() {
            @Override
            public void onDragStart() {
                hideBottomBar(false);
            }

            @Override
            public void onIdle() {
                showBottomBar();
            }

            // The fragment's item count goes to whichever of the two tag views this layout
            // contains.
            @Override
            public void onNumChanged(String num) {
                if (bottomTagView != null) {
                    bottomTagView.setProductNum(num);
                }
                if (bottomTagViewB != null) {
                    bottomTagViewB.setProductCount(num);
                }
            }
        };
        if (settingOrChatText != null) {
            settingOrChatText.setOnClickListener(this);
        }
        if (editText != null) {
            editText.setOnClickListener(this);
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a user id there is nothing to load, so the screen closes before any request
        // starts.
        if (StringUtil.isEmptyOrNull(userId)) {
            finish();
            return;
        }
        // The viewer's own id decides own-profile behavior across the class. On one's own profile
        // the floating bar is made INVISIBLE, which keeps its space in the layout.
        ownUserId = UserCache.getInstance().getCache().userid;
        if (ownUserId.equals(userId)) {
            if (bottomFloatLayout != null) {
                bottomFloatLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (bottomFloatLayout != null) {
                bottomFloatLayout.setVisibility(View.VISIBLE);
            }
        }
        updateEditButton();
        loadOtoPrices();
        loadUserList();
        // refreshAll creates userRequest in loadUserDetail. Later steps such as showMoreDialog and
        // toggleFollow use it without creating it.
        refreshAll();
        if (roomGiftView != null) {
            roomGiftView.init(this);
        }
        // The function panel and detail loads run only in layouts whose toolbar is visible at
        // start.
        if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            loadFunctions();
            loadUserInfoDetail();
        }
    }

    private GiftLoader giftRequest;
    private RoomUserListLoader roomUserRequest;
    private RankListLoader rankRequest;
    private UserRemoteManager userRequest;
    private FunctionPageHelper personalRequest;
    private RoomActionHelper roomRequest;

    /**
     * Creates the loader on first use. onRankListResult takes the resulting ZhuBoTotalContribution
     * events and checks only isForeground, not the user id.
     */
    private void loadContributions() {
        if (rankRequest == null) {
            rankRequest = new RankListLoader(getApplication());
        }
        rankRequest.loadAnchorPersonTotalContribution(0, 3, userId);
    }

    private void loadPersonalFunctions() {
        if (personalRequest == null) {
            personalRequest = new FunctionPageHelper(getApplication());
        }
        // Tags the request with this activity's hash code; onFunctionsResult drops any
        // PersonalFuncData whose hashCode differs.
        personalRequest.setCode(hashCode());
        personalRequest.loadFunctionList();
    }

    private void loadGiftList() {
        if (giftRequest == null) {
            giftRequest = new GiftLoader(getApplication());
        }
        giftRequest.loadUserGifts(userId);
    }

    /**
     * Reads user.haoma, so it may run only after user is set; bindUserData calls it after its null
     * check. onGuardListResult matches results by that same room number.
     */
    private void loadGuardList() {
        if (roomUserRequest == null) {
            roomUserRequest = new RoomUserListLoader(getApplication());
        }
        roomUserRequest.loadGuardList(user.haoma);
    }

    private void loadOtoPrices() {
    }

    private void loadUserList() {

    }

    /**
     * On the first call ensureInitialized returns false and starts loading the tag list, so
     * nothing is refreshed yet; the fragments created later load on their own. On later calls the
     * current fragment refreshes.
     */
    private void refreshCurrentDynamic() {
        if (ensureInitialized()) {
            try {
                // If currentTab points past the end of the list, the last fragment is refreshed.
                if (currentTab > dynamicFragments.size() - 1) {
                    dynamicFragments.get(dynamicFragments.size() - 1).refresh();
                } else {
                    dynamicFragments.get(currentTab).refresh();
                }
            } catch (Exception e) {
            }
        }
    }

    private void loadPkLevel() {
        if (pkLevelIcon != null) {
            // Uses userRequest without creating it; loadUserDetail creates it before calling this
            // method.
            userRequest.loadPkLevel(userId, null);
        }
    }

    private void loadUserDetail() {
        if (userRequest == null) {
            userRequest = new UserRemoteManager(getApplication());
        }
        // The request hash lets onUserInfoResult and onOtoInfoResult ignore results meant for
        // another instance of this screen, for example when two profiles are open on the stack.
        userRequest.setRequestHash(hashCode());
        userRequest.loadUserById(userId);
        // One-to-one status is only worth loading when the layout has a statusView to show it.
        if (statusView != null) {
            userRequest.loadOtoStatus(userId);
        }
        loadOnMicStatus();
        refreshLiveStatus();
        loadPkLevel();
    }

    private void loadOnMicStatus() {
        // The on-mic request is made only in layouts with followHimView and no liveIndicatorView;
        // refreshLiveStatus needs both. So at most one of the two status requests is made per
        // refresh.
        if (followHimView != null && liveIndicatorView == null) {
            userRequest.loadUserOnMic(userId);
        }
    }

    private void refreshLiveStatus() {
        if (followHimView != null && liveIndicatorView != null) {
            userRequest.loadUserLiveStatus(userId);
        }
    }

    private void loadUserInfoDetail() {

    }

    private void loadUserVoice() {
        // Created here as well, because bindUserData can call this method; it does not depend on
        // loadUserDetail having run first.
        if (userRequest == null) {
            userRequest = new UserRemoteManager(getApplication());
        }
        userRequest.loadVideoVoice(userId);
    }

    /**
     * Created when the field is initialized, so it already exists when the first offset change
     * posts MSG_HIDE_BAR.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    /**
     * Tracks the bar's state so showBottomBar and hideBottomBar start an animation only when the
     * state actually changes.
     */
    boolean bottomBarHidden = false;

    /**
     * Handles only MSG_HIDE_BAR, and only while the referenced activity can still be reached
     * through the weak reference.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<UserInfoActivity> activityRef;

        public ActivityHandler(UserInfoActivity activity) {
            this.activityRef = new WeakReference<UserInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                UserInfoActivity activity = activityRef.get();
                if (activity != null) {
                    switch (msg.what) {
                        case MSG_HIDE_BAR:
                            showBottomBar();
                            break;
                    }
                }
            }
        }
    }

    private MyRecyclerView listView;
    private DrawerLayout drawerLayout;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // findViewById returns null for ids missing from the inflated layout, which is why most of
        // these fields are null-checked wherever they are used.
        backIcon = (ImageView) findViewById(R.id.iv_back);
        editIcon = (ImageView) findViewById(R.id.iv_edit);
        moreIcon = (ImageView) findViewById(R.id.iv_more);

        appBar = (AppBarLayout) findViewById(R.id.appbar);

        pullLayout = (PullLayout) findViewById(R.id.pullView);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        avatarViewTop = (AvatarView) findViewById(R.id.avatarView_top);
        numberText = (TextView) findViewById(R.id.tv_number);
        nameText = (TextView) findViewById(R.id.tv_name);
        topNameText = (TextView) findViewById(R.id.tv_name_top);
        genderView = (GenderView) findViewById(R.id.iv_gender);
        roleText = (TextView) findViewById(R.id.tv_role);
        levelView = (LevelView) findViewById(R.id.levelView);
        anchorLevelView = (LevelView) findViewById(R.id.levelViewAnchor);
        statusView = (StatusView) findViewById(R.id.statusView);
        bottomFloatLayout = findViewById(R.id.bottomFloatLL);

        followText = (TextView) findViewById(R.id.tv_follow);
        followIcon = findViewById(R.id.iv_follow);
        privateText = (TextView) findViewById(R.id.tv_private);

        contributionView = findViewById(R.id.contributionView);
        costTipText = (TextView) findViewById(R.id.tv_costtip);
        costText = (NumTextView) findViewById(R.id.tv_cost);
        followNumText = (TextView) findViewById(R.id.tv_favnum);
        fansNumText = (TextView) findViewById(R.id.tv_fannum);
        friendNumText = (TextView) findViewById(R.id.tv_friendnum);
        fansLayout = (LinearLayout) findViewById(R.id.fansLL);
        focusLayout = (LinearLayout) findViewById(R.id.focusLL);
        friendLayout = (LinearLayout) findViewById(R.id.friendLL);

        coverImage = (ImageView) findViewById(R.id.iv_bg);

        topHalfCover = findViewById(R.id.v_top_half_cover);

        guardListView = findViewById(R.id.ugListView);
        giftListView = findViewById(R.id.ugfitListView);

        summaryView = findViewById(R.id.tv_sumary);

        haoMaPrefixText = findViewById(R.id.tv_haomapre);

        dynamicModeIcon = findViewById(R.id.iv_mode_dynamic);
        videoModeIcon = findViewById(R.id.iv_mode_video);

        bottomTagView = findViewById(R.id.userBottomTagView);
        bottomTagViewB = findViewById(R.id.userBottomTagView_B);
        bottomBanner = findViewById(R.id.cb_bottom);

        followView = findViewById(R.id.userFollowView);
        followViewTop = findViewById(R.id.userFollowView_top);
        coverLayout = findViewById(R.id.ivbgRL);

        topView = findViewById(R.id.view_top);
        privateIcon = findViewById(R.id.iv_private);
        tagView = findViewById(R.id.biaoqianView);

        priceText = findViewById(R.id.tv_price);

        bottomButtonLayout = findViewById(R.id.bottom_btnLL);
        bottomButtons = findViewById(R.id.bottom_btnCL);
        sendGiftLayout = findViewById(R.id.sendgiftLL);
        voiceCallIcon = findViewById(R.id.iv_voice_call);
        startCallView = findViewById(R.id.startcallLL);
        inviteOtoView = findViewById(R.id.inviteOtoLL);
        roomGiftView = findViewById(R.id.roomgiftRL);
        giftParentLayout = findViewById(R.id.giftParentRL);
        liveIndicatorView = findViewById(R.id.isshowView);
        followHimView = findViewById(R.id.followhim_view);

        followTopIcon = findViewById(R.id.iv_follow_topright);
        coverEditIcon = findViewById(R.id.iv_cover_edit);
        onlineTimeText = findViewById(R.id.tv_time_online);
        distanceText = findViewById(R.id.tv_distance);
        successRateText = findViewById(R.id.tv_success_rate);
        priceNumText = findViewById(R.id.tv_price_num);
        priceDesText = findViewById(R.id.tv_price_des);

        topDrawImage = findViewById(R.id.iv_top_draw);

        pkLevelIcon = findViewById(R.id.iv_pklevel);
        shopAgeLayout = findViewById(R.id.shopageLL);
        shopAgeText = findViewById(R.id.tv_shopage);
        // These three views drive the z-order swap in onOffsetChanged. That swap happens only when
        // all three exist.
        contentLayout = findViewById(R.id.contentRL);
        coverContainer = findViewById(R.id.ivbgLL);
        parentLayout = findViewById(R.id.parentRL);

        voiceView = findViewById(R.id.userVoiceView);
        settingOrChatText = findViewById(R.id.tv_setting_or_chat);
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.rv_list);
        drawerLayout = findViewById(R.id.drawer_layout);
        editText = findViewById(R.id.tv_edit);
        ratingView = findViewById(R.id.irb_pingfen);
    }

    private View contentLayout;
    private View coverContainer;
    private ViewGroup parentLayout;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // USERID is required, and initData finishes the screen without it. FOLLOWSOURCE goes with
        // a follow request. THISCOVER is the cover shown until the user loads. ISFROMCHAT makes
        // the chat action finish this screen. ISFROMROOM keeps the follow-him entry hidden.
        userId = intent.getStringExtra("USERID");
        followSource = intent.getStringExtra("FOLLOWSOURCE");
        coverUrl = intent.getStringExtra("THISCOVER");
        fromChat = intent.getBooleanExtra("ISFROMCHAT", false);
        fromRoom = intent.getBooleanExtra("ISFROMROOM", false);
    }

    private String followSource;
    private String coverUrl;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Label texts are formatted with the balance and user-number names from TxtCache, so they
        // follow whatever names the cache holds.
        String format = getResources().getString(R.string.user_cost_txt);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        if (costTipText != null) {
            costTipText.setText(String.format(format, txtCache.balance_name));
        }

        if (haoMaPrefixText != null) {
            haoMaPrefixText.setText(String.format(getResources().getString(R.string.user_haoma_pre), txtCache.usernumber_name));
        }

        // Pulling the head is switched on and off later by onOffsetChanged, which allows it only
        // while the app bar is fully expanded.
        pullLayout.setNeedHeader(false);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
        bottomBanner.setCanScroll(true);
        // On one's own profile the follow icon is hidden and the cover-edit icon is shown; cover
        // editing leads to showPhotoDialog.
        if (followTopIcon != null && userId.equals(UserCache.getInstance().getCache().userid)) {
            followTopIcon.setVisibility(View.INVISIBLE);
        }
        if (coverEditIcon != null && userId.equals(UserCache.getInstance().getCache().userid)) {
            coverEditIcon.setVisibility(View.VISIBLE);
        }
        // user is still null here, so only a cover URL passed in the intent can be shown at this
        // point.
        loadAvatar();
        if (bottomButtonLayout != null) {
            ViewGroup.LayoutParams layoutParams = bottomButtonLayout.getLayoutParams();
            DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(this);
            // The bottom buttons take 90% of the screen width with a fixed aspect ratio. On a 1080
            // px wide screen that gives 972 px wide and (int) 209.56 = 209 px tall.
            layoutParams.width = (int) (metrics.widthPixels * 0.9f);
            layoutParams.height = (int) (layoutParams.width * 0.2156f);
            bottomButtonLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Releases the snapshot bitmap and then the layout's drawing cache. Clearing the field means a
     * second call skips the bitmap step.
     */
    private void recycleCover() {
        if (coverBitmap != null) {
            if (!coverBitmap.isRecycled()) {
                coverBitmap.recycle();
            }
            coverBitmap = null;
        }
        if (coverLayout != null) {
            coverLayout.destroyDrawingCache();
        }
    }

    /**
     * Cases that pass user fields, such as room number or nickname, stop when the user has not
     * loaded yet.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.contributionView: {
                if (user == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", userId);
                ActivityRegistry.createActivity("USERCONTRIBUTIONACTIVITY").start(this, intent);
                break;
            }
            // The fans, follow and friend entries open the same list screen and differ only in
            // FRIENDINDEX: 0, 1 and -1.
            case R.id.fansLL: {
                if (user == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", userId);
                intent.putExtra("ROOMNUMBER", user.haoma);
                intent.putExtra("NICKNAME", user.nickname);
                intent.putExtra("FRIENDINDEX", 0);
                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").start(this, intent);
                break;
            }
            case R.id.focusLL: {
                if (user == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", userId);
                intent.putExtra("ROOMNUMBER", user.haoma);
                intent.putExtra("NICKNAME", user.nickname);
                intent.putExtra("FRIENDINDEX", 1);
                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").start(this, intent);
                break;
            }
            // The room number comes from the latest live-status or on-mic event, not from the user
            // object.
            case R.id.followhim_view:
                if (!StringUtil.isEmptyOrNull(liveRoomNumber)) {
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", liveRoomNumber);
                    WatchLiveActivity.start(this, intent);
                }
                break;
            case R.id.friendLL: {
                if (user == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", userId);
                intent.putExtra("ROOMNUMBER", user.haoma);
                intent.putExtra("NICKNAME", user.nickname);
                intent.putExtra("FRIENDINDEX", -1);
                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").start(this, intent);
                break;
            }
            // Tapping outside hides the panel by sliding it down by its own height over 150 ms.
            // sendgiftLL slides it back to 0.
            case R.id.giftParentRL:
                giftParentLayout.setVisibility(View.INVISIBLE);
                roomGiftView.animatePanel(roomGiftView.getViewHeight(), 150L);
                break;
            case R.id.inviteOtoLL:
                inviteOto(false);
                break;
            // Opens the profile user's own room, passing the live banner as the cover to show
            // while it loads.
            case R.id.isshowView: {
                if (user == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", user.haoma);
                intent.putExtra("THISCOVER", user.live_banner);
                WatchLiveActivity.start(this, intent);
                break;
            }
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cover_edit:
                showPhotoDialog();
                break;
            case R.id.iv_edit:
            case R.id.tv_edit:
                ActivityRegistry.createActivity("EDITINFOACTIVITY").start(this, null);
                break;
            case R.id.iv_follow:
            case R.id.iv_follow_topright:
            case R.id.tv_follow:
            case R.id.userFollowView:
            case R.id.userFollowView_top:
                toggleFollow();
                break;
            case R.id.iv_more:
                showMoreDialog();
                break;
            case R.id.iv_private:
            case R.id.tv_private:
                startPrivateChat();
                break;
            case R.id.iv_voice_call:
                startVoiceOto();
                break;
            case R.id.sendgiftLL:
                if (user == null) {
                    break;
                }
                giftParentLayout.setVisibility(View.VISIBLE);
                roomGiftView.animatePanel(0.0F, 150L);
                break;
            case R.id.startcallLL:
                startVideoOto();
                break;
            // One view serves two purposes: settings on one's own profile, private chat on anyone
            // else's.
            case R.id.tv_setting_or_chat:
                if (userId.equals(ownUserId)) {
                    ActivityRegistry.createActivity("SETTINGACTIVITY").start(this, null);
                    break;
                }
                startPrivateChat();
                break;
            case R.id.ugfitListView: {
                Intent intent = new Intent();
                intent.putExtra("USERID", userId);
                ActivityRegistry.createActivity("USERGIFTLISTACTIVITY").start(this, intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Voice view and cover snapshot are released before EventBus unregisters, matching the
        // register call in onCreate.
        if (roomGiftView != null) {
            roomGiftView.onDetach();
        }
        if (voiceView != null) {
            voiceView.unregister();
        }
        recycleCover();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so subscribers are in place before any of the setup
        // steps that post requests.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera file path must survive recreation while the camera app is in front;
            // onActivityResult needs it for request code 3.
            cameraPicPath = savedInstanceState.getString("cameraPicPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPicPath", cameraPicPath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus event) {
        // Events for other users, or ones arriving while this screen is not in front, are ignored.
        if (!userId.equals(event.userid)) {
            return;
        }
        if (!isForeground) {
            return;
        }
        updateDynamicNum(event.dynamic_totalnum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event) {
        // There is no hash check, so a follow change made anywhere for this user updates the
        // screen. The whole header is rebound to refresh the follow icons and texts.
        if (userId.equals(event.userid) && user != null) {
            user.is_follow = event.isfollow;
            bindUserData();
        }
    }

    private void startCamera() {
        // Each capture gets a new file named from the current millisecond under the temp path.
        // Request code 3 routes the result to cropImage.
        cameraPicPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(cameraPicPath), 3);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The voice view is also unregistered in onDestroy; here it stops when the screen leaves
        // the foreground.
        if (voiceView != null) {
            voiceView.unregister();
        }
    }

    private void refreshVoiceView() {
        if (voiceView != null && user != null) {
            voiceView.setUser(user);
        }
    }

    /**
     * Run from initData and from a pull refresh. User detail, which also loads the status and PK
     * requests, comes first, then contributions, then the current tab.
     */
    private void refreshAll() {
        loadUserDetail();
        loadContributions();
        refreshCurrentDynamic();
    }

    private RxPermissions permissionRequest;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and leave cameraPicPath and croppedPicPath
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request 3 (camera) crops the saved file. Request 2 (gallery) resolves the returned Uri
        // to a path first. Request 9 (crop) gets the cropped path back in PICPATH and uploads it.
        if (requestCode == 3) {
            cropImage(cameraPicPath);
        } else if (requestCode == 2) {
            cropImage(SysUtil.getRealpathFromUri(this, data.getData()));
        } else if (requestCode == 9) {
            croppedPicPath = data.getStringExtra("PICPATH");
            uploadPendingAvatar();
        }
    }

    private void uploadPendingAvatar() {
        // An empty crop result starts no upload.
        if (!StringUtil.isEmptyOrNull(croppedPicPath)) {
            uploadAvatar(croppedPicPath);
        }
    }

    private UserBottomTagView_B bottomTagViewB;

    private void sendGift(String targetid, String giftid, String giftcount) {
        // Creates the helper on first use and reuses it for later gifts.
        if (roomRequest == null) {
            roomRequest = new RoomActionHelper(this);
        }
        roomRequest.sendGift(targetid, giftid, giftcount);
    }

    private void inviteOto(boolean isShow) {
        if (userRequest == null) {
            userRequest = new UserRemoteManager(getApplication());
        }
        // The invite button always passes false for isShow.
        userRequest.inviteOneToOne(this, userId, isShow);
    }

    /**
     * Does nothing when there is no bar or it is already showing. Otherwise it slides the bar back
     * to its resting place over animDuration (250 ms).
     */
    private void showBottomBar() {
        if (getBottomBarView() == null) {
            return;
        }
        if (!bottomBarHidden) {
            return;
        }
        bottomBarHidden = false;
        getBottomBarView().animate().translationY(0).setDuration(animDuration);
    }

    private void hideBottomBar(boolean autoshow) {
        if (getBottomBarView() == null) {
            return;
        }
        // Each call removes any pending message before posting a new one. Repeated offset changes
        // keep pushing the bar's return back, and it comes back 2 × 250 = 500 ms after the last
        // one.
        if (autoshow) {
            // bring the bar back once scrolling has settled
            handler.removeMessages(MSG_HIDE_BAR);
            handler.sendEmptyMessageDelayed(MSG_HIDE_BAR, animDuration * 2);
        }
        // The timer above is reset even when the bar is already hidden. Only the slide-out
        // animation is skipped.
        if (bottomBarHidden) {
            return;
        }
        bottomBarHidden = true;
        // Moving by twice the bar's height puts it fully off screen. For example, a 120 px bar
        // moves down 240 px.
        getBottomBarView().animate().translationY(getBottomBarView().getHeight() * 2).setDuration(animDuration);
    }

    /**
     * The floating layout wins when both exist; null means the layout has no bottom bar and both
     * show and hide do nothing.
     */
    private View getBottomBarView() {
        if (bottomFloatLayout != null) {
            return bottomFloatLayout;
        }
        if (bottomButtons != null) {
            return bottomButtons;
        }
        return null;
    }

    /**
     * Also called when the app bar expands again, because collapsing hides the edit icon.
     */
    private void updateEditButton() {
        if (editIcon == null) {
            return;
        }
        if (userId.equals(ownUserId)) {
            editIcon.setVisibility(View.VISIBLE);
        } else {
            editIcon.setVisibility(View.GONE);
        }
    }

    private void loadAvatar() {
        // A cover URL from the intent wins. Otherwise the URL is built from the user id and avatar
        // update time, which changes the URL whenever the avatar changes.
        if (user != null && StringUtil.isEmptyOrNull(coverUrl)) {
            coverUrl = ApiUrls.avatarUrl(user.id, user.update_avatar_time);
        }
        if (!StringUtil.isEmptyOrNull(coverUrl)) {
            GlideImageLoader.loadUrlPlaceholder(this, coverImage, ApiUrls.imgUrl(coverUrl));
        }
    }

    private void showMoreDialog() {
        if (user == null) {
            return;
        }
        // userRequest already exists by the time the user is set, because loading the user created
        // it; the dialog's report and blacklist actions rely on that.
        if (moreDialog == null) {
            moreDialog = new MoreDialog(this);
            moreDialog.setListener(new MoreDialog.MoreActionListener() {
                @Override
                public void onReport() {
                    userRequest.reportUser(UserInfoActivity.this, userId);
                }

                @Override
                public void onBlack() {
                    userRequest.addToBlacklist(UserInfoActivity.this, userId);
                }
            });
        }
        moreDialog.show();
    }

    private String ownUserId;

    /**
     * Redraws every header field from user, otoInfo and the prices; it can run many times. It is
     * called when the user loads, when oto info arrives and when follow state changes.
     */
    private void bindUserData() {
        if (user == null) {
            return;
        }

        // Example: otoInfo.money is "30" and videoPrice is empty, so videoPrice becomes "30". A
        // later call keeps "30" even if otoInfo changes. If the profile user is not verified, the
        // viewer's cached otoprice replaces it anyway.
        if (otoInfo != null) {
            if (StringUtil.isEmptyOrNull(videoPrice)) {
                videoPrice = otoInfo.money;
            }
            if (StringUtil.isEmptyOrNull(voicePrice)) {
                voicePrice = otoInfo.voice_money;
            }
        }

        if (!user.isVerified()) {
            UserCache userCache = UserCache.getInstance().getCache();
            videoPrice = userCache.otoprice;
            voicePrice = userCache.otovoiceprice;
        }

        if (priceText != null) {
            String format = String.format(getResources().getString(R.string.OTO_txt_price_format), videoPrice, TxtCache.getCache(App.getApp()).balance_name);
            priceText.setText(format);
        }
        if (priceNumText != null) {
            priceNumText.setText(videoPrice);
        }

        if (priceDesText != null) {
            String s = TxtCache.getCache(App.getApp()).balance_name;
            priceDesText.setText(String.format(getResources().getString(R.string.userinfo_price_des), s));
        }


        // coverUrl was cleared when the user arrived, so this reloads the cover from the user's
        // avatar URL.
        loadAvatar();
        if (avatarView != null) {
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            avatarView.setGuiZuLevel(user.guizhu);
            avatarView.setVipInfo(user.vip_util, user.viplevel);
        }
        if (avatarViewTop != null) {
            avatarViewTop.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            avatarViewTop.setGuiZuLevel(user.guizhu);
            avatarViewTop.setVipInfo(user.vip_util, user.viplevel);
        }
        if (numberText != null) {
            numberText.setText(user.haoma);
        }
        nameText.setText(user.nickname);
        if (topNameText != null) {
            topNameText.setText(user.nickname);
        }

        if (genderView != null) {
            genderView.setGender(user.gender);
        }

        if (roleText != null) {
            if (StringUtil.isEmptyOrNull(user.role)) {
                roleText.setVisibility(View.GONE);
            } else {
                roleText.setVisibility(View.VISIBLE);
                roleText.setText(user.role);
            }
        }
        if (levelView != null) {
            levelView.setLevel(user.rank_id);
        }
        if (anchorLevelView != null) {
            anchorLevelView.setLevel(user.anchor_rank_id);
        }
        // In layouts with a follow view, the edit text is hidden and the follow view takes its
        // place.
        if (followView != null) {
            followView.setVisibility(View.VISIBLE);
            followView.setData(user.isFollow());
            if (editText != null) {
                editText.setVisibility(View.INVISIBLE);
            }
        }
        if (followViewTop != null) {
            followViewTop.setData(user.isFollow());
        }
        if (user.isFollow()) {
            if (followText != null) {
                followText.setText(getResources().getString(R.string.user_follow_on));
            }
            if (followTopIcon != null) {
                followTopIcon.setImageResource(R.drawable.userdetail_follow_on);
            }
            if (followIcon != null) {
                followIcon.setImageResource(R.drawable.userdetail_follow_on);
            }

        } else {
            if (followText != null) {
                followText.setText(getResources().getString(R.string.user_follow_no));
            }
            if (followTopIcon != null) {
                followTopIcon.setImageResource(R.drawable.userdetail_follow_no);
            }
            if (followIcon != null) {
                followIcon.setImageResource(R.drawable.userdetail_follow_no);
            }
        }
        if (fansNumText != null) {
            fansNumText.setText(user.fans_num);
        }
        if (friendNumText != null) {
            friendNumText.setText(user.haoyou_num);
        }
        if (followNumText != null) {
            followNumText.setText(user.follow_num);
        }

        if (costText != null) {
            costText.setWanText(user.total_send_gift);
        }
        // Each bind issues new guard and gift list requests, so their lists refresh whenever the
        // header is rebound.
        if (guardListView != null) {
            guardListView.setTartetUser(user);
            guardListView.setActivity(this);
            guardListView.setIsSelf(userId.equals(UserCache.getInstance().getCache().userid));
            loadGuardList();
        }
        if (giftListView != null) {
            giftListView.setActivity(this);
            loadGiftList();
        }
        if (summaryView != null) {
            summaryView.setSummary(user.summary);
        }

        refreshVoiceView();
        // The voice view is reset and its data requested again; onVoiceResult fills it when the
        // data arrives.
        if (voiceView != null) {
            voiceView.reset();
            loadUserVoice();
        }
        if (tagView != null) {
            tagView.setHobbys(user.hobby);
        }

        // Only in layouts without followHimView does the user's living flag drive the indicator.
        // With both views, onUserStatusResult controls it.
        if (liveIndicatorView != null && followHimView == null) {
            if (user.isLiving()) {
                liveIndicatorView.setVisibility(View.VISIBLE);
            } else {
                liveIndicatorView.setVisibility(View.INVISIBLE);
            }
        }
        // Fragments created before the user loaded receive it here; fragments created later get it
        // in setupDynamicTabs.
        if (!ListUtil.isEmptyOrNull(dynamicFragments)) {
            for (UserDynamicBaseFragment fragment : dynamicFragments) {
                fragment.setUser(user);
            }
        }
        if (onlineTimeText != null) {
            onlineTimeText.setText(user.getFormatOnlineTime1());
        }
        if (distanceText != null) {
            String str = String.format(getResources().getString(R.string.befriend_distanceformat), user.getFormatDistance1());
            distanceText.setText(str);
        }
        if (successRateText != null) {
            successRateText.setText(user.onetoone_success_percent);
        }

        // Shop age and rating are shown only when getUserRole() returns 4, and hidden for every
        // other role.
        if (shopAgeLayout != null) {
            if (4 == user.getUserRole()) {
                shopAgeLayout.setVisibility(View.VISIBLE);
                if (shopAgeText != null) {
                    shopAgeText.setText(user.getShopAge());
                }
            } else {
                shopAgeLayout.setVisibility(View.GONE);
            }
        }

        if (ratingView != null) {
            if (4 == user.getUserRole()) {
                ratingView.setVisibility(View.VISIBLE);
            } else {
                ratingView.setVisibility(View.GONE);
            }
        }

        // Valid oto info takes priority for the free and offline state. Otherwise the user's own
        // flags are used, with offline meaning one-to-one is not switched on.
        if (statusView != null) {
            statusView.updateVisibility(user.isVerified(), user.isPVerified());
            boolean isOtoOffLine = false;
            if (otoInfo != null && otoInfo.validData()) {
                isOtoOffLine = otoInfo.isOtoOffLine();
                statusView.setOtoStatus(otoInfo.isOtoFree(), isOtoOffLine);
            } else {
                isOtoOffLine = !user.isOTOOn();
                statusView.setOtoStatus(user.isOtoFree(), isOtoOffLine);
            }
        }

        if (bottomButtons != null) {
            // In mode 1 the buttons are hidden when viewer and profile user share the same
            // verification state. A verified profile gets gift plus whichever call buttons have a
            // price; an unverified one gets only the invite button. Other modes toggle only the
            // video call view.
            if (bottomButtons.getAttrs().getMode() == 1) {
                UserCache userCache = UserCache.getInstance().getCache();
                if (user.isVerified() == userCache.isVerified()) {
                    bottomButtons.setVisibility(View.INVISIBLE);
                } else {
                    if (user.isVerified()) {
                        if (voiceCallIcon != null) {
                            if (StringUtil.isEmptyOrNull(voicePrice)) {
                                voiceCallIcon.setVisibility(View.GONE);
                            } else {
                                voiceCallIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        // sendGiftLayout is used without a null check here, so mode-1 layouts must
                        // contain it.
                        sendGiftLayout.setVisibility(View.VISIBLE);
                        if (inviteOtoView != null) {
                            inviteOtoView.setVisibility(View.GONE);
                        }
                        if (startCallView != null) {
                            if (StringUtil.isEmptyOrNull(videoPrice)) {
                                startCallView.setVisibility(View.GONE);
                            } else {
                                startCallView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (voiceCallIcon != null) {
                            voiceCallIcon.setVisibility(View.GONE);
                        }
                        sendGiftLayout.setVisibility(View.GONE);
                        if (inviteOtoView != null) {
                            inviteOtoView.setVisibility(View.VISIBLE);
                        }
                        if (startCallView != null) {
                            startCallView.setVisibility(View.GONE);
                        }
                    }
                    bottomButtons.setVisibility(View.VISIBLE);
                }
            } else {
                if (user.isVerified()) {
                    if (startCallView != null) {
                        if (StringUtil.isEmptyOrNull(videoPrice)) {
                            startCallView.setVisibility(View.GONE);
                        } else {
                            startCallView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (startCallView != null) {
                        startCallView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void startVideoOto() {
        if (user == null) {
            return;
        }
        if (otoInfo == null) {
            return;
        }
        if (userId.equals(UserCache.getInstance().getCache().userid)) {//不能跟自己视频聊天
            showTip(getResources().getString(R.string.OTO_tip_7));
            return;
        }

        try {
            // Balance and price are compared as whole numbers. Example: balance "50" and price
            // "60" show the insufficient-balance toast; "100" passes. An empty or non-numeric
            // value also shows that toast.
            String balance = UserCache.getInstance().getCache().balance;
            long tb = Long.parseLong(balance);
            long target = Long.parseLong(videoPrice);
            if (tb < target) {
                showToast(getResources().getString(R.string.OTO_tip_6));
                return;
            }
        } catch (NumberFormatException e) {
            showToast(getResources().getString(R.string.OTO_tip_6));
            return;
        }

        Intent intent = new Intent();
        // PRICE is a display string, the price followed by the balance name, not a number.
        intent.putExtra("PRICE", videoPrice + TxtCache.getCache(getApplication()).balance_name);
        intent.putExtra("USERINFO", user);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", user.haoma);
        WatchLiveActivity.start(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * Follows the same checks as startVideoOto but uses voicePrice and a separate self-call tip;
     * ONLYVOICE marks the call as audio only.
     */
    private void startVoiceOto() {
        if (user == null) {
            return;
        }
        if (otoInfo == null) {
            return;
        }
        if (userId.equals(UserCache.getInstance().getCache().userid)) {//不能跟自己语音聊天
            showTip(getResources().getString(R.string.OTO_tip_8));
            return;
        }
        try {
            String balance = UserCache.getInstance().getCache().balance;
            long tb = Long.parseLong(balance);
            long target = Long.parseLong(voicePrice);
            if (tb < target) {
                showToast(getResources().getString(R.string.OTO_tip_6));
                return;
            }
        } catch (NumberFormatException e) {
            showToast(getResources().getString(R.string.OTO_tip_6));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("PRICE", voicePrice + TxtCache.getCache(getApplication()).balance_name);
        intent.putExtra("USERINFO", user);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", user.haoma);
        intent.putExtra("ONLYVOICE", true);
        WatchLiveActivity.start(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    private String cameraPicPath;

    private void requestCameraPermission() {
        if (permissionRequest == null) {
            permissionRequest = new RxPermissions(this);
        }
        // Only a grant opens the camera. A denial or an error does nothing and shows no message.
        permissionRequest.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    startCamera();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showPhotoDialog() {
        // Created once; later taps show the same dialog. Camera goes through the permission
        // request, while the gallery opens directly with request code 2.
        if (photoDialog == null) {
            photoDialog = new PhotoTypeDialog(this);
            photoDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestCameraPermission();
                }

                @Override
                public void onDcim() {
                    choosePhoto();
                }
            });
        }
        photoDialog.show();
    }

    private void choosePhoto() {
        SysUtil.choosePhoto(this, 2);
    }

    private void cropImage(String path) {
        // Request code 9 brings the cropped path back to onActivityResult in the PICPATH extra.
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 9);
    }

    private void toggleFollow() {
        if (user == null) {
            return;
        }
        // The local follow state is not flipped here; it changes when a FollowUserData event
        // reaches onFollowUser. The follow source goes only with a follow request.
        if (user.isFollow()) {
            userRequest.unfollowUser(this, userId);
        } else {
            userRequest.followUserBySource(this, userId, followSource);
        }
    }

    private void startPrivateChat() {
        // When this screen was opened from a chat, finishing returns to that chat instead of
        // opening a second one. This check comes before the user check, so it works even before
        // the user has loaded.
        if (fromChat) {
            finish();
            return;
        }
        if (user == null) {
            return;
        }
        if (userId.equals(UserCache.getInstance().getCache().userid)) {
            showTip(getResources().getString(R.string.private_self_tip));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", userId);
        intent.putExtra("NICKNAME", user.nickname);
        ActivityRegistry.createActivity("CHATACTIVITY").start(this, intent);
    }

    private UploadHelper avatarUploader;

    private void uploadAvatar(String path) {
        // The cropped image goes to UploadHelper.uploadCover, created on first use and reused for
        // later uploads.
        if (avatarUploader == null) {
            avatarUploader = new UploadHelper(getApplication());
        }
        avatarUploader.uploadCover(this, path);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuardListResult(GuardListData event) {
        if (!isForeground) {
            return;
        }
        // Guard lists are keyed by room number, not user id. Results before the user loads are
        // ignored.
        if (user != null && user.haoma.equals(event.roomnumber)) {
            if (guardListView != null) {
                guardListView.setIsGuard(event.isGuard);
                guardListView.updateGuards(event.list, guardListView.getWidth());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData event) {
        if (!isForeground) {
            return;
        }
        if (userId.equals(event.userid)) {
            if (giftListView != null) {
                giftListView.setGifts(event.gifts, giftListView.getWidth());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution event) {
        if (contributionView == null) {
            return;
        }
        if (!isForeground) {
            return;
        }
        // No user id check is made, so any contribution list posted while this screen is in front
        // replaces the shown one.
        contributionView.setData(event.list);
    }

    private boolean fromChat;
    private boolean fromRoom;

    private void setLocked(boolean islock) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoInfoResult(UserOtoInfoData event) {
        // Both checks must pass: the result must come from this instance's request and be for this
        // user.
        if (event.hashCode != hashCode()) {
            return;
        }
        if (!userId.equals(event.userid)) {
            return;
        }
        otoInfo = event.info;
        bindUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData event) {
        if (event.hashCode != hashCode()) {
            return;
        }
        if (userId.equals(event.userid)) {
            // The intent cover and the Glide target are cleared, so bindUserData's loadAvatar call
            // reloads the cover from the freshly loaded avatar. There is no isForeground check, so
            // the screen updates even while in the background.
            coverUrl = null;
            if (coverImage != null) {
                GlideImageLoader.clear(coverImage);
            }
            user = event.user;
            bindUserData();
            // The first user result starts the tag list load, so tab fragments are built only
            // after the user is known.
            ensureInitialized();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(PKLevelData event) {
        if (!isForeground) {
            return;
        }
        if (userId.equals(event.userid) && pkLevelIcon != null) {
            PKLevelInfo pkLevelInfo = event.pkLevelInfo;
            // A missing or empty level hides the icon; otherwise the level image is loaded into
            // it.
            if (pkLevelInfo != null && !StringUtil.isEmptyOrNull(pkLevelInfo.level)) {
                pkLevelIcon.setVisibility(View.VISIBLE);
                GlideImageLoader.loadUrlPlaceholder(this, pkLevelIcon, ApiUrls.imgUrl(pkLevelInfo.level_img));
            } else {
                pkLevelIcon.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(NotifyUserData event) {
        if (!isForeground) {
            return;
        }
        // Only the live banner is copied onto the loaded user. The isshowView click reads it, and
        // the cover is reloaded from the avatar URL.
        if (userId.equals(event.userCache.userid) && user != null) {
            coverUrl = null;
            if (coverImage != null) {
                GlideImageLoader.clear(coverImage);
            }
            user.live_banner = event.userCache.live_banner;
            loadAvatar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusResult(UserStatusData event) {
        if (event.userid.equals(userId)) {
            // The room number is reset first, so a null status also clears it; the views are then
            // left as they were.
            liveRoomNumber = null;
            UserLiveStatusResponse status = event.status;
            if (status != null) {
                liveRoomNumber = status.roomnumber;
            }
            if (status == null) {
                return;
            }
            // A living user shows the live indicator and hides follow-him. An on-mic user shows
            // follow-him only when a room is known and the screen did not come from a room. With
            // neither state the views stay unchanged.
            if (status.isLiving()) {
                liveIndicatorView.setVisibility(View.VISIBLE);
                followHimView.setVisibility(View.INVISIBLE);
            } else {
                if (event.status.isOnMic()) {
                    if (StringUtil.isEmptyOrNull(liveRoomNumber) || fromRoom) {
                        followHimView.setVisibility(View.INVISIBLE);
                    } else {
                        followHimView.setVisibility(View.VISIBLE);
                    }
                    liveIndicatorView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnMicResult(UserOnMicData event) {
        if (event.userid.equals(userId)) {
            liveRoomNumber = null;
            UserOnMicResponse.UserMicInfo status = event.info;
            if (status != null) {
                liveRoomNumber = status.roomnumber;
            }
            // Follows the same rule as the on-mic branch of onUserStatusResult. This event fires
            // in layouts without the live indicator.
            if (StringUtil.isEmptyOrNull(liveRoomNumber) || fromRoom) {
                followHimView.setVisibility(View.INVISIBLE);
            } else {
                followHimView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionsResult(PersonalFuncData event) {
        if (hashCode() != event.hashCode) {
            return;
        }

        // The cache is written only when at least one list has items, and the panel is then
        // rebuilt from the cache.
        if (!ListUtil.isEmptyOrNull(event.list) || !ListUtil.isEmptyOrNull(event.list_top)) {
            PersonalFunCache cache = PersonalFunCache.getCache(getApplication());
            if (cache == null) {
                cache = new PersonalFunCache();
            }
            // cacheTime stamps the save; loadFunctions later asks the cache through needRefresh
            // whether it is stale.
            cache.cacheFunctions = event.list;
            cache.cacheFunctions_top = event.list_top;
            cache.cacheTime = DateUtil.getCurrentMS();
            PersonalFunCache.saveCache(getApplication(), cache);
            loadFunctions();
        }
    }

    private void loadFunctions() {
        // The panel and its shared functionItems list must exist before either branch below uses
        // them.
        initFunctionPanel();

        PersonalFunCache cache = PersonalFunCache.getCache(getApplication());
        if (cache == null) {
            loadPersonalFunctions();
        } else {
            //缓存不为空
            if (cache.needRefresh()) {//需要更新
                loadPersonalFunctions();
            } else {
                // Only cacheFunctions fills the panel; cacheFunctions_top is saved but not shown
                // here.
                personalFunctionManager.updateFunctions(functionItems, cache.cacheFunctions);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceResult(UserVideoVoiceData event) {
        // A null payload leaves the voice view as it was after the reset in bindUserData.
        if (event.userid.equals(userId)) {
            VideoVoiceData data = event.data;
            if (data != null) {
                if (voiceView != null) {
                    voiceView.setVoice(userId, data.record);
                }
            }
        }
    }

    private int animDuration = 250;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (coverContainer != null && contentLayout != null && parentLayout != null) {
            // Expanded, the cover is in front so it can zoom; once scrolling starts the content is
            // brought in front of it.
            if (verticalOffset == 0) {
                parentLayout.bringChildToFront(coverContainer);
            } else {
                parentLayout.bringChildToFront(contentLayout);
            }
        }
        pullLayout.setCanPullHead(verticalOffset == 0);
        // Example: a 300 px dimension gives collapseOffset -300; an offset of -320 ≤ -300 switches
        // to the compact top bar, avatar, follow view and name.
        if (collapseOffset == 0) {
            collapseOffset = -getResources().getDimensionPixelOffset(R.dimen.dimen_userdetail_img_h);
        }
        if (topView != null) {
            if (verticalOffset <= collapseOffset) {
                topView.setVisibility(View.VISIBLE);
                // In the compact state the back icon changes and the edit icon and toolbar are
                // hidden. Expanding again restores the edit icon through updateEditButton, but not
                // the toolbar.
                backIcon.setImageResource(R.drawable.shape_top_back);
                if (editIcon != null && editIcon.getVisibility() == View.VISIBLE) {
                    editIcon.setVisibility(View.GONE);
                }
                if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
                    toolbar.setVisibility(View.GONE);
                }
            } else {
                topView.setVisibility(View.INVISIBLE);
                backIcon.setImageResource(R.drawable.shape_top_back_1);
                updateEditButton();
                loadOtoPrices();
            }
        }
        if (avatarViewTop != null) {
            if (verticalOffset <= collapseOffset) {
                avatarViewTop.setVisibility(View.VISIBLE);
            } else {
                avatarViewTop.setVisibility(View.INVISIBLE);
            }
        }
        if (followViewTop != null) {
            if (verticalOffset <= collapseOffset) {
                followViewTop.setVisibility(View.VISIBLE);
            } else {
                followViewTop.setVisibility(View.INVISIBLE);
            }
        }
        if (topNameText != null) {
            if (verticalOffset <= collapseOffset) {
                topNameText.setVisibility(View.VISIBLE);
            } else {
                topNameText.setVisibility(View.INVISIBLE);
            }
        }
        // The bar stays visible only when fully expanded. Any other offset hides it and schedules
        // its return.
        if (getBottomBarView() != null) {
            if (verticalOffset == 0) {
                showBottomBar();
            } else {
                hideBottomBar(true);
            }
        }

        updateCoverTransition(verticalOffset);
    }

    // while the app bar is scrolled, a snapshot of the cover replaces the live cover layout
    private void updateCoverTransition(int verticalOffset) {
        if (topDrawImage == null || coverLayout == null) {
            return;
        }
        // Fully expanded, the live cover is restored and the snapshot released; otherwise the
        // snapshot is taken once per scroll away from the top.
        if (verticalOffset == 0) {
            if (coverCacheShown) {
                coverCacheShown = false;
                topDrawImage.setImageBitmap(null);
                recycleCover();
                topDrawImage.setVisibility(View.INVISIBLE);
                coverLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (!coverCacheShown) {
                coverCacheShown = true;
                // The cache is built while coverLayout is still visible; only then is the layout
                // hidden behind the snapshot.
                coverLayout.setDrawingCacheEnabled(true);
                coverLayout.buildDrawingCache(false);
                coverBitmap = coverLayout.getDrawingCache(false);
                topDrawImage.setImageBitmap(coverBitmap);
                topDrawImage.setVisibility(View.VISIBLE);
                coverLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private ScrollCallback dynamicCallback;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        if (!isForeground) {
            return;
        }
        // The event position is an item position, so it is mapped to its fragment index first.
        int index = tabFragmentIndexes.get(event.position);
        // -1 marks an item with no fragment, so tapping it changes nothing.
        if (index < 0) {
            return;
        }
        currentTab = index;
        bottomBanner.setCurrentItem(currentTab);
        dynamicFragments.get(currentTab).bindPullableView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(UserBottomData event) {
        if (!isForeground) {
            return;
        }
        // There is no user or hash check here; the list feeds both tag views and then builds the
        // pager.
        bottomItems = event.items;
        if (bottomTagView != null) {
            bottomTagView.setItems(this, bottomItems);
        }
        if (bottomTagViewB != null) {
            bottomTagViewB.bind(this, bottomItems);
        }
        setupDynamicTabs(bottomItems);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBottomListSizeEvent(UserBottomListSizeEvent event) {
        if (StringUtil.isEmptyOrNull(event.type)) {
            return;
        }
        if (bottomItems == null) {
            return;
        }
        // Only the first item whose type matches gets the new size, and only view B is redrawn
        // with it.
        for (UserBottomItem item : bottomItems) {
            if (event.type.equals(item.type)) {
                item.listSize = event.listSize;
                break;
            }
        }
        if (bottomTagViewB != null) {
            bottomTagViewB.updateItems(bottomItems);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVoiceViewShowEvent(UserVoiceViewShowEvent event) {
    }

    private void updateDynamicNum(String dynamicnum) {
        if (ListUtil.isEmptyOrNull(dynamicFragments)) {
            return;
        }
        // Only the first profile fragment receives the count; other fragment types ignore it.
        for (UserDynamicBaseFragment fragment : dynamicFragments) {
            if (fragment instanceof UserProfileFragment) {
                UserProfileFragment profileFragment = (UserProfileFragment) fragment;
                profileFragment.setDynamicNumValue(dynamicnum);
                return;
            }
        }
    }

    private boolean ensureInitialized() {
        // Example: the first refreshAll from initData gets false and starts the tag load; a later
        // pull refresh gets true and refreshes the current tab.
        if (bottomTagsLoaded) {
            return true;
        }
        bottomTagsLoaded = true;
        loadBottomTags();
        return false;
    }

    private void loadBottomTags() {
        // The helper is created with this activity; onGetTopList receives its UserBottomData
        // result.
        if (bottomTagRequest == null) {
            bottomTagRequest = new UserBottomListHelper(getApplication(), this);
        }
        bottomTagRequest.load();
    }

    private UserBottomListHelper bottomTagRequest;
    private ArrayList<Integer> tabFragmentIndexes;

    private void setupDynamicTabs(ArrayList<UserBottomItem> items) {
        // Example: items [normal, unknown, profile (selected)] give fragments [list, profile],
        // tabFragmentIndexes [0, -1, 1] and currentTab 1.
        if (dynamicFragments == null) {
            dynamicFragments = new ArrayList<>();
        }
        tabFragmentIndexes = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            UserBottomItem bottomItem = items.get(i);
            // currentTab ends up at the fragment of the last selected item. Items with an
            // unrecognized type get no fragment, so fragment positions can differ from item
            // positions; tabFragmentIndexes maps each item to its fragment (-1 for none).
            UserDynamicBaseFragment fragment = null;
            if ("normal".equals(bottomItem.type)) {
                fragment = new UserDynamicListFragment();
            } else if ("picdynamic".equals(bottomItem.type)) {
                fragment = new UserDynamicGridFragment();
            } else if ("videodynamic".equals(bottomItem.type)) {
                fragment = new UserDynamicFragment();
            } else if ("profile".equals(bottomItem.type)) {
                fragment = new UserProfileFragment();
            } else if ("shouhu_mitu".equals(bottomItem.type)) {
                fragment = new UserInfoFragment();
            } else if ("littlevideodynamic".equals(bottomItem.type)) {
                fragment = new UserLittleVideoFragment();
            } else if ("userskill".equals(bottomItem.type)) {
                fragment = new UserSkillFragment();
            } else if ("yuxutong_product".equals(bottomItem.type)) {
                fragment = new UserProductFragment();
            }
            // Every fragment shares the pull layout, the app bar as its empty view and
            // dynamicCallback. It is told to show items only when the layout has no live
            // indicator.
            if (fragment != null) {
                fragment.setPullLayout(pullLayout);
                fragment.setUserId(userId);
                fragment.setEmptyView(appBar);
                fragment.setDefaultSelected(bottomItem.selected);
                fragment.setNeedShowItem(liveIndicatorView == null);
                fragment.setCallBack(dynamicCallback);
                fragment.setUser(user);
                if (bottomItem.selected) {
                    currentTab = dynamicFragments.size();
                }
                dynamicFragments.add(fragment);
            }
            tabFragmentIndexes.add(fragment != null ? dynamicFragments.size() - 1 : -1);
        }
        // The offscreen limit equals the fragment count, so every tab stays alive while the user
        // switches between them.
        pagerAdapter = new BottomPagerAdapter(this, getSupportFragmentManager(), dynamicFragments);
        bottomBanner.setAdapter(pagerAdapter);
        bottomBanner.getViewPager().setOffscreenPageLimit(dynamicFragments.size());
        // At least one recognized item is needed here: with no fragments, getting the current tab
        // throws.
        bottomBanner.setCurrentItem(currentTab);
        dynamicFragments.get(currentTab).bindPullableView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager reports fragment indexes, and the tag views use item positions. indexOf maps
        // back, so fragment 1 in the example above selects item 2.
        currentTab = position;
        if (dynamicFragments != null) {
            dynamicFragments.get(currentTab).bindPullableView();
        }
        if (bottomTagView != null) {
            bottomTagView.selectPosition(tabFragmentIndexes.indexOf(currentTab));
        }
        if (bottomTagViewB != null) {
            bottomTagViewB.selectItem(tabFragmentIndexes.indexOf(currentTab));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private BottomPagerAdapter pagerAdapter;
    private PhotoTypeDialog photoDialog;
    private String croppedPicPath;

    /**
     * Adds nothing to FragmentBannerAdapter; it fixes the fragment type for the bottom pager.
     */
    private class BottomPagerAdapter extends FragmentBannerAdapter<UserDynamicBaseFragment> {

        public BottomPagerAdapter(Context context, FragmentManager fm, ArrayList<UserDynamicBaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }

    private ArrayList<FunctionItem> functionItems;
    private PersonalFunctionManager personalFunctionManager;

    /**
     * The panel is set up only once. The manager keeps the functionItems list, which
     * updateFunctions fills in loadFunctions, and shows it in listView.
     */
    private void initFunctionPanel() {
        if (functionItems == null) {
            functionItems = new ArrayList<>();
        }
        if (personalFunctionManager == null) {
            personalFunctionManager = new PersonalFunctionManager(this);
            personalFunctionManager.setModule(15);
            personalFunctionManager.setFunctionList(functionItems);
            personalFunctionManager.setRecyclerView(listView);
            personalFunctionManager.initAdapters();
        }
    }

}
