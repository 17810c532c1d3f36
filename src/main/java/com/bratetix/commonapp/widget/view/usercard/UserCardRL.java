/*
 * Shows a slide-up card with another user's profile inside a room and offers actions on that user.
 * Callers set the user id or number, the room number, role flags, the activity and a CardListener,
 * then call showCard. showCard inflates the layout on first use, registers with EventBus, sets
 * button visibility, requests the profile and PK level, and animates the card in. Profile, follow
 * and PK-level events arrive on the main thread and fill the views. When the hide animation ends
 * or is cancelled, the user data is cleared, the card leaves the bus and becomes invisible.
 */
package com.bratetix.commonapp.widget.view.usercard;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.dialog.ReasonDialog;
import com.bratetix.commonapp.module.room.extra.pk.PKLevelData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.YingXiang;
import com.bratetix.commonapp.pojo.user.pk.PKLevelInfo;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.AddBiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for itself and its buttons, so every tap on the card is routed through
 * onClick by view id.
 */
public class UserCardRL extends RelativeLayout implements View.OnClickListener {

    /**
     * Identity of the shown user. userId or userNumber picks the lookup in loadUserInfo, and
     * roomNumber is compared with the viewer's own number to tell whether the viewer owns the
     * room. All three are nulled by resetUserData after each hide.
     */
    private String userId;
    private String userNumber;
    private String roomNumber;

    /**
     * Created on first use by whichever request needs it, then reused for profile, PK level,
     * follow and report calls.
     */
    private UserRemoteManager userOperator;
    private AvatarView avatarView;
    private TextView nameText;
    private GenderView genderView;
    private LevelView anchorLevelView;
    private TextView pointNameText;
    private TextView numberText;
    private TextView numberPreText;
    private TextView placeText;
    private TextView shellText;
    private NumTextView shellFixText;
    private TextView fanNumText;
    private NumTextView pointText;
    private TextView favNumText;
    private SummaryView summaryView;
    private String tipOne;
    private String tipTwo;

    private ImageView giftButton;
    private ImageView followButton;
    private ImageView atButton;
    private TextView manageText;
    private TextView reportText;
    private ImageView lianmaiButton;
    private LevelView levelView;
    private CardListener listener;
    private RelativeLayout cardLayout;
    private ImageView closeButton;
    /**
     * When false, initViews hides the card right after inflating. It starts true and no shown code
     * changes it.
     */
    private boolean showOnInit = true;
    /**
     * Set through setSelfAdmin. updateButtons treats it the same as finding the viewer's id in
     * admins.
     */
    private boolean isSelfAdmin = false;

    private LinearLayout tagsLayout;
    private AddBiaoQianView addTagView;
    private BiaoQianView tagView;
    private View rootView;
    /**
     * User ids of room admins. Null is handled as an empty list.
     */
    private ArrayList<String> admins;
    private boolean isAnchor;
    private LinearLayout anchorLiveLayout;
    private boolean isMicUser;
    private BaseActivity activity;
    private boolean isAudioRoom;
    private ImageView privateButton;
    /**
     * Derived in refreshUserInfo from the loaded profile and passed to onManage, so they are only
     * meaningful once a profile has arrived.
     */
    private boolean isBlack;
    private boolean isNoPlay;
    private ImageView pkLevelImage;

    /**
     * Built on the first report tap and reused for later reports.
     */
    private ReasonDialog reportDialog;
    /**
     * One listener instance is shared by every hide animation.
     */
    private Animator.AnimatorListener hideListener;

    public UserCardRL(Context context) {
        super(context);
        // Views are inflated lazily when the card is first shown
        if (true) {
            // Until showCard runs there is no child content, and keeping the card INVISIBLE stops
            // the empty container from drawing or taking touches.
            setVisibility(INVISIBLE);
        } else {
            initViews();
        }
    }

