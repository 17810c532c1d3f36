package com.bratetix.commonapp.module.room.viewer.normal;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.beauty.BeautyHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.room.anchor.normal.SendGiftEvent;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipDialog;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEndTipShowData;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.LianMaiApplyData;
import com.bratetix.commonapp.module.room.extra.LianmaiRequestDialog;
import com.bratetix.commonapp.module.room.extra.PKFromZhuBoData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarrySelfLoveData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPKReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPKStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkDangerData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkDieData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkEndData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkLevelData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkLiveData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkSkillData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkTeamData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkTimeAddData;
import com.bratetix.commonapp.module.room.extra.likeyy.TeamPkValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.TimeAddApplyData;
import com.bratetix.commonapp.module.room.extra.likeyy.pkdialog.PkTimeAddDialog;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.PKZhuanPanWebRL;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.extra.pk.PkFromDialog;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefuseStatus;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefusedDialog;
import com.bratetix.commonapp.module.room.lianmai.dialog.LianmaiStatusDialog;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonapp.widget.view.PeriscopeLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuIconView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.PKApplyInfo;
import com.bratetix.live.entity.TeamPKEndInfo;
import com.bratetix.live.entity.TeamPKLevellInfo;
import com.bratetix.live.entity.TeamPKSkillInfo;
import com.bratetix.live.entity.TeamPKUserDangerInfo;
import com.bratetix.live.entity.TeamPKUserDieInfo;
import com.bratetix.live.entity.TeamPKUserLiveInfo;
import com.bratetix.live.entity.TeamPKValueInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.bratetix.live.entity.TeamPkTeamMineInfo;
import com.bratetix.live.entity.TeamPkTeamNumInfo;
import com.bratetix.live.entity.TeamPkTimeChangeInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullPullActivity extends ViewerActivity implements ViewPager.j, KSYStreamerJava.OnInfoListener,
        KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private TextView nameTextView;
    private TextView fansTextView;
    private GuiZuIconView guiZuIconView;
    private GuiZuListView guiZuListView;
    private MixUserListView mixUserListView;
    private TextView micTextViewTwo;

    private RoomMsgRL roomMsgView;

    private LuxGiftView luxGiftView;
    private PeriscopeLayout periscopeLayout;

    private KSYTextureView videoView;
    private String extraText;

    private BeautyHelper beautyHelper;
    private boolean beautyEnabled = false;
    private boolean agoraMuted = false;

    private ArrayList<SpeakUser> speakUserList;
    private TeamPkView likeYyView;
    private LianmaiRequestDialog extraHelper;

    private TeamPkTeamNumInfo teamPkTeamNumInfo;

    private TeamPkTeamMineInfo teamPkTeamMineInfo;

    private PkTimeAddDialog likeyyController;

    private TeamPKSkillInfo teamPkSkillInfo;

    private TeamPKValueInfo teamPkValueInfo;
    private TeamPKLevellInfo teamPkLevelInfo;
    private TeamPKUserDieInfo teamPkUserDieInfo;
    private TeamPKUserLiveInfo teamPkUserLiveInfo;
    private TeamPkStartInfo teamPkStartInfo;
    private TeamPKUserDangerInfo teamPkUserDangerInfo;
    private TeamPKEndInfo teamPkEndInfo;
    private TeamPkTimeChangeInfo teamPkTimeChangeInfo;
    private boolean teamPkActive = false;
    private boolean isLianMaiOn = false;
    private boolean hasPkEndInfo = false;
    private boolean marryActive = false;
    private boolean hasLianMai = false;
    private boolean hasLikeYy = false;
    private boolean hasRedPack = false;
    private boolean mySpeaking = false;

    private MarryLoveView marryLoveView;

    private RoomBottomIconView bottomIconView;

    private FloatAdvFL floatAdvLayout;

    private LianMaiRequestInfo lianMaiRequestInfo;

    private PKZhuanPanWebRL pkWheelWebView;

    private PayBeginTipShowData payBeginTip;

    private PkFromDialog pkApplyDialog;

    private TipCommonDialog payEndDialog;

    private WanRefusedDialog wanRefuseDialog;
    private TxtCache txtCache;
    private PayBeginTipDialog payModeController;

    private LianmaiStatusDialog anchorMicDialog;

    private UserCache userCache;
    private AudioAUserView audioUserView;
    private MarryLoverInfo marryLoverInfo;
    private MarryLoveResultInfo marryLoveResultInfo;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData event) {
        // An empty or null view count shows "0" rather than clearing the text.
        if (StringUtil.isEmptyOrNull(event.viewnum)) {
            nameTextView.setText("0");
        } else {
            nameTextView.setText(formatViewNum(event.viewnum));
        }

        if (micTextViewTwo != null) {
            micTextViewTwo.setText(event.shouhunum);
        }
        if (mixUserListView != null) {
            mixUserListView.setShouHuNum(event.shouhunum);
            mixUserListView.setUserNum(event.viewnum);
            mixUserListView.setGuiZuNum(event.guizunum);
        }
        if (guiZuIconView != null) {
            guiZuIconView.setCount(event.guizunum);
        }
        if (guiZuListView != null) {
            guiZuListView.setCounts(event.viewnum, event.guizunum);
        }
        // An empty room point leaves the previous value on screen.
        if (!StringUtil.isEmptyOrNull(event.roompoint)) {
            fansTextView.setText(event.roompoint);
        }

        // Clearing roomadvs after rendering means a repost of this same event object, as
        // onShouHuListResult does through getRoomUiChangeData(), does not render the ads again.
        if (!ListUtil.isEmptyOrNull(event.roomadvs)) {
            floatAdvLayout.renderAdvs(event.roomadvs);
            event.roomadvs = null;
        }
        // These run on every UI-info event, including reposts that only change the guard count.
        refreshFavState();
        updateAvatarFrame();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfLover(MarrySelfLoveData event) {
        if (marryLoveView != null) {
            int no = marryLoveView.toServerIndex(marryLoverInfo.mic_no);
            marryLoveView.showLoveTag(no);
        }
    }

    private boolean pkStarted;
    private AlwaysMarqueeTextView bottomMarqueeView;
    private AlwaysMarqueeTextView.AnimationAdapter marqueeAnimListener;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGift(SendGiftEvent event) {
        if (bottomMarqueeView != null) {
            // The listener is created once and reused for every later gift text.
            if (marqueeAnimListener == null) {
                marqueeAnimListener = new AlwaysMarqueeTextView.AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        // At the end of each pass, the marquee moves on to the next text if there
                        // is one. Otherwise it hides with INVISIBLE, which keeps its layout space.
                        boolean isSkip = bottomMarqueeView.skipToNext();
                        if (!isSkip) {
                            bottomMarqueeView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        super.onAnimationRepeat(animation);
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        super.onAnimationStart(animation);
                    }
                };
            }
            bottomMarqueeView.setAnimListener(marqueeAnimListener);
            bottomMarqueeView.setTextWithRepeat(event.txt, 1);
            bottomMarqueeView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShangMai(ShangMaiData evnet) {
        // Only the local user's own mic-up event switches media. Pulled playback is stopped before
        // joining the channel, so both never run at once.
        if (evnet.isSelf) {
            if (anchorMicDialog != null) {
                anchorMicDialog.updateStatus(false);
            }
            stopVideo();
            joinChannel(roomNumber);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouHuListResult(GuardListData event) {
        // Lists for other rooms are ignored. Reposting the UI data runs onRoomUIChange again with
        // the new guard count.
        if (event.roomnumber.equals(roomNumber)) {
            getRoomUiChangeData().shouhunum = event.listNum();
            getRoomUiChangeData().post();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHeart(DianZanData event) {
        periscopeLayout.addHeart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLianMaiApply(LianMaiApplyData event) {
        // The dialog and its listener are built once. Both buttons read lianMaiRequestInfo when
        // clicked, so they act on the latest cached request.
        if (extraHelper == null) {
            extraHelper = new LianmaiRequestDialog(this);
            extraHelper.setListener(new LianmaiRequestDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // Every RoomService call in this class is made only when RoomService.e5()
                    // returns true; otherwise the action is silently dropped.
                    if (RoomService.e5()) {
                        RoomService.G0().w(roomNumber,
                                lianMaiRequestInfo.getUsernumber());
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (RoomService.e5()) {
                        RoomService.G0().m0(roomNumber,
                                lianMaiRequestInfo.getUsernumber());
                    }

                }
            });
        }
        extraHelper.show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeEnd(PayEndTipShowData event) {
        if (payEndDialog == null) {
            payEndDialog = new TipCommonDialog(this);
            payEndDialog.setTip(getResources().getString(R.string.payroom_end_tip));
        }
        payEndDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeTipBegin(PayBeginTipShowData event) {
        // The dialog is built once; cancelling it closes the whole room screen.
        if (payModeController == null) {
            payModeController = new PayBeginTipDialog(this);
            payModeController.setListener(new PayBeginTipDialog.PayBeginListener() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    FullPullActivity.this.finish();
                }

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if ("1".equals(event.mode)) {
                        if (RoomService.e5()) {
                            RoomService.G0().A();
                        }
                    }
                }
            });
        }

        // Mode "1" uses the second tip text and also shows the paid cover. The price comes from
        // the cached payBeginTip field, not from this event.
        if ("1".equals(event.mode)) {
            payModeController.setTip(String.format(getResources().getString(R.string.payroom_begin_tip_2), payBeginTip.price, TxtCache.getCache(getApplication()).balance_name));
            showShouFeiCover();
        } else {
            payModeController.setTip(String.format(getResources().getString(R.string.payroom_begin_tip), payBeginTip.price, TxtCache.getCache(getApplication()).balance_name));
        }
        payModeController.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPkApply(PKFromZhuBoData event) {
        if (pkApplyDialog == null) {
            pkApplyDialog = new PkFromDialog(this);
            pkApplyDialog.setListener(new PkFromDialog.PkFromListener() {
                @Override
                public void onConfirm(PKApplyInfo from) {
                    super.onConfirm(from);
                    // While hasActiveOverlay() is true, confirming sends the same requests as
                    // cancelling (P3/R3), so the apply is answered the same way as a refusal.
                    if (hasActiveOverlay()) {
                        // A pk_type of 1 selects one request pair; every other value selects the
                        // other pair.
                        if (from.pk_type == 1) {
                            if (RoomService.e5()) {
                                RoomService.G0().P3(from.from,
                                        roomNumber, from.time);
                            }
                        } else {
                            if (RoomService.e5()) {
                                RoomService.G0().R3(from.from,
                                        roomNumber, from.time);
                            }
                        }
                    } else {
                        if (from.pk_type == 1) {
                            if (RoomService.e5()) {
                                RoomService.G0().z(from.from,
                                        roomNumber, from.time);
                            }
                        } else {
                            if (RoomService.e5()) {
                                RoomService.G0().C(from.from,
                                        roomNumber, from.time);
                            }
                        }
                    }
                }

                @Override
                public void onCancel(PKApplyInfo from) {
                    super.onCancel(from);
                    if (from.pk_type == 1) {
                        if (RoomService.e5()) {
                            RoomService.G0().P3(from.from,
                                    roomNumber, from.time);
                        }
                    } else {
                        if (RoomService.e5()) {
                            RoomService.G0().R3(from.from,
                                    roomNumber, from.time);
                        }
                    }
                }
            });
        }
        // The single dialog instance is rebound with each new apply before it is shown.
        pkApplyDialog.bindApplyInfo(event.info);
        pkApplyDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWanRefuseTip(WanRefuseStatus event) {
        if (wanRefuseDialog == null) {
            wanRefuseDialog = new WanRefusedDialog(this);
        }
        // The dialog is reused, so its info is replaced on every event.
        wanRefuseDialog.setInfo(event.info);
        wanRefuseDialog.show();

    }

    @Override
    public void onSpeakuserChange(ArrayList<SpeakUser> speakUserList) {
        this.speakUserList = speakUserList;
        if (isLianMaiOn || teamPkActive || hasPkEndInfo) {
            if (likeYyView != null && likeYyView.isOnMic()) {
                if (!ListUtil.isEmptyOrNull(speakUserList)) {
                    // If uid "0" appears more than once, the last entry wins.
                    for (SpeakUser su : speakUserList) {
                        if ("0".equals(su.uid)) {
                            if (su.volume > 0) {//说话
                                mySpeaking = true;
                            } else {
                                mySpeaking = false;
                            }
                        }
                    }
                }
            }
        }
        if (marryActive || hasLianMai || hasLikeYy || hasRedPack) {
            if (marryLoveView != null && marryLoveView.isOnMic()) {
                if (!ListUtil.isEmptyOrNull(speakUserList)) {
                    for (SpeakUser su : speakUserList) {
                        if ("0".equals(su.uid)) {
                            if (su.volume > 0) {//说话
                                mySpeaking = true;
                            } else {
                                mySpeaking = false;
                            }
                        }
                    }
                }
            }
        }

        // Unlike the checks above, this one uses audioUserView without a null check, so it relies
        // on isAudioAUserShowing() being true only when the view exists.
        if (isAudioAUserShowing()) {
            if (audioUserView.isOnMic()) {
                if (!ListUtil.isEmptyOrNull(speakUserList)) {
                    for (SpeakUser su : speakUserList) {
                        if ("0".equals(su.uid)) {
                            if (su.volume > 0) {//说话
                                mySpeaking = true;
                            } else {
                                mySpeaking = false;
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes playback that onStop moved to the background.
        if (videoView != null) {
            videoView.runInForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Beauty is paused only if it was enabled, matching the state it was started in.
        if (beautyHelper != null && beautyEnabled) {
            beautyHelper.onPause();
        }
        // RTC is left on every stop, and the player keeps running in background mode.
        pauseRtcAndLeave();
        if (luxGiftView != null) {
            luxGiftView.stopPlay();
        }

        if (videoView != null) {
            videoView.runInBackground(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysInfoData(SysInfoData event) {
        showTipDialog(event.tip);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPKEnd(TeamPkEndData event) {
        if (likeYyView != null) {
            // Mic levels are refreshed only when the end info carries a positive time; the end
            // screen and endPk run either way.
            if (teamPkEndInfo.time > 0) {
                refreshLianMaiLevels();
            }
            likeYyView.showPkEnd(teamPkEndInfo);
            likeYyView.endPk(teamPkEndInfo.time);
            // The wheel appears only for pk_type 1 with a decided winner (winner not -1). It uses
            // teamPkStartInfo.id, so start info must already be cached.
            if (teamPkEndInfo.pk_type == 1) {
                if (teamPkEndInfo.winner != -1) {
                    if (pkWheelWebView != null) {
                        pkWheelWebView.showPkWheel(this, teamPkStartInfo.id);
                    }
                }
            }
            // This extra end handling runs only while agoraMuted is true.
            if (agoraMuted) {
                if (teamPkEndInfo.pk_type == 1) {
                    likeYyView.hideAddTime();
                    if (teamPkEndInfo.winner != -1) {
                        // Winner 0 is matched to the left room number and 1 to the right; only the
                        // winning room shows the over view. With no winner (-1), every room shows
                        // it.
                        if (teamPkEndInfo.winner == 0) {
                            if (roomNumber.equals(teamPkEndInfo.left_roomnumber)) {
                                likeYyView.showOverPk();
                            }
                        } else if (teamPkEndInfo.winner == 1) {
                            if (roomNumber.equals(teamPkEndInfo.right_roomnumber)) {
                                likeYyView.showOverPk();
                            }
                        }
                    } else {
                        likeYyView.showOverPk();
                    }

                } else {
                    showLikeYyDialog();
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPKOver(TeamPkOverData event) {
        // The PK flags are cleared before resetRoomState() so the reset sees no active PK.
        teamPkActive = false;
        hasPkEndInfo = false;
        resetRoomState();
        // The user-number request is sent only when not muted.
        if (!agoraMuted) {
            if (RoomService.e5()) {
                RoomService.G0().d2(userCache.usernumber);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPKSkillChange(TeamPkSkillData event) {
        if (likeYyView != null) {
            likeYyView.updateSkill(teamPkSkillInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPKTeamChange(TeamPkTeamData event) {
        if (likeYyView != null) {
            // Both team infos are pushed on every team event, the own-team info first and then the
            // count info.
            likeYyView.setTeamInfo(teamPkTeamMineInfo);
            likeYyView.setTeamInfo(teamPkTeamNumInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPKTimeApply(TimeAddApplyData event) {
        // Built once and reused. Agreeing needs cached start info and also hides the add-time
        // entry; cancelling leaves it visible.
        if (likeyyController == null) {
            likeyyController = new PkTimeAddDialog(this);
            likeyyController.setListener(new PkTimeAddDialog.TimeAddListener() {

                @Override
                public void onAgree() {
                    super.onAgree();
                    if (teamPkStartInfo != null) {
                        if (RoomService.e5()) {
                            RoomService.G0().v(teamPkStartInfo.id);
                        }
                        if (likeYyView != null) {
                            likeYyView.hideAddTime();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (teamPkStartInfo != null) {
                        if (RoomService.e5()) {
                            RoomService.G0().N3(teamPkStartInfo.id);
                        }

                    }
                }
            });
        }
        likeyyController.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPKTimeChange(TeamPkTimeAddData event) {
        if (likeYyView != null) {
            // The timer restarts from the new time in the cached change info.
            likeYyView.startTimer(teamPkTimeChangeInfo.newtime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPKUserDie(TeamPkDieData event) {
        if (likeYyView != null) {
            // Server positions are converted to mic numbers before the view is touched. The same
            // conversion is used for live and danger.
            int pos = teamPkUserDieInfo.pos;
            int mic_no = likeYyView.toMicNo(pos);
            likeYyView.showDead(mic_no);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPkDangerChange(TeamPkDangerData event) {
        if (likeYyView != null) {
            int status = teamPkUserDangerInfo.status;
            // Status 0 marks one mic as in danger and 3 clears all danger animations; any other
            // status is ignored.
            if (status == 0) {
                int pos = teamPkUserDangerInfo.pos;
                int mic_no = likeYyView.toMicNo(pos);
                likeYyView.showDanger(mic_no);
            } else if (status == 3) {
                likeYyView.clearDangerAnimations();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPkLevelChange(TeamPkLevelData event) {
        if (likeYyView != null) {
            likeYyView.updateLevel(teamPkLevelInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPkLive(TeamPkLiveData event) {
        if (likeYyView != null) {
            int pos = teamPkUserLiveInfo.pos;
            int mic_no = likeYyView.toMicNo(pos);
            likeYyView.clearDead(mic_no);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPkReadyed(TeamPKReadyData event) {
        refreshLianMaiLevels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPkStarted(TeamPKStartData event) {
        refreshLianMaiLevels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamPkValueChange(TeamPkValueData event) {
        if (likeYyView != null) {
            likeYyView.updateValues(teamPkValueInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData event) {
        if (bottomIconView != null) {
            bottomIconView.setUnreadCount(event.unread);
        }
    }

}
