/*
 * Runs a bottom-sheet share chooser. Intent extras choose a mode, the share content and an
 * optional report target, and platform rows are shown only for platforms the share helper reports
 * as configured. A tap fills the title, description and URL by the rules for the mode, then hands
 * them to the helper. Share progress arrives as ShareStatusData events, which show or dismiss a
 * progress indicator, report a successful share to the server and close the sheet with a
 * slide-down animation. In MODE_DEFAULT the sheet stays invisible and shares at once; the sheet
 * also offers deleting one's own dynamic, reporting others, and an exit-room action posted on
 * finish.
 */
package com.bratetix.commonapp.widget.activity.share;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.dialog.DeleteConfirmDialog;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.room.extra.audio.ExitRoomClickData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.dialog.ReasonDialog;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.lsp.login.ShareHelper;

import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareChooseActivity extends BaseTransActivity {

    /**
     * MODE_DEFAULT shares straight to SHARETYPE with the sheet hidden. Mode 1 has no case of its
     * own in prepareShareContent, so it gets the default content.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    private RelativeLayout parentLayout;
    private LinearLayout contentLayout;
    private LinearLayout wxCircleLayout;
    private LinearLayout wxLayout;
    private LinearLayout qqLayout;
    private LinearLayout qzoneLayout;
    private LinearLayout sinaLayout;
    private View divider;
    private LinearLayout bottomLayout;
    private LinearLayout reportLayout;
    private TextView reportText;
    private TextView exitText;
    private TextView cancelText;
    private ImageView reportIcon;

    private ShareHelper shareHelper;
    /**
     * Defaults to 3, which prepareShareContent handles through its default branch;
     * readIntentExtras replaces the value from the MODE extra.
     */
    private int mode = 3;
    private String shareUrl;
    private String sharePic;
    private String shareTitle;
    private String shareDes;
    private String roomNumber;
    private String taskId;
    private String dynamicId;
    private String nickname;
    private String shownTitle;
    /**
     * Platform code used in MODE_DEFAULT. The click handler passes 0 for the qq row, 1 for qzone,
     * 2 for wx, 3 for wxcircle and 4 for sina.
     */
    private int shareType = 0;
    /**
     * Only the value 1 shows the exit-room button.
     */
    private int activityName =0;
    private boolean audioRoom=false;
    /**
     * Set by the exit-room button and checked in finish, so the event is posted only when the
     * activity actually finishes.
     */
    private boolean exitRoomClicked=false;
    private String reportId;
    /**
     * A value of 1 makes a successful share also post ShareGetGameLife.
     */
    private int shareCallback;

    /**
     * Slide duration in milliseconds, used for both opening and closing.
     */
    private long animDuration = 250;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_choose);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Tapping the backdrop closes the sheet. The other rows are wired only if the layout
        // contains them.
        parentLayout.setOnClickListener(this);

        if (wxCircleLayout != null) {
            wxCircleLayout.setOnClickListener(this);
        }
        if (wxLayout != null) {
            wxLayout.setOnClickListener(this);
        }
        if (qqLayout != null) {
            qqLayout.setOnClickListener(this);
        }
        if (qzoneLayout != null) {
            qzoneLayout.setOnClickListener(this);
        }
        if (sinaLayout != null) {
            sinaLayout.setOnClickListener(this);
        }
        if (reportLayout != null) {
            reportLayout.setOnClickListener(this);
        }
        if (cancelText != null) {
            cancelText.setOnClickListener(this);
        }
        if (exitText != null) {
            exitText.setOnClickListener(this);
        }

    }

    @Override
    public void finish() {
        // The exit-room event is posted after super.finish, and onCreate clears the flag for each
        // new instance.
        super.finish();
        if(exitRoomClicked){
            EventBus.getDefault().post(new ExitRoomClickData());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created once per activity and released in onDestroy. onActivityResult forwards results
        // to it, so it has to exist before any share starts.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getApplication());
            shareHelper.configPlatforms();
            shareHelper.setActivity(this);
        }
        // Each platform row is visible only when the helper reports that platform as configured.
        // The QQ check also governs the qzone row, and the Weixin check governs both wx rows.
        if (shareHelper.isQQConfigured()) {
            if (qqLayout != null) {
                qqLayout.setVisibility(View.VISIBLE);
            }
            if (qzoneLayout != null) {
                qzoneLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (qqLayout != null) {
                qqLayout.setVisibility(View.GONE);
            }
            if (qzoneLayout != null) {
                qzoneLayout.setVisibility(View.GONE);
            }
        }

        if (shareHelper.isWeixinConfigured()) {
            if (wxLayout != null) {
                wxLayout.setVisibility(View.VISIBLE);
            }
            if (wxCircleLayout != null) {
                wxCircleLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (wxLayout != null) {
                wxLayout.setVisibility(View.GONE);
            }
            if (wxCircleLayout != null) {
                wxCircleLayout.setVisibility(View.GONE);
            }
        }

        if (shareHelper.isSinaConfigured()) {
            if (sinaLayout != null) {
                sinaLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (sinaLayout != null) {
                sinaLayout.setVisibility(View.GONE);
            }
        }

        // MODE_DEFAULT skips the chooser. If the requested type is not enabled, the user gets a
        // toast and the activity finishes before any animation; otherwise the share starts at
        // once.
        if (mode == MODE_DEFAULT) {
            if (!shareHelper.isShareTypeEnabled(shareType)) {
                showToastShortRes(R.string.share_no_config);
                finish();
                return;
            }
            shareTo(shareType);
        }

        showContentAnimation();

        // Without a report target, the bottom action row and its divider are hidden, which also
        // keeps the report row out of reach.
        if (StringUtil.isEmptyOrNull(reportId)) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        } else {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            if (reportText != null) {
                // When the target is the signed-in user, the row offers deletion with a selected
                // icon and the delete label; otherwise it offers a report.
                boolean isSelf = reportId.equals(UserCache.getInstance().getCache().userid);
                reportIcon.setSelected(isSelf);
                if (isSelf) {
                    reportText.setText("删除");
                } else {
                    reportText.setText("举报");
                }
            }
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from platform screens are forwarded to the helper, so shares that round-trip
        // through another activity can complete.
        shareHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the sheet with the same slide-down animation instead of finishing at once.
        exitWithAnimation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.parentRL:
                exitWithAnimation();
                break;
            case R.id.wxcircleLL:
                if (shareHelper.isWeixinConfigured()) {
                    shareTo(3);
                } else {
                    showToastShortRes(R.string.share_no_config);
                }
                break;
            case R.id.wxLL:
                if (shareHelper.isWeixinConfigured()) {
                    shareTo(2);
                } else {
                    showToastShortRes(R.string.share_no_config);
                }
                break;
            case R.id.qqLL:
                if (shareHelper.isQQConfigured()) {
                    shareTo(0);
                } else {
                    showToastShortRes(R.string.share_no_config);
                }
                break;
            case R.id.qzoneLL:
                if (shareHelper.isQQConfigured()) {
                    shareTo(1);
                } else {
                    showToastShortRes(R.string.share_no_config);
                }
                break;
            case R.id.sinaLL:
                if (shareHelper.isSinaConfigured()) {
                    shareTo(4);
                } else {
                    showToastShortRes(R.string.share_no_config);
                }
                break;
            case R.id.reportLL:
                // This row can be reached only when reportId is non-empty. The signed-in user's
                // own target gets the delete confirmation, and any other target gets the reason
                // picker.
                if (reportId.equals(UserCache.getInstance().getCache().userid)) {
                    showDynamicReportDialog();
                } else {
                    reportItem();
                }
                break;
            case R.id.tv_cancel:
                exitWithAnimation();
                break;
            case R.id.tv_exitroom:
                // finish reads the flag, and finish runs when the exit animation ends or is
                // cancelled.
                exitRoomClicked =true;
                exitWithAnimation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This registration is matched by unregister in onDestroy; resetting the flag keeps a new
        // instance from posting the exit-room event.
        EventBus.getDefault().register(this);
        exitRoomClicked =false;
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamicData(DeleteDynamicData event) {
        if (event == null) {
            return;
        }
        // Closes the sheet when the dynamic it was opened for is reported deleted. Events for
        // other ids, or arriving when no dynamicId was passed, are ignored.
        if (!StringUtil.isEmptyOrNull(dynamicId)) {
            if (dynamicId.equals(event.id)) {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (shareHelper != null) {
            // The null check covers an activity that ends before initData created the helper.
            shareHelper.releaseShareApi();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStatus(ShareStatusData event) {
        // Status 0 shows progress. Statuses 1, 2 and 3 all dismiss it and close the sheet, and
        // only status 2 first reports the share to the server and posts the mode's result events;
        // other values do nothing.
        if (event.status == 0) {
            showProgress();
        } else if (event.status == 3) {
            dismissProgress();
            exitWithAnimation();
        } else if (event.status == 1) {
            dismissProgress();
            exitWithAnimation();
        } else if (event.status == 2) {
            reportShareSuccess();
            dismissProgress();
            exitWithAnimation();
        }
    }

    @Override
    protected void onStop() {
        // Any stop, including one caused by opening another app to share, starts closing the
        // sheet, so it does not remain once the screen leaves the foreground.
        super.onStop();
        exitWithAnimation();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        parentLayout = findViewById(R.id.parentRL);
        contentLayout = findViewById(R.id.contentLL);
        wxCircleLayout = findViewById(R.id.wxcircleLL);
        wxLayout = findViewById(R.id.wxLL);
        qqLayout = findViewById(R.id.qqLL);
        qzoneLayout = findViewById(R.id.qzoneLL);
        sinaLayout = findViewById(R.id.sinaLL);
        divider = findViewById(R.id.v_line);
        bottomLayout = findViewById(R.id.ll_bottom);
        reportLayout = findViewById(R.id.reportLL);
        reportText = findViewById(R.id.tv_report);
        exitText = findViewById(R.id.tv_exitroom);
        cancelText = findViewById(R.id.tv_cancel);
        reportIcon = findViewById(R.id.iv_report);

    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        // Missing extras fall back to mode 3, share type 0, activity name 0, no audio room and
        // callback 0. String extras stay null when absent.
        mode = intent.getIntExtra("MODE", 3);
        shareUrl = intent.getStringExtra("SHAREURL");
        sharePic = intent.getStringExtra("SHAREPIC");
        shareTitle = intent.getStringExtra("SHARETITLE");
        shareDes = intent.getStringExtra("SHAREDES");
        roomNumber = intent.getStringExtra("ROOMNUMBER");
        taskId = intent.getStringExtra("TASKID");
        dynamicId = intent.getStringExtra("DYNAMICID");
        nickname = intent.getStringExtra("NICKNAME");
        shownTitle = intent.getStringExtra("SHOWTITLE");
        shareType = intent.getIntExtra("SHARETYPE", 0);
        activityName = intent.getIntExtra("SHARE_ACTIVITY_NAME",0);
        audioRoom = intent.getBooleanExtra("ISAUDIOROOM",false);
        shareCallback = intent.getIntExtra("SHARECALLBACK",0);
        reportId = intent.getStringExtra("report_id");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // MODE_DEFAULT keeps the whole sheet invisible, because initData shares straight away.
        if (mode == MODE_DEFAULT) {
            parentLayout.setVisibility(View.INVISIBLE);
        }
        if(exitText!=null){
            if(activityName ==1){
                exitText.setVisibility(View.VISIBLE);
            }else{
                exitText.setVisibility(View.GONE);
            }
        }

    }

    private void shareTo(int sharetype) {
        // Content is filled for the current mode on every share, so values passed in can be
        // overwritten by templates and defaults before the helper receives them.
        prepareShareContent();
        shareHelper.setDefaultIconId(R.mipmap.ic_launcher);
        shareHelper.setShareContent(shareUrl, shareTitle, shareDes, sharePic);
        // For mode 0 or 2 with type 2 (the wx row), the helper's mini-program share is used with
        // the current user id and room number; every other combination uses the plain share by
        // type.
        if ((mode == 2 || mode == MODE_DEFAULT) && sharetype == 2) {
            shareHelper.shareWeixinMiniProgramWithRoom(sharetype, UserCache.getInstance().getCache().userid, roomNumber);
        } else {
            shareHelper.shareByType(sharetype);
        }
    }

    private void reportShareSuccess() {
        // Only the request is sent here, and a plain HttpCallback receives the response.
        // roomnumber and id are added only when they are non-empty.
        RequestParam param = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(roomNumber)) {
            param.addParam("roomnumber", roomNumber);
        }
        if (!StringUtil.isEmptyOrNull(taskId)) {
            param.addParam("id", taskId);
        }
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/share/success?", param, new HttpCallback());
        // Callers in modes 5 and 6 learn of success through their own events, independently of the
        // shareCallback flag.
        if (mode == 5) {
            EventBus.getDefault().post(new RedPackShareResult());
        }
        if (mode == 6) {
            EventBus.getDefault().post(new SignShareResult());
        }
        if(shareCallback == 1){
            EventBus.getDefault().post(new ShareGetGameLife());
        }
    }

    private void exitWithAnimation() {
        // Without the content view there is nothing to animate, so the activity finishes directly.
        if (contentLayout == null) {
            finish();
            return;
        }
        // The sheet moves down by its own height, and an unmeasured sheet reports 0, so 500 px is
        // used instead. For example, a 420 px sheet moves 420 and an unmeasured one moves 500.
        int tY = contentLayout.getHeight();
        if (tY <= 0) {
            tY = 500;
        }

        contentLayout.animate().translationY(tY).setDuration(animDuration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel call finish, so an interrupted slide still closes the
                // activity.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void showContentAnimation() {
        if (contentLayout == null) {
            return;
        }
        int tY = contentLayout.getHeight();
        if (tY <= 0) {
            tY = 500;
        }
        // Places the sheet below its resting spot, using the 500 px fallback when it is not yet
        // measured, then animates it back to 0 over animDuration.
        contentLayout.setTranslationY(tY);
        contentLayout.animate().translationY(0).setDuration(animDuration);
    }

    private void prepareShareContent() {
        // Picks the content rules for each mode. Modes 0 and 2 share the room rules, and any mode
        // without a case, such as 1 or 3, falls to the defaults.
        switch (mode) {
            case 0:
            case 2:
                setRoomShareContent();
                break;
            case 5:
                setLiveShareContent();
                break;
            case 7:
                setTaskShareContent();
                break;
            case 6:
                setAppShareContent();
                break;
            case 8:
                setCommonShareContent();
                break;
            case 4:
                setPhotoShareContent();
                break;
            case 9:
                setProjectShareContent();
                break;
            default:
                setDefaultShareContent();
                break;
        }
    }


    private void setPhotoShareContent() {
        // Caller values win here; a missing title or description falls back first to the cached
        // room texts and then to string resources.
        TxtCache txtCache = TxtCache.getCache(getApplication());
        if (StringUtil.isEmptyOrNull(shareTitle)) {
            if (StringUtil.isEmptyOrNull(txtCache.room_share_title)) {
                shareTitle = getResources().getString(R.string.default_share_title);
            } else {
                shareTitle = txtCache.room_share_title;
            }
        }
        if (StringUtil.isEmptyOrNull(shareDes)) {
            if (StringUtil.isEmptyOrNull(txtCache.room_share_des)) {
                shareDes = getResources().getString(R.string.default_share_des);
            } else {
                shareDes = txtCache.room_share_des;
            }
        }

        // Only non-empty values replace placeholders here. For example, an empty nickname leaves
        // [nickname] in place here but removes it in setRoomShareContent.
        if (!StringUtil.isEmptyOrNull(nickname)) {
            shareTitle = shareTitle.replace("[nickname]", nickname);
            shareDes = shareDes.replace("[nickname]", nickname);
        }

        if (!StringUtil.isEmptyOrNull(shownTitle)) {
            shareTitle = shareTitle.replace("[title]", shownTitle);
            shareDes = shareDes.replace("[title]", shownTitle);
        }

        // A URL passed in is kept; otherwise the photo page URL combines the dynamic id with the
        // signed-in user id.
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            shareUrl = ApiUrls.roomShareUrl + "/iumobile/h5/photo.php?id=" + dynamicId + "&from=" + UserCache.getInstance().getCache().userid;
        }
    }

    private void setLiveShareContent() {
        // Title and description always come from resources. The URL becomes the live page for the
        // room, so room 123 gives roomShareUrl + /live/123, or the base URL when no room is given.
        shareTitle = getResources().getString(R.string.default_share_title);
        shareDes = getResources().getString(R.string.default_share_des);

        // any share url passed in is replaced here
        if (StringUtil.isEmptyOrNull("")) {
            if (StringUtil.isEmptyOrNull(roomNumber)) {
                shareUrl = ApiUrls.roomShareUrl;
            } else {
                shareUrl = ApiUrls.roomShareUrl + "/live/" + roomNumber;
            }
        } else {
            shareUrl = "";
        }

    }

    @SuppressLint("StringFormatInvalid")
    private void setRoomShareContent() {
        // Unlike the default rules, the cached room texts replace any title and description the
        // caller passed.
        TxtCache txtCache = TxtCache.getCache(getApplication());
        if (StringUtil.isEmptyOrNull(txtCache.room_share_title)) {
            shareTitle = getResources().getString(R.string.default_share_title);
        } else {
            shareTitle = txtCache.room_share_title;
        }
        if (StringUtil.isEmptyOrNull(txtCache.room_share_des)) {
            shareDes = getResources().getString(R.string.default_share_des);
        } else {
            shareDes = txtCache.room_share_des;
        }
        // Placeholders are only filled when a value was passed, otherwise the literal text stays.
        if (nickname != null) {
            shareTitle = shareTitle.replace("[nickname]", nickname);
            shareDes = shareDes.replace("[nickname]", nickname);
        }

        if (shownTitle != null) {
            shareTitle = shareTitle.replace("[title]", shownTitle);
            shareDes = shareDes.replace("[title]", shownTitle);
        }
        // For audio rooms, a non-empty flav_room_share_force string overrides the URL and receives
        // the base URL as its format argument. When that string is empty, a passed URL is kept and
        // only a missing one becomes the live page.
        if (audioRoom) {
            String flavDy = getResources().getString(R.string.flav_room_share_force);
            if (StringUtil.isEmptyOrNull(flavDy)) {
                if (StringUtil.isEmptyOrNull(shareUrl)) {
                    shareUrl = ApiUrls.roomShareUrl + "/live/" + roomNumber;
                }
            } else {
                shareUrl = String.format(flavDy, ApiUrls.roomShareUrl);
            }
        } else if (StringUtil.isEmptyOrNull(shareUrl)) {
            shareUrl = ApiUrls.roomShareUrl + "/live/" + roomNumber;
        }
    }

    private void setAppShareContent() {
        // App shares ignore the caller's title and description and always point at the base share
        // URL.
        shareTitle = getResources().getString(R.string.default_share_title);
        shareDes = getResources().getString(R.string.default_share_des);
        // any share url passed in is replaced here
        if (StringUtil.isEmptyOrNull("")) {
            shareUrl = ApiUrls.roomShareUrl;
        } else {
            shareUrl = "";
        }
    }

    private void setTaskShareContent() {
        // Task shares keep a caller's URL; otherwise they build a registration link carrying the
        // user id and attr1=task.
        UserCache userCache = UserCache.getInstance().getCache();
        shareTitle = getResources().getString(R.string.default_share_title);
        shareDes = getResources().getString(R.string.default_share_des);
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            shareUrl = ApiUrls.roomShareUrl + "/iumobile/h5/reg.php?u=" + userCache.userid + "&attr1=task";
        }
    }

    private void setDefaultShareContent() {
        // Fills only what the caller left empty, using resources and the base URL.
        // setCommonShareContent applies the same rules to mode 8.
        if (StringUtil.isEmptyOrNull(shareTitle)) {
            shareTitle = getResources().getString(R.string.default_share_title);
        }
        if (StringUtil.isEmptyOrNull(shareDes)) {
            shareDes = getResources().getString(R.string.default_share_des);
        }
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            shareUrl = ApiUrls.roomShareUrl;
        }
    }

    private void setCommonShareContent() {
        if (StringUtil.isEmptyOrNull(shareTitle)) {
            shareTitle = getResources().getString(R.string.default_share_title);
        }
        if (StringUtil.isEmptyOrNull(shareDes)) {
            shareDes = getResources().getString(R.string.default_share_des);
        }
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            shareUrl = ApiUrls.roomShareUrl;
        }
    }

    private void setProjectShareContent() {
        // Project shares use their own title resource and update page; the description stays as it
        // was passed.
        if (StringUtil.isEmptyOrNull(shareTitle)) {
            shareTitle = getResources().getString(R.string.default_share_title_project);
        }
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            shareUrl = ApiUrls.roomShareUrl + "/iumobile/update.php?";
        }
    }

    private void showReportDialog(final String toid) {
        // The dialog is built once and then reused, so its listener keeps the toid from the first
        // call. The chosen reason reports the dynamic when a dynamicId is set and reports the user
        // otherwise.
        if (reportDialog == null) {
            reportDialog = new ReasonDialog(this);
            reportDialog.setListener(new ReasonDialog.OnReasonListener() {
                @Override
                public void onReasonSelected(String reason) {
                    super.onReasonSelected(reason);
                    if (!StringUtil.isEmptyOrNull(dynamicId)) {
                        reportDynamic(dynamicId, reason);
                    } else {
                        reportUser(toid, reason);
                    }
                }
            });
        }
        reportDialog.show();
    }

    private ReasonDialog reportDialog;
    private UserRemoteManager userManager;

    private void reportUser(String toid, String reason) {
        // Created on first use and reused for later reports.
        if (userManager == null) {
            userManager = new UserRemoteManager(getApplication());
        }
        userManager.reportUserWithReason(this, toid, reason);
    }

    private DynamicManager dynamicManager;
    private DeleteConfirmDialog dynamicReportDialog;

    private void showDynamicReportDialog() {
        // The manager is shared with reportDynamic, and both create it lazily. Confirming deletes
        // this sheet's dynamic, and if a matching DeleteDynamicData event arrives,
        // onDeleteDynamicData closes the sheet.
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(getApplication());
        }
        if (dynamicReportDialog == null) {
            dynamicReportDialog = new DeleteConfirmDialog(this);
            dynamicReportDialog.setConfirmListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    dynamicManager.deleteDynamic(ShareChooseActivity.this, dynamicId);
                }
            });
        }
        dynamicReportDialog.show();
    }


    private void reportDynamic(String dynamicid, String reason) {
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(getApplication());
        }
        dynamicManager.reportDynamicWithReason(this, dynamicid, reason);
    }


    private void reportItem() {
        // Does nothing without a report target. Otherwise reportId is passed as the user to
        // report, unless a dynamicId sends the report to the dynamic instead.
        if (StringUtil.isEmptyOrNull(reportId)) {
            return;
        }
        showReportDialog(reportId);
    }
}