    public UserCardRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (true) {
            setVisibility(INVISIBLE);
        } else {
            initViews();
        }
    }

    public UserCardRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (true) {
            setVisibility(INVISIBLE);
        } else {
            initViews();
        }
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(21)
    public UserCardRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (true) {
            setVisibility(INVISIBLE);
        } else {
            initViews();
        }
    }


    private void initViews() {
        // Inflating with attachToRoot false returns the layout's own RelativeLayout, which is then
        // added by hand. That makes the same view both cardLayout, the part that is animated, and
        // rootView, which ensureInflated uses as its inflated flag.
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_user_card, this, false);
        cardLayout = root;
        rootView = root;
        addView(rootView);
        if (!showOnInit) {
            setVisibility(INVISIBLE);
        }
        // lianmaiButton, anchorLevelView, shellFixText, summaryView, anchorLiveLayout and
        // pkLevelImage are null-checked wherever they are used. The other lookups are used
        // directly.
        closeButton = findViewById(R.id.iv_close);
        atButton = (ImageView) findViewById(R.id.iv_at);
        giftButton = (ImageView) findViewById(R.id.iv_gift);
        lianmaiButton = (ImageView) findViewById(R.id.iv_lianmai);
        privateButton = (ImageView) findViewById(R.id.iv_private);
        followButton = (ImageView) findViewById(R.id.iv_follow);
        manageText = (TextView) findViewById(R.id.tv_guanli);
        reportText = (TextView) findViewById(R.id.tv_jubao);
        avatarView = findViewById(R.id.avatarView);
        addTagView = findViewById(R.id.addBiaoQianView);
        tagView = findViewById(R.id.bqview);
        nameText = (TextView) findViewById(R.id.tv_name);
        genderView = (GenderView) findViewById(R.id.iv_gender);
        levelView = (LevelView) findViewById(R.id.levelView);
        anchorLevelView = (LevelView) findViewById(R.id.levelViewAnchor);
        pointNameText = (TextView) findViewById(R.id.tv_pointname);
        numberText = (TextView) findViewById(R.id.tv_haoma);
        numberPreText = (TextView) findViewById(R.id.tv_haomapre);
        placeText = (TextView) findViewById(R.id.tv_place);
        shellText = (TextView) findViewById(R.id.tv_shell);
        shellFixText = (NumTextView) findViewById(R.id.tv_shell_fix);
        fanNumText = (TextView) findViewById(R.id.tv_fannum);
        pointText = (NumTextView) findViewById(R.id.tv_point);
        favNumText = (TextView) findViewById(R.id.tv_favnum);
        tagsLayout = findViewById(R.id.tagsLL);
        anchorLiveLayout = findViewById(R.id.anchor_live_LL);
        summaryView = (SummaryView) findViewById(R.id.tv_sumary);
        pkLevelImage = findViewById(R.id.iv_pklevel);

        // Taps on the card outside any button reach the default branch of onClick, which closes
        // the card.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        if (lianmaiButton != null) {
            lianmaiButton.setOnClickListener(this);
        }
        privateButton.setOnClickListener(this);
        manageText.setOnClickListener(this);
        reportText.setOnClickListener(this);

        avatarView.setOnClickListener(this);
        addTagView.setOnClickListener(this);

        // The number prefix is formatted with the configured user-number label, and the points
        // label also comes from the text cache.
        TxtCache cache = TxtCache.getCache(App.getApp());
        numberPreText.setText(String.format(getResources().getString(R.string.user_haoma_pre), cache.usernumber_name));
        pointNameText.setText(cache.point_name);


        tipOne = getResources().getString(R.string.UserCard_txt_1);
        tipTwo = getResources().getString(R.string.UserCard_txt_2);
    }

    /**
     * Sets action visibility by the viewer's role. If the viewer is the shown user, manage, report
     * and lianmai are hidden. If the viewer owns the room, manage is shown and lianmai is shown
     * only for a user not on mic in a non-audio room. Otherwise an anchor gets report, and an
     * admin viewer gets manage. Example: a room owner views an off-mic user in a video room,
     * giving manage VISIBLE, report GONE and lianmai VISIBLE.
     */
    private void updateButtons() {
        if (anchorLiveLayout != null) {
            anchorLiveLayout.setVisibility(isAnchor ? VISIBLE : GONE);
        }
        // The tag views always start hidden here. refreshUserInfo shows them again once an
        // anchor's profile is loaded.
        addTagView.setVisibility(GONE);

        tagsLayout.setVisibility(GONE);

        UserCache cache = UserCache.getInstance().getCache();
        // When the card was opened by number, userId is null until the profile arrives. equals
        // then returns false and the role checks go on.
        if (cache.userid.equals(userId)) {
            manageText.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
            if (lianmaiButton != null) {
                lianmaiButton.setVisibility(View.GONE);
            }
        } else if (cache.usernumber.equals(roomNumber)) {// 我自己是主播
            manageText.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.GONE);

            if (isMicUser) {
                if (lianmaiButton != null) {
                    lianmaiButton.setVisibility(View.GONE);
                }
            } else {
                if (isAudioRoom) {
                    if (lianmaiButton != null) {
                        lianmaiButton.setVisibility(GONE);
                    }
                } else {
                    if (lianmaiButton != null) {
                        lianmaiButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (isAnchor) {
                manageText.setVisibility(View.GONE);
                reportText.setVisibility(View.VISIBLE);

                if (lianmaiButton != null) {
                    lianmaiButton.setVisibility(View.GONE);
                }
            } else {
                // A null admins list falls through to isSelfAdmin alone.
                if ((admins != null && admins.contains(cache.userid)) || isSelfAdmin) {
                    manageText.setVisibility(View.VISIBLE);
                    reportText.setVisibility(View.GONE);
                    if (lianmaiButton != null) {
                        lianmaiButton.setVisibility(View.GONE);
                    }
                    if (!isMicUser) {

                    }


                } else {
                    manageText.setVisibility(View.GONE);
                    reportText.setVisibility(View.VISIBLE);
                    if (lianmaiButton != null) {
                        lianmaiButton.setVisibility(View.GONE);
                    }
                }

            }
        }


    }


    public void setUserId(String userid) {
        userId = userid;
    }

    public void setUserNumber(String usernumber) {
        userNumber = usernumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    private void reportUser(String reason) {
        if (StringUtil.isEmptyOrNull("")) {
            if (userOperator == null) {
                userOperator = new UserRemoteManager(App.getApp());
            }
            // Sends the reason picked in the report dialog for the shown userId.
            userOperator.reportUserWithReason(activity, userId, reason);
        } else {
            Intent intent = new Intent();
            intent.putExtra("URL", ApiUrls.optUserUrl(userId, UserCache.getInstance().getCache().userid));
            ActivityRegistry.createActivity("WEBACTIVITY").navigate(activity, intent);
        }
    }

    /**
     * Inflation happens at most once, because rootView stays non-null afterwards. Any exception
     * from initViews is swallowed here.
     */
    private void ensureInflated() {
        if (rootView == null) {
            try {
                initViews();
            } catch (Exception e) {

            }
        }
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    /**
     * Milliseconds, shared by the show and hide animations.
     */
    private long animDuration = 250;

    private Animator.AnimatorListener getHideListener() {
        if (hideListener == null) {
            hideListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Both end and cancel finish the hide, so the data is cleared and the card made
                // invisible however the animation stops.
                @Override
                public void onAnimationEnd(Animator animation) {
                    onHideFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onHideFinished();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        return hideListener;
    }

    /**
     * Prefers userId and falls back to userNumber. With neither set, no profile request is made.
     * The PK-level request only goes out when the layout has the PK image.
     */
    private void loadUserInfo() {
        if (userOperator == null) {
            // activity must already be set through setActivity when the manager is first created
            // here.
            userOperator = new UserRemoteManager(activity.getApplication());
        }
        if (!StringUtil.isEmptyOrNull(userId)) {
            userOperator.loadUserByIdAndRoom(userId, roomNumber);
        } else if (!StringUtil.isEmptyOrNull(userNumber)) {
            userOperator.loadUserByNumberAndRoom(userNumber, roomNumber);
        }
        if (pkLevelImage != null) {
            userOperator.loadPkLevel(userId, roomNumber);
        }

    }


    /**
     * The data is cleared before leaving the bus and hiding, so the card is blank when it is next
     * shown.
     */
    private void onHideFinished() {
        resetUserData();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        setVisibility(INVISIBLE);
    }

    /**
     * The last matching profile received. It is null before the result arrives and after every
     * hide.
     */
    private User user;


    /**
     * With no profile, only the buttons are reset. This is the path resetUserData takes.
     */
    private void refreshUserInfo() {
        if (user == null) {
            updateButtons();
            return;
        }
        // Only exact string matches count. For example, black_level "2" gives isBlack true, while
        // null or any other value gives false. is_no_play works the same way with "1".
        isBlack = "2".equals(user.black_level);
        isNoPlay = "1".equals(user.is_no_play);
        ArrayList<YingXiang> yinxiang = user.yinxiang;
        boolean hasYinXiang = !(yinxiang == null || yinxiang.size() == 0);

        if (isAnchor) {
            if (hasYinXiang) {
                tagView.setYingXiang(yinxiang);
                tagsLayout.setVisibility(VISIBLE);
            }
            UserCache cache = UserCache.getInstance().getCache();
            // The add-tag button appears only on an anchor's card, and never on the viewer's own
            // card.
            if (!cache.userid.equals(userId)) {
                addTagView.setVisibility(VISIBLE);
            }
        }

        // shellText shows the raw gift total, while shellFixText and pointText format their values
        // through setWanText.
        shellText.setText(user.total_send_gift);
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        avatarView.setGuiZuLevel(user.guizhu);
        avatarView.setVipInfo(user.vip_util, user.viplevel);
        nameText.setText(user.nickname);
        genderView.setGender(user.gender);
        levelView.setLevel(user.rank_id);
        if (anchorLevelView != null) {
            anchorLevelView.setLevel(user.anchor_rank_id);
        }
        numberText.setText(user.haoma);
        fanNumText.setText(String.valueOf(user.fans_num));
        favNumText.setText(String.valueOf(user.follow_num));
        // An empty or null hometown shows the default location string.
        placeText.setText(StringUtil.isEmptyOrNull(user.hometown_city) ? getResources().getString(R.string.default_location_name) : user.hometown_city);
        pointText.setWanText(user.total_ticket);
        if (shellFixText != null) {
            shellFixText.setWanText(user.total_send_gift);
        }
        if (summaryView != null) {
            summaryView.setSummary(user.summary);
        }

        // The follow icon is redrawn from the profile each refresh, so local changes to is_follow
        // show up after refreshUserInfo.
        if (user.isFollow()) {
            followButton.setImageResource(R.drawable.user_card_follow_on);
        } else {
            followButton.setImageResource(R.drawable.user_card_follow_no);
        }

    }

    /**
     * Sequence is inflate, place the card off-screen, join the bus, reset the buttons, request
     * data, then animate. Joining the bus before the request keeps replies from arriving unheard.
     */
    public void showCard() {
        ensureInflated();
        int h = cardLayout.getHeight();
        // Before its first layout the card reports height 0, so a fixed 500 px start offset is
        // used. Example: first show starts at translationY 500 and alpha 0.5, then animates to 0
        // and 1 over 250 ms.
        if (h <= 0) {
            h = 500;
        }
        cardLayout.setTranslationY(h);
        cardLayout.setAlpha(0.5f);
        try {
            // A second register on the same subscriber throws in EventBus, so repeated showCard
            // calls are caught here.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        // reset ui
        updateButtons();

        loadUserInfo();
        setVisibility(View.VISIBLE);
        // Clearing the listener stops the show animation's end from being taken as a hide
        // finishing.
        cardLayout.animate().setListener(null).alpha(1f).translationY(0).setDuration(animDuration);


    }

    /**
     * @return 判断当前卡片是否已经隐藏
     */
    public boolean hideIfShown() {
        // Visibility only becomes INVISIBLE when the hide animation finishes. A call during that
        // animation therefore starts another hide and again returns false.
        if (getVisibility() == View.VISIBLE) {
            hideWithAnimation();
            return false;
        }
        return true;
    }

    /**
     * Does nothing before the first inflation. Otherwise it slides the card down by its current
     * height and fades it to 0.5 before the hide listener runs.
     */
    public void hideWithAnimation() {
        if (rootView == null) {
            return;
        }
        cardLayout.animate().alpha(0.5f).translationY(cardLayout.getHeight()).setDuration(animDuration).setListener(getHideListener());
    }

    private void resetUserData() {
        userId = null;
        roomNumber = null;
        userNumber = null;
        user = null;
        refreshUserInfo();
    }

    /**
     * Lets callers leave the bus without hiding the card. Any exception from unregistering is
     * ignored.
     */
    public void unregisterEvents() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        // Most actions need both a listener and a loaded profile. Without them the tap does
        // nothing and the card stays open.
        UserCache cache = UserCache.getInstance().getCache();
        switch (v.getId()) {
            case R.id.avatarView:
            case R.id.homeLL:
            case R.id.tv_home: {
                // The profile screen is opened only once a user id is known, which can be after
                // the number lookup has filled it in.
                if (StringUtil.isEmptyOrNull(userId)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", userId);
                ActivityRegistry.createActivity("USERINFOACTIVITY")
                        .navigate(activity, intent);
            }
            break;
            case R.id.iv_at: {
                if (listener != null && user != null) {
                    listener.onAt(userId, user.nickname);
                    hideWithAnimation();
                }
            }
            break;
            case R.id.giftLL:
            case R.id.iv_gift: {
                if (listener != null && user != null) {
                    listener.onGift(userId, user.nickname);
                    hideWithAnimation();
                }
            }

            break;
            case R.id.iv_lianmai:
            case R.id.contactLL: {
                if (listener != null && user != null) {
                    listener.onContact(userId, user.haoma);
                    hideWithAnimation();
                }
            }
            break;
            case R.id.iv_private:
            case R.id.privateLL: {
                // Private chat with oneself is refused with a toast before any listener call.
                if (cache.userid.equals(userId)) {
                    activity.showToastShort(getResources().getString(R.string.private_self_tip));
                    return;
                }
                if (listener != null && user != null) {
                    listener.onPrivateChat(userId, user.nickname);
                    hideWithAnimation();
                }
            }
            break;
            case R.id.iv_follow:
            case R.id.followLL: {
                if (cache.userid.equals(userId)) {//不能关注自己
                    activity.showToastShort(getResources().getString(R.string.User_tip_followself));
                    return;
                }
                if (user != null) {
                    // is_follow "1" means already followed, so the tap toggles the state.
                    if ("1".equals(user.is_follow)) {
                        unfollowUser();
                    } else {
                        if (!isAnchor) {// follow directly through the server
                            followUser();
                        } else {// hand the follow to the room listener
                            if (listener != null) {
                                // The icon flips to followed at once, and the listener is left to
                                // carry out the follow for an anchor.
                                user.is_follow = "1";
                                refreshUserInfo();
                                listener.onFollow(userId, user.haoma, user.nickname);
                            }
                        }
                    }
                }
            }
            break;
            case R.id.tv_guanli: {
                if (listener != null && user != null) {
                    listener.onManage(userId, isBlack, isNoPlay);
                    hideWithAnimation();
                }
            }
            break;
            case R.id.tv_mute: {
                // Needs a user number rather than a loaded profile, unlike the other listener
                // actions.
                if (listener != null && !StringUtil.isEmptyOrNull(userNumber)) {
                    listener.onMute(userNumber);
                    hideWithAnimation();
                }
            }
            break;
            case R.id.tv_jubao: {
                showReportDialog();

            }
            break;
            case R.id.iv_close: {
                hideWithAnimation();
            }
            break;

            // Opens the add-tag screen for the current room.
            case com.bratetix.commonapp.R.id.addBiaoQianView:
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", roomNumber);
                ActivityRegistry.createActivity("ADDYINXIANGACTIVITY").navigate(activity, intent);
                break;

            default:
                // clicks outside the buttons close the card
                hideWithAnimation();
                break;
        }
    }

    /**
     * The dialog and its listener are built once. Every later report reuses them and forwards the
     * chosen reason to reportUser.
     */
    private void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new ReasonDialog(getContext());
            reportDialog.setListener(new ReasonDialog.OnReasonListener() {
                @Override
                public void onReasonSelected(String reason) {
                    super.onReasonSelected(reason);
                    reportUser(reason);
                }
            });
        }
        reportDialog.show();
    }

    /**
     * Follows the shown user through the remote manager, creating the manager on first use.
     */
    private void followUser() {
        if (userOperator == null) {
            userOperator = new UserRemoteManager(App.getApp());
        }
        userOperator.followUser(activity, userId);
    }

    /**
     * Unfollows through the same manager.
     */
    private void unfollowUser() {
        if (userOperator == null) {
            userOperator = new UserRemoteManager(App.getApp());
        }
        userOperator.unfollowUser(activity, userId);
    }

    /**
     * Applies only to the shown user and only once a profile is loaded. After an anchor is
     * unfollowed, the listener is told through onUnfollow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFollowChange(FollowUserData data) {
        if (data.userid.equals(this.userId) && user != null) {
            user.is_follow = data.isfollow;
            refreshUserInfo();
            if (!user.isFollow() && isAnchor) {
                if (listener != null) {
                    listener.onUnfollow(userId);
                }
            }
        }
    }


    /**
     * Matches by user id when the event has one, and otherwise by user number. In the number case
     * userId is taken from the profile. Example: a card opened with number "1234" gets an event
     * for "1234", so user is set and userId becomes user.id for later actions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {

        if (!StringUtil.isEmptyOrNull(data.userid)) {
            if (data.userid.equals(this.userId)) {
                user = data.user;
                refreshUserInfo();
            }
        } else if (!StringUtil.isEmptyOrNull(data.usernumber) && data.usernumber.equals(userNumber)) {
            user = data.user;
            userId = user.id;
            refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(PKLevelData data) {

        PKLevelInfo pkLevelInfo = data.pkLevelInfo;
        boolean dataMatch = false;
        if (!StringUtil.isEmptyOrNull(data.userid)) {//根据用户id查询
            dataMatch = data.userid.equals(this.userId);
        } else if (!StringUtil.isEmptyOrNull(data.roomnumber)) {//根据用户号查询
            dataMatch = data.roomnumber.equals(userNumber);
        }

        if (dataMatch) {
            // The image is shown only when a non-empty level is present. A null info or empty
            // level hides it.
            if (pkLevelInfo != null && !StringUtil.isEmptyOrNull(pkLevelInfo.level)) {
                showPkLevelImage(pkLevelInfo.level_img);
            } else {
                hidePkLevel();
            }
        }
    }

    /**
     * The image URL is built from the level image path and loaded with a placeholder.
     */
    private void showPkLevelImage(String img) {
        if (pkLevelImage != null) {
            pkLevelImage.setVisibility(VISIBLE);
            GlideImageLoader.loadUrlPlaceholder(getContext(), pkLevelImage, ApiUrls.imgUrl(img));
        }
    }

    private void hidePkLevel() {
        if (pkLevelImage != null) {
            pkLevelImage.setVisibility(GONE);
        }
    }


    /**
     * The role setters are read by updateButtons, refreshUserInfo and the follow paths, so they
     * should be set before showCard.
     */
    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setIsMicUser(boolean ismicuser) {
        this.isMicUser = ismicuser;
    }

    public void setAdmins(ArrayList<String> admins) {
        this.admins = admins;
    }

    /**
     * Used to navigate to other screens, to show toasts and to create the remote manager.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setIsAudioRoom(boolean isaudioroom) {
        this.isAudioRoom = isaudioroom;
    }

    public void setSelfAdmin(boolean isadmin) {
        isSelfAdmin = isadmin;
    }

    /**
     * A concrete class with empty methods, so owners override only the callbacks they handle.
     * onMute is sent only from the mute tap, with the user number.
     */
    public static class CardListener {
        /**
         * The card itself opens the profile for avatar taps and sends none of the next three
         * callbacks; they stay empty unless a listener's owner calls them.
         */
        public void onUserInfoClick(String userid, String usernumber, String followStatus) {

        }

        public void onAvatarClick(String userid) {

        }

        public void onEnterRoomClick(String usernumber) {

        }

        public void onUserNumberAction(String number) {

        }

        public void onMute(String number) {

        }

        public void onAt(String userid, String name) {

        }

        public void onFollow(String toid, String tonumber, String tonick) {

        }

        public void onUnfollow(String toid) {

        }

        public void onContact(String userid, String tohaoma) {

        }

        public void onPrivateChat(String userid, String tonick) {

        }

        public void onGift(String userid, String tonick) {

        }

        public void onManage(String userid, boolean isblack, boolean isnoplay) {
        }

    }
}
