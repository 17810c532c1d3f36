package com.bratetix.commonapp.module.room.viewer.normal;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.morefunction.RoomFunctionDialog;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.dialog.RoomMsgRecordDialog;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.widget.dialog.SaveTipCache;
import com.bratetix.commonapp.widget.dialog.web.PenaltyTipDialog;
import com.bratetix.commonapp.widget.view.lianmai.LianMaiIconView;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuIconView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuIconView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.task.DayTaskFloatView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.TeamPKEndInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.List;
import java.util.concurrent.ExecutorService;

import lib.textview.AlwaysMarqueeTextView;

public class FullPullActivity extends ViewerActivity implements ViewPager.j, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private AgoraManager agoraHelper;
    private UserCache userCache;
    private PushParamCache pushParamCache;
    private double aspectRatio;

    private ImageView audioBgView;
    private TeamPkView likeYyView;
    private MarryLoveView marryLoveView;
    private ExecutorService executorService;
    private ImageView bottomFrameImage;
    private AlwaysMarqueeTextView marqueeTextView;
    private KSYTextureView textureView;
    private RoomBottomIconView bottomIconView;
    private RoomWebRL roomWebView;
    private ImageView heartIconView;
    private LianMaiIconView lianMaiIconView;
    private TextView numberText;
    private TextView countTextView;
    private RoomMsgRL roomMsgView;
    private LinearLayout bottomLayout;
    private NormalFlyMsgView normalFlyMsgView;
    private AudioAUserView audioUserView;
    private LinearLayout extraLayout;
    private AlwaysMarqueeTextView bottomMarqueeView;
    private DayTaskFloatView dayTaskFloatView;
    private LuxGiftView luxGiftView;
    private ImageView chouJiangIcon;
    private ImageView bgImage;
    private ImageView coverImage2;
    private RoomMsgRecordDialog roomBControllerThree;
    private MarryLoveResultInfo marryResultInfo;
    private LinearLayout bottomLinearLayout;
    private FloatAdvFL floatAdvLayout;
    private MarryEndInfo marryEndInfo;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomLayout2;
    private TextView bottomText;
    private RelativeLayout anchorLayout;
    private TeamPkStartInfo teamPkStartInfo;
    private AvatarView avatarView;
    private TextView anchorNameText;
    private TextView anchorShouhuText;
    private TextView anchorFollowStatusText;
    private RoomUserListRL userListView;
    private GuiZuIconView guiZuIconView;
    private ShouHuIconView shouHuIconView;
    private View overlayView;
    private boolean coverShown = true;
    private boolean agoraMuted = false;
    private boolean isVerticalLayout = false;
    private float panelOffset = 0.0F;

    // Refreshes the player once the activity has had time to settle
    private void delayInit() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. The posted Runnable keeps the activity referenced for the 500 ms
        // delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayerView();
            }
        }, 500);
    }

    /**
     * Every view is moved to the same absolute translationX, not by an offset, over duration
     * milliseconds. Views behind a null check may be absent from the layout. The others must exist
     * or this throws.
     */
    private void slideViews(float translationX, long duration) {
        anchorLayout.animate().translationX(translationX).setDuration(duration);
        shouHuIconView.animate().translationX(translationX).setDuration(duration);
        if (lianMaiIconView != null) {
            lianMaiIconView.animate().translationX(translationX).setDuration(duration);
        }
        guiZuIconView.animate().translationX(translationX).setDuration(duration);
        userListView.animate().translationX(translationX).setDuration(duration);
        bottomIconView.animateTranslationX(translationX, duration);
        roomMsgView.slideX(translationX, duration);

        if (heartIconView != null) {
            heartIconView.animate().translationX(translationX).setDuration(duration);
        }

        bottomLayout.animate().translationX(translationX).setDuration(duration);
        if (extraLayout != null) {
            extraLayout.animate().translationX(translationX).setDuration(duration);
        }
        floatAdvLayout.animate().translationX(translationX).setDuration(duration);
        bottomLeftLayout.animate().translationX(translationX).setDuration(duration);
        if (chouJiangIcon != null) {
            chouJiangIcon.animate().translationX(translationX).setDuration(duration);
        }
        if (coverImage2 != null) {
            coverImage2.animate().translationX(translationX).setDuration(duration);
        }
        if (bgImage != null) {
            bgImage.animate().translationX(translationX).setDuration(duration);
        }
        if (dayTaskFloatView != null) {
            dayTaskFloatView.animate().translationX(translationX).setDuration(duration);
        }
        if (bottomLayout2 != null) {
            bottomLayout2.animate().translationX(translationX).setDuration(duration);
        }
        if (marqueeTextView != null) {
            marqueeTextView.animate().translationX(translationX).setDuration(duration);
        }
        if (bottomMarqueeView != null) {
            bottomMarqueeView.animate().translationX(translationX).setDuration(duration);
        }
        if (bottomFrameImage != null) {
            bottomFrameImage.animate().translationX(translationX).setDuration(duration);
        }
        if (bottomLinearLayout != null) {
            bottomLinearLayout.animate().translationX(translationX).setDuration(duration);
        }
    }

    /**
     * In vertical layout the vertical panels are always reset. In horizontal layout the panel
     * position is reset first, and the vertical panels are reset only while a game is showing.
     */
    private void refreshGameLayout() {
        if (isVerticalLayout) {
            if (roomWebView.isGameShowing()) {
                bottomIconView.showGameMode();
            }
            resetVerticalPanels();
        } else {
            resetPanelPosition();
            if (roomWebView.isGameShowing()) {
                bottomIconView.showGameMode();
                resetVerticalPanels();
            }
        }
    }

    private TeamPKEndInfo teamPkEndInfo;

    private void setBadgeVisible(boolean visible) {
        if(audioBgView==null){
            return;
        }
        if(visible){
            audioBgView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the badge's layout space, so surrounding views do not shift.
            audioBgView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The dialog is built once, and the user id is bound only at that moment. The message list is
     * pushed again on every show.
     */
    private void showUserCardDialog() {
        if (roomBControllerThree == null) {
            roomBControllerThree = new RoomMsgRecordDialog(this);
            roomBControllerThree.setUserId(roomInfo.userid);
        }

        roomBControllerThree.showMessages(getMsgItems());
        roomBControllerThree.show();
    }

    private TxtCache txtCache;


    /**
     * When the anchor is followed, the follow prompt is gone and the guard prompt shows only for
     * non-guards. When not followed, the guard prompt is INVISIBLE and keeps its space.
     */
    private void refreshFavState() {
        if (roomInfo.isFav()) {
            anchorFollowStatusText.setVisibility(View.GONE);
            if (anchorShouhuText != null) {
                if (roomInfo.isGuard) {
                    anchorShouhuText.setVisibility(View.GONE);
                } else {
                    anchorShouhuText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            anchorFollowStatusText.setVisibility(View.VISIBLE);
            if (anchorShouhuText != null) {
                anchorShouhuText.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * This changes only the local flag and the view. Nothing is sent from here.
     */
    private void cancelFav() {
        roomInfo.isfav = "0";
        refreshFavState();
    }


    private boolean teamPkActive = false;
    private boolean isLianMaiOn = false;
    private boolean hasPkEndInfo = false;
    private boolean marryActive = false;
    private boolean hasLianMai = false;
    private boolean hasLikeYy = false;
    private boolean hasRedPack = false;


    private void refreshRoomInfo() {
        // The text cache is fetched on every refresh, so label names follow the current cache.
        txtCache = TxtCache.getCache(getApplication());
        numberText.setText(txtCache.usernumber_name);
        if (bottomText != null) {
            bottomText.setText(txtCache.point_name);
        }
        countTextView.setText(roomNumber);
        anchorNameText.setText(roomInfo.nickname);
        refreshFavState();

        avatarView.setAvatarUrl(ApiUrls.avatarUrl(roomInfo.userid, roomInfo.update_avatar_time));
        avatarView.setVipInfo(roomInfo.vip_vailddate, roomInfo.viplevel);
        avatarView.setGuiZuLevel(roomInfo.guizhu);
        avatarView.setLotId(roomInfo.avatar_frame);

        if (audioUserView != null) {
            audioUserView.refreshAnchorInfo();
        }
    }

    private void refreshLianMaiLevels() {

        // Lian-mai alone shows the room view but sets no levels below.
        if (teamPkActive || isLianMaiOn || hasPkEndInfo ) {
            showLikeRoomView();
        }

        // An active PK takes priority over stored end info. teamPkStartInfo must be non-null
        // whenever teamPkActive is set.
        if(teamPkActive){
            if(likeYyView!=null){
                likeYyView.startPk(teamPkStartInfo.time);
                likeYyView.setCurrentLeftLevel(teamPkStartInfo.wuqileft);
                likeYyView.setCurrentRightLevel(teamPkStartInfo.wuqiright);
                likeYyView.handleStartStatuses(teamPkStartInfo.userinfo);
            }
        }else if(hasPkEndInfo ){
            if(likeYyView!=null){
                likeYyView.setCurrentLeftLevel(teamPkEndInfo.wuqileft);
                likeYyView.setCurrentRightLevel(teamPkEndInfo.wuqiright);
                likeYyView.handleEndStatuses(teamPkEndInfo.userinfo);
            }
        }
    }

    private void refreshMarryState() {
        // The layout is restored for any of these three flags, but hasRedPack alone does not
        // restore it.
        if (marryActive || hasLianMai || hasLikeYy) {
            restoreRoomLayout();
        }

        if (marryLoveView != null) {
            // Only one state is shown, in the order choosing, then result, then end. marryActive
            // alone shows none of them.
            if (hasLianMai) {
                marryLoveView.showChoosing();
            } else if (hasLikeYy) {
                marryLoveView.showResult(marryResultInfo);
            } else if (hasRedPack) {
                marryLoveView.showEnd(marryEndInfo);
            }
        }
    }

    private void initPushStream() {
        pushParamCache = PushParamCache.getCache(getApplication());
        // A running RoomService already owns an Agora client, and reusing it keeps both the
        // service and this screen on a single client. Otherwise the activity obtains its own
        // instance.
        if (RoomService.isRunning()) {
            agoraHelper = RoomService.getInstance().getAgoraClient();
        } else {
            agoraHelper = AgoraManager.getInstance(FullPullActivity.this);
        }

        agoraHelper.activate();
        agoraHelper.setAgoraId("YOUR_AGORA_APP_ID");
        fitSurfaceView();

        // The height is the width divided by half of aspectRatio. For example, push_video_w 720
        // and aspectRatio 1.5 give 720 / 0.75 = 960, and the int cast truncates any fraction.
        // aspectRatio is read after fitSurfaceView has run, so a zero ratio yields an infinite
        // double that the cast clamps to Integer.MAX_VALUE.
        agoraHelper.getOrCreateStreamer().setPreviewResolution(pushParamCache.push_video_w, (int) (pushParamCache.push_video_w / (aspectRatio / 2)));
        // This must use the same formula as the preview resolution, so preview and target keep one
        // size.
        agoraHelper.getOrCreateStreamer().setTargetResolution(pushParamCache.push_video_w, (int) (pushParamCache.push_video_w / (aspectRatio / 2)));
        agoraHelper.getOrCreateStreamer().setPreviewFps(pushParamCache.push_video_fps);
        agoraHelper.getOrCreateStreamer().setTargetFps(pushParamCache.push_video_fps);
        agoraHelper.getOrCreateStreamer().setVideoKBitrate(pushParamCache.push_video_KBitrate_m, pushParamCache.push_video_KBitrate_h, pushParamCache.push_video_KBitrate_l);
        agoraHelper.getOrCreateStreamer().setAudioSampleRate(44100);
        agoraHelper.getOrCreateStreamer().setAudioKBitrate(48);
        // The encode method is changed only when the streamer is not already recording.
        if (!agoraHelper.getOrCreateStreamer().isRecording()) {
            agoraHelper.getOrCreateStreamer().setEncodeMethod(3);
        }
        agoraHelper.getOrCreateStreamer().setRotateDegrees(0);
        agoraHelper.getOrCreateStreamer().setIFrameInterval(pushParamCache.push_video_IFrame);
        agoraHelper.getOrCreateStreamer().setCameraFacing(1);//前置摄像头 Camera.CameraInfo.CAMERA_FACING_FRONT
        agoraHelper.getOrCreateStreamer().getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        agoraHelper.getOrCreateStreamer().getAudioFilterMgt().setFilter((List) null);
        agoraHelper.getOrCreateStreamer().getBGMAudioFilterMgt().setFilter((List) null);
        // With the service enabled, this activity registers no streamer or Agora listeners. If the
        // service is enabled but not running, nothing is set up here at all.
        if (RoomService.enabled) {
            if (RoomService.isRunning()) {
                RoomService.getInstance().setupStreamer();
            }
        } else {
            agoraHelper.getOrCreateStreamer().setOnInfoListener(this);
            agoraHelper.getOrCreateStreamer().setOnErrorListener(this);
            agoraHelper.setAgoraListener(this);
        }
        // Local video is switched off before the push URL is set.
        agoraHelper.enableLocalVideo(false);
        agoraHelper.getOrCreateStreamer().setUrl(userCache.push_video_add);
    }

    private void showWebDialog() {
        if (webDialog == null) {
            webDialog = new PenaltyTipDialog(this);
        }
        webDialog.show();
    }

    private PenaltyTipDialog webDialog;

    /**
     * Each seat panel is checked on its own, and the mic icon turns on if any of them accepts.
     */
    private void startVoicing() {
        if (isLianMaiOn || teamPkActive || hasPkEndInfo) {
            if (likeYyView != null && likeYyView.isCanMic()) {
                likeYyView.setVoicing(true);
                bottomIconView.setMicStatus(true);
            }
        }

        if (marryActive || hasLianMai || hasLikeYy || hasRedPack) {
            if (marryLoveView != null && marryLoveView.isCanMic()) {
                marryLoveView.setVoicing(true);
                bottomIconView.setMicStatus(true);
            }
        }

        if(isAudioAUserShowing()){
            if(audioUserView.isCanMic()){
                audioUserView.setVoicing(true);
                bottomIconView.setMicStatus(true);
            }
        }

        // Agora audio is unmuted and volume callbacks are enabled even when no panel accepted the
        // mic.
        if (agoraHelper != null) {
            agoraHelper.muteLocalAudio(false);
            agoraHelper.enableVolumeCallback(true);
        }
    }

    private void stopVoicing() {
        if (isLianMaiOn || teamPkActive || hasPkEndInfo) {
            if (likeYyView != null && likeYyView.isOnMic()) {
                likeYyView.setVoicing(false);
                bottomIconView.setMicStatus(false);
                // The voicing state is reported only while RoomService is running. Otherwise only
                // the local views change.
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendVoicingState(userCache.usernumber, likeYyView.getSelfIndex());
                }
            }
        }

        if (marryActive || hasLianMai || hasLikeYy || hasRedPack) {
            if (marryLoveView != null && marryLoveView.isOnMic()) {
                marryLoveView.setVoicing(false);
                bottomIconView.setMicStatus(false);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendVoicingState(userCache.usernumber, marryLoveView.getSelfIndex());
                }
            }
        }

        if(isAudioAUserShowing()){
            if(audioUserView.isOnMic()){
                audioUserView.setVoicing(false);
                bottomIconView.setMicStatus(false);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendVoicingState(userCache.usernumber, marryLoveView.getSelfIndex());
                }
            }
        }

        if (agoraHelper != null) {
            // agoraMuted decides which value goes to muteLocalAudio, and volume callbacks stop
            // either way.
            if (agoraMuted) {
                agoraHelper.muteLocalAudio(false);
            } else {
                agoraHelper.muteLocalAudio(true);
            }
            agoraHelper.enableVolumeCallback(false);
        }
    }

    private RoomFunctionDialog moreFunctionDialog;

    /**
     * The dialog and its listener are created once. The flying-message flag is read only then,
     * while the toggles below are synced again on every show.
     */
    private void showMoreFunctionDialog() {
        if (moreFunctionDialog == null) {
            moreFunctionDialog = new RoomFunctionDialog(this);
            moreFunctionDialog.setAnchor(false);
            moreFunctionDialog.setFlagShow(normalFlyMsgView.getVisibility() == View.VISIBLE);
            moreFunctionDialog.setRoomType(0);
            moreFunctionDialog.setListener(new RoomFunctionDialog.FunctionListener() {
                @Override
                public void onTeamPkReady() {
                    super.onTeamPkReady();
                    // Team PK cannot be started while another overlay is active.
                    if (hasActiveOverlay()) {
                        return;
                    }
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().sendTeamPkReady();
                    }
                }

                @Override
                public void onSoundSwitch(boolean isOpen) {
                    super.onSoundSwitch(isOpen);
                    int t;
                    if (isOpen) {
                        t = 0;
                    } else {
                        t = 1;
                    }
                    // An open sound switch passes 0 and a closed one passes 1.
                    textureView.setPlayerMute(t);
                }

                @Override
                public void onTeamPkClick() {
                    super.onTeamPkClick();
                    // The same overlay guard applies before the PK dialog opens.
                    if (hasActiveOverlay()) {
                        return;
                    }
                    showDefaultPkDialog();
                }

                @Override
                public void onMarryReady() {
                    super.onMarryReady();
                    // The same overlay guard applies before the marry request is sent.
                    if (hasActiveOverlay()) {
                        return;
                    }
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().sendMarryReady();
                    }
                }

                @Override
                public void onMsgRecordClick() {
                    super.onMsgRecordClick();
                    showUserCardDialog();

                }

                @Override
                public void onGameClick() {
                    super.onGameClick();
                    // The saved tip flag decides whether the tip comes first. Otherwise the game
                    // list opens directly.
                    if (SaveTipCache.getShowGameTip(getApplication())) {
                        showGameTipDialog();
                    } else {
                        showGameDialog();
                    }
                }

                @Override
                public void onRecommendClick() {
                    super.onRecommendClick();
                    roomMessageManager.fetchRecommend(FullPullActivity.this, roomNumber);
                }

                @Override
                public void onVideoSwitch() {
                    super.onVideoSwitch();
                    // coverShown is flipped first so that the cover and the dialog both see the
                    // new value.
                    coverShown = !coverShown;
                    updateCoverImage();
                    moreFunctionDialog.setVideoOn(coverShown);
                }

                @Override
                public void onAnimationSwitch() {
                    super.onAnimationSwitch();
                    // The getter is read again after the toggle, so the toast and the dialog
                    // reflect the stored value.
                    luxGiftView.setAnimationEnabled(!luxGiftView.getAnimationEnabled());
                    if (luxGiftView.getAnimationEnabled()) {
                        showToast(getResources().getString(R.string.ROOM_tip_13));
                    } else {
                        showToast(getResources().getString(R.string.ROOM_tip_14));
                    }
                    moreFunctionDialog.setAnimateOn(luxGiftView.getAnimationEnabled());
                }

                @Override
                public void onMusicSwitch() {
                    super.onMusicSwitch();
                    luxGiftView.setMusicEnabled(!luxGiftView.getMusicEnabled());
                    if (luxGiftView.getMusicEnabled()) {
                        showToast(getResources().getString(R.string.ROOM_tip_11));
                    } else {
                        showToast(getResources().getString(R.string.ROOM_tip_12));
                    }
                    moreFunctionDialog.setMusicOn(luxGiftView.getMusicEnabled());
                }

                @Override
                public void onGameSelected(GameItem gameItem) {
                    super.onGameSelected(gameItem);
                    setBottomWebUrl(gameItem.http_address, gameItem.getGameHW());
                }

                @Override
                public void onFlyMsgSwitch() {
                    super.onFlyMsgSwitch();
                    int visibility = normalFlyMsgView.getVisibility();

                    boolean on = false;
                    // Only VISIBLE counts as on, so GONE or INVISIBLE both switch to VISIBLE.
                    if (visibility == View.VISIBLE) {
                        normalFlyMsgView.setVisibility(View.INVISIBLE);
                    } else {
                        normalFlyMsgView.setVisibility(View.VISIBLE);
                        on = true;
                    }
                    if (on) {
                        showToast(getResources().getString(R.string.ROOM_tip_17));
                    } else {
                        showToast(getResources().getString(R.string.ROOM_tip_18));
                    }
                    moreFunctionDialog.setFlyMsgOn(on);
                }


                @Override
                public void onAdminClick() {
                    super.onAdminClick();
                    refreshAdminList();
                }
            });

        }
        moreFunctionDialog.setVideoOn(coverShown);
        moreFunctionDialog.setMusicOn(luxGiftView.getMusicEnabled());
        moreFunctionDialog.setAnimateOn(luxGiftView.getAnimationEnabled());
        // agoraMuted maps to role 1, and role 0 is used otherwise.
        moreFunctionDialog.setRole(agoraMuted ? 1 : 0);
        moreFunctionDialog.show();
    }
}
