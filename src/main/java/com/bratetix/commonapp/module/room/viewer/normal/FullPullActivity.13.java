package com.bratetix.commonapp.module.room.viewer.normal;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.agora.AgoraManager;
import com.bratetix.beauty.BeautyHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.game.DaShangData;
import com.bratetix.commonapp.module.room.dialog.game.GiftDialog;
import com.bratetix.commonapp.module.room.extra.LianmaiRequestDialog;
import com.bratetix.commonapp.module.room.extra.NotifyMicUserData;
import com.bratetix.commonapp.module.room.extra.PKValueView;
import com.bratetix.commonapp.module.room.extra.PkEndData;
import com.bratetix.commonapp.module.room.extra.PkOverData;
import com.bratetix.commonapp.module.room.extra.PkStartData;
import com.bratetix.commonapp.module.room.extra.PkTimeDownData;
import com.bratetix.commonapp.module.room.extra.PkValueData;
import com.bratetix.commonapp.module.room.extra.lianmai.LianMaiExtraBmData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryChooserStatusData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryEndData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverResultData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryMvpData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.ZhuChiPushData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardPopup;
import com.bratetix.commonapp.widget.view.micwait.MicWaitListView;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftInitOkEvent;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.PKStartInfo;
import com.bratetix.live.entity.PKValueInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import io.agora.rtc.RtcEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullPullActivity extends ViewerActivity implements ViewPager.OnPageChangeListener, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private GiftDialog daShangDialog;
    private HBQInfo hbqInfo;
    private PKValueView pkValueView;
    private TeamPkView likeYyView;
    private MarryLoveView marryLoveView;
    private ExecutorService executorService;
    private UserCache userCache;
    private SoftKeyboardPopup editController;
    private AlwaysMarqueeTextView marqueeTextView;
    private PKStartInfo pkStartInfo;
    private KSYTextureView liveTextureView;
    private RoomBottomIconView bottomIconView;
    private MixUserListView mixUserListView;
    private String pkMuteNumber;
    private String pkMuteNumber2;
    private MarryMvpInfo marryMvpInfo;
    private String pushAddress;//推流地址
    private RoomMsgRL roomMsgView;
    private AudioAUserView audioUserView;
    private AlwaysMarqueeTextView bottomMarqueeView;
    private MicWaitListView adminMenuView;
    private RoomGiftRL giftView;
    private ShowingGiftRL showingGiftView;
    private String cachedRoomNumber;
    private PKValueInfo pkValueInfo;
    private ArrayList<Boolean> boolList;
    private MarryLoveResultInfo marryLoveResultInfo;
    private LianmaiRequestDialog extraHelper;
    private MarryLoverValueInfo marryLoverValueInfo;
    private HashMap<Integer, MicStatusInfo.User> micUserMap;
    private ArrayList<MicStatusInfo.User> micUserList;
    private AgoraManager agoraHelper;
    private BeautyHelper beautyHelper;
    private HashMap<Integer, String> micStatuses;
    private RoomUserListRL roomUserListView;
    private ArrayList<MicStatusInfo.User> micUserItems;
    private GuiZuListView guiZuListView;
    // 按顺序滑动时，跳过第一页
    private boolean pageOneSeen = false;
    private boolean beautyEnabled = false;
    private boolean hasSplitTouchArea = false;
    private boolean agoraMuted = false;
    private boolean isAnchorVideo = false;
    private boolean teamPkActive = false;
    private boolean isLianMaiOn = false;
    private boolean hasPkEndInfo = false;
    private boolean marryActive = false;
    private boolean hasLianMai = false;
    private boolean hasLikeYy = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                closePage();
                break;
            case R.id.tv_duankai:
                // Leaving the mic is sent only with beautyEnabled set and the room service
                // running. Otherwise the tap does nothing.
                if (beautyEnabled && RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendMicEnd();
                }
                break;
            case R.id.tv_anchor_shouhu:
                openKaiShouHuaActivity();
                break;
            case R.id.tv_anchor_follow_status:
                // The follow button toggles: a followed anchor is unfollowed, otherwise a follow
                // is recorded.
                if (roomInfo.isFav()) {
                    //已经关注过了，需要取关
                    cancelFav();
                } else {
                    onUserFavUpdated(roomInfo.userid, roomNumber, roomInfo.nickname);
                }
                break;
            case R.id.iv_fansgroup:
                openJoinFgActivity();
                break;
            case R.id.pkMuteView:
                showUserCard(null, pkMuteNumber);
                break;
            case R.id.pkMuteView2:
                showUserCard(null, pkMuteNumber2);
                break;
            case R.id.iv_ys_mall:
                setupProductList();
                break;
            case R.id.iv_pk_yuyanjia:
                refreshBottomWeb();
                break;
            case R.id.iv_choujiang:
                refreshChouJiangGame();
                break;
            case R.id.iv_pk_cf_help:
                showWebDialog();
                break;
            case R.id.pointLL:
                openRoomRank2();
                break;
            case R.id.shouhuIconView:
                refreshShouHuList();
                break;
            // The mixed user list is used when present. Without it the guard list is refreshed
            // instead.
            case R.id.shouhuLL:
                if (mixUserListView != null) {
                    mixUserListView.showShouHuList(roomNumber);
                } else {
                    refreshShouHuList();
                }
                break;
            case R.id.renqiLL:
                // The mixed user list takes priority, then the noble list. With neither, the tap
                // does nothing.
                if (mixUserListView != null) {
                    mixUserListView.showRenQiList(roomNumber);
                } else if (guiZuListView != null) {
                    guiZuListView.showList(roomNumber);
                }
                break;
            case R.id.anchorRL:
                showUserCard(roomInfo.userid, null);
                break;
            case R.id.layoutGiftPlus:
                if (giftView != null) {
                    giftView.onGiftPlusClick();
                }
                break;
            case R.id.lianmaiIconView:
                showGiftPlusDialog();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(LianMaiExtraBmData event) {
        applyRoomBackground();
    }

    @Override
    protected void onDestroy() {
        if (editController != null) {
            editController.release();
        }
        unregisterSettingsObserver();
        // The beauty config is saved before the helper is destroyed, because it can only be read
        // from a helper that still exists.
        if (beautyHelper != null) {
            beautyHelper.saveRoomBeautyConfig(this);
        }
        if (beautyHelper != null) {
            beautyHelper.onDestory();
        }

        // Leaving the mic is announced only while on the mic with anchor video. It is sent before
        // releaseLive so the service still has a live room to end it in.
        if (beautyEnabled && isAnchorVideo) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendMicEnd();
            }
        }
        releaseLive();
        if (liveTextureView != null) {
            liveTextureView.stop();
            liveTextureView.release();
        }

        // shutdown stops new tasks, and shutdownNow then interrupts running ones and drops queued
        // ones. The field is cleared so later code sees no executor.
        if (executorService != null) {
            executorService.shutdown();
            executorService.shutdownNow();
            executorService = null;
        }
        releaseViews();
        recycleBitmaps();
        pauseAgoraStream();
        // The base class is destroyed last so the fields released above are still reachable until
        // then.
        super.onDestroy();
    }

    // 采集、编码类错误走 onStreamerHardwareError，网络、推流类错误走 onStreamerNetworkError
    @Override
    public void onError(int what, int msg1, int msg2) {
        // Camera, audio recorder and encoder codes go to the hardware handler; DNS, connect,
        // publish and A/V sync codes go to the network handler. Any code not listed also takes the
        // network path.
        switch (what) {
            case -2001:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                onStreamerHardwareError();
                break;
            case -2007:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                onStreamerHardwareError();
                break;
            case -2002:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                onStreamerHardwareError();
                break;
            case -2006:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                onStreamerHardwareError();
                break;
            case -1008:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                onStreamerHardwareError();
                break;
            case -1011:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                onStreamerHardwareError();
                break;
            case -1004:
                Log.d("RTMP_TAG", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                onStreamerHardwareError();
                break;
            case -1003:
                Log.d("RTMP_TAG", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                onStreamerHardwareError();
                break;
            case -1009:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                onStreamerNetworkError();
                break;
            case -1006:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_CONNECT_FAILED");
                onStreamerNetworkError();
                break;
            case -1007:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                onStreamerNetworkError();
                break;
            case -1010:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                onStreamerNetworkError();
                break;
            // For this code msg1 is the audio/video drift, which is logged in milliseconds.
            case -2004:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                onStreamerNetworkError();
                break;
            case -2003:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                onStreamerHardwareError();
                break;
            case -2005:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                onStreamerHardwareError();
                break;
            default:
                Log.d("RTMP_TAG", "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                onStreamerNetworkError();
                break;
        }
    }

    @Override
    public void onFirstFrameDecoded(RtcEngine engine, int uid) {
        super.onFirstFrameDecoded(engine, uid);
        // The engine callback is not guaranteed to run on the main thread, so the remote view is
        // set up on the UI thread.
        runOnUiThread(() -> {
            setupRemoteVideo(uid, engine);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomPushAdded(ZhuChiPushData zhuChiPushData) {
        // This only acts while agoraMuted is set. Playback stops before pushing starts, so the
        // player and the pusher never run together.
        if (agoraMuted) {
            stopVideo();//停止播放
            fadeOutImage();
            startPush(pushAddress);
        }
    }

    @Override
    public void onInfo(int what, int msg1, int msg2) {
        switch (what) {
            case 0:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                break;
            case 3001:
                Log.d("RTMP_TAG", "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                break;
            case 1000:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_INIT_DONE");
                break;
            case 1:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_FILE_SUCCESS");
                break;
            case 3002:
                // msg1 is in bits per second and is reduced to kbps with integer division, e.g.
                // 1536999 gives 1536.
                Log.d("RTMP_TAG", "BW raise to " + msg1 / 1000 + "kbps");
                break;
            case 3003:
                Log.d("RTMP_TAG", "BW drop to " + msg1 / 1000 + "kpbs");
                break;
            default:
                Log.d("RTMP_TAG", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are taken over only when an Agora helper exists and beautyEnabled is
        // set. They then drive the music stream, and returning true stops the default handling. In
        // every other case the key goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && agoraHelper != null && beautyEnabled) {
            AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && agoraHelper != null && beautyEnabled) {
            AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryEnded(MarryEndData marryEndData) {
        refreshMarryLove();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoverResulted(MarryLoverResultData marryLoverResultData) {
        refreshMarryLove();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoverValueChanged(MarryLoverValueData marryLoverValueData) {
        if (marryLoveView != null) {
            marryLoveView.setTeamValue(marryLoverValueInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoversStatusChange(MarryChooserStatusData marryChooserStatusData) {
        if (marryLoveView != null) {
            marryLoveView.updateChooser(boolList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryMvpChange(MarryMvpData marryMvpData) {
        if (marryLoveView != null) {
            marryLoveView.setMvps(marryMvpInfo.mvps);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryOvered(MarryOverData marryOverData) {
        resetMarryState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryReadyed(MarryReadyData marryReadyData) {
        refreshMarryLove();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryStarted(MarryStartData marryStartData) {
        refreshMarryLove();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicUsersChange(NotifyMicUserData micUserData) {
        giftView.setRoomReceivers(roomInfo, micUserList);
        // The team PK view only follows seat changes while one of these three modes is on.
        if (isLianMaiOn || teamPkActive || hasPkEndInfo) {//麦上用户发生变化
            if (likeYyView != null) {
                likeYyView.updateMicUsers(micUserMap, micStatuses);
                likeYyView.setMicStatuses(micStatuses);
            }
        }
        // The marry view only follows seat changes while one of these three modes is on.
        if (marryActive || hasLianMai || hasLikeYy) {
            if (marryLoveView != null) {
                marryLoveView.updateSeats(micUserMap, micStatuses);
                marryLoveView.setMicStatuses(micStatuses);
            }
        }
        // A null or empty wait list shows a wait count of 0.
        if (ListUtil.isEmptyOrNull(micUserItems)) {
            bottomIconView.setWaitCount(0);
        } else {
            bottomIconView.setWaitCount(micUserItems.size());
        }
        // The wait list for the admin menu is refreshed only while the audio user view is showing.
        if (isAudioAUserShowing()) {
            audioUserView.updateMicUsers(micUserMap, micStatuses);
            audioUserView.setMicStatuses(micStatuses);
            if (adminMenuView != null) {
                adminMenuView.updateWaitList(micUserItems);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedDaShang(DaShangData daShangGift) {
        // The dialog is built once and reused. The confirm listener reads roomInfo, roomNumber and
        // userCache only when the user confirms, so it uses the room current at that moment.
        if (daShangDialog == null) {
            daShangDialog = new GiftDialog(this);
            daShangDialog.setConfirmListener(new GiftDialog.GiftConfirmListener() {

                @Override
                public void onConfirm(String gift_id) {
                    if (RoomService.isServiceRunning()) {
                        // A confirmed choice sends that single gift with a count of 1 to the
                        // anchor. Nothing is sent if the room service is not running.
                        RoomService.getInstance().sendDaShangGift(gift_id, 1, 1, roomInfo.userid, "", userCache.userid, userCache.nickname, "", roomInfo.showid, roomNumber, null);
                    }
                }
            });
        }
        GameWinInfo giftInfo = daShangGift.info;

        daShangDialog.updateGift(giftInfo.getGiftid(), giftInfo.getGiftimg(), giftInfo.getGiftprice());
        daShangDialog.show();
    }

    /**
     * Pages are 0 for the room above, 1 for the current room and 2 for the room below. Every
     * selection is ignored until the pager first lands on page 1, so any selection before that,
     * including 0 or 2, never switches rooms.
     */
    @Override
    public void onPageSelected(int position) {
        if (!pageOneSeen) {
            if (position == 1) {
                pageOneSeen = true;
            }
            return;
        }
        String newRoomNumber = null;
        String upload = null;
        if (position == 0) {
            newRoomNumber = roomInfo.room_top;
            upload = roomInfo.room_top_upload_cover;
        } else if (position == 2) {
            newRoomNumber = roomInfo.room_bottom;
            upload = roomInfo.room_bottom_upload_cover;
        }
        // A missing neighbour room ends here before anything is released, so swiping toward an
        // empty slot leaves the current room playing.
        if (StringUtil.isEmptyOrNull(newRoomNumber)) {
            return;
        }
        // The current room's resources are released before the next room is launched, so the two
        // rooms never hold the stream at the same time.
        releaseRoomResources();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", newRoomNumber);
        intent.putExtra("ROOMQUICKSKIP", true);
        intent.putExtra("THISCOVER", upload);

        WatchLiveActivity.start(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both marquees are stopped on pause so they do not keep animating while the page is not
        // visible.
        if (marqueeTextView != null) {
            marqueeTextView.stop();
        }
        if (bottomMarqueeView != null) {
            bottomMarqueeView.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkEnded(PkEndData pkEndData) {
        // An ended PK passes the cached room number, while a started PK passes null.
        applyPkState(cachedRoomNumber, hasSplitTouchArea);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkOvered(PkOverData pkOverData) {
        hideOverlays();
        clearRoomUrls();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkStarted(PkStartData pkStartData) {
        applyPkState(null, hasSplitTouchArea);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkTimeDone(PkTimeDownData evnet) {
        if (evnet.isEndTime) {
            hideOverlays();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkValueChange(PkValueData pkDurationData) {
        pkValueView.setIs3pk(hasSplitTouchArea);
        // In a three-way PK the viewer's own room always goes in the first slot, followed by the
        // other two rooms in from, to, three order minus the own one. If the room matches none of
        // from, to or three, nothing is updated.
        if (hasSplitTouchArea) {
            //三人PK
            if (roomNumber.equals(pkStartInfo.from)) {
                //自己是发起人
                pkValueView.setProgress(pkValueInfo.from, pkValueInfo.to, pkValueInfo.three);
                pkValueView.setTopUsers(pkValueInfo.usersfrom, pkValueInfo.usersto, pkValueInfo.usersthree);
            } else if (roomNumber.equals(pkStartInfo.to)) {
                //自己是连麦人
                pkValueView.setProgress(pkValueInfo.to, pkValueInfo.from, pkValueInfo.three);
                pkValueView.setTopUsers(pkValueInfo.usersto, pkValueInfo.usersfrom, pkValueInfo.usersthree);
            } else if (roomNumber.equals(pkStartInfo.three)) {
                //自己是第三方
                pkValueView.setProgress(pkValueInfo.three, pkValueInfo.from, pkValueInfo.to);
                pkValueView.setTopUsers(pkValueInfo.usersthree, pkValueInfo.usersfrom, pkValueInfo.usersto);
            }
        } else {
            // A two-way PK passes "0" for the third score and null for the third user list.
            if (pkValueInfo != null) {
                pkValueView.setProgress(pkValueInfo.from, pkValueInfo.to, "0");
                pkValueView.setTopUsers(pkValueInfo.usersfrom, pkValueInfo.usersto, null);
            }
        }
    }

    /**
     * This runs on a background thread, not the main thread. Status 0 shows the result for the
     * stored packet, status 1 grabs it, and any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult event) {

        switch (event.status) {

            case 0:
                roomHelper.showRedPackResult(hbqInfo.sid);
                break;
            case 1:
                onRedPackGrabbed(hbqInfo);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGiftInitOkEvent(RoomGiftInitOkEvent event) {
        // The showing-gift area takes the larger of the message top and the gift view height. For
        // example, 300 and 240 give 300.
        showingGiftView.setGiftHeight(roomMsgView.getMsgTop() > giftView.getViewHeight() ? roomMsgView.getMsgTop() : giftView.getViewHeight());
    }

}
