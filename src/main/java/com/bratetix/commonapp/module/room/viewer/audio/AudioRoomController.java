/*
 * Process-wide holder for an audio room or voice call that stays alive after its screen closes. It
 * keeps room and call data, the RTC publisher, the RoomService, the chat helper and two views.
 * Incoming live events are forwarded to those views and dropped while the target view is null.
 * startFloat and stopFloat start and stop AudioRoomFloatService and track floatShowing, which
 * gates the view getters. openRoom reopens either the watch screen or the voice call screen from
 * callMode, and release tears the room down and resets part of the state.
 */
package com.bratetix.commonapp.module.room.viewer.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.flavors.EmojiSvgaLoader;
import com.bratetix.commonapp.module.message.chat.send.ChatMessageManager;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.GenericLiveInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.VoiceTypeInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.rtcowt.OwtRtcEngine;

import java.util.ArrayList;
import java.util.Stack;

import lib.util.StringUtil;

public class AudioRoomController {
    /**
     * Created lazily by getInstance and never cleared, so any field not reset in release carries
     * over to the next room.
     */
    private static AudioRoomController instance;

    private Context context;
    private Activity activity;
    /**
     * Starts as MODE_WATCH and is sent as "MODE2" when reopening; release treats value 6 specially
     * and resets it to MODE_WATCH.
     */
    private int mode = MODE_WATCH;//模式
    private String roomNumber;
    /**
     * Only read by isCurrentRoom, which compares it with roomNumber.
     */
    private String pendingRoomNumber;
    private RoomService roomService;
    private ChatMessageManager chatHelper;
    private String count;
    private String name;
    private String picUrl;
    private User user;
    private String userId;
    private String ticket;
    private long callStartTime;
    private AudioFloatCallback callback;
    private RoomMsgRL msgView;
    private AudioUserViewController controlView;
    private OwtRtcEngine publisher;
    private Activity tempActivity;
    private Stack<Activity> activityStack;
    /**
     * 0 reopens WatchLiveActivity and any other value reopens VoiceCallActivity; in release, 1
     * also sends a chat invite.
     */
    private int callMode = 0;

    /**
     * Set by startFloat and cleared by stopFloat; getMsgView and getControlView return null while
     * it is false.
     */
    private boolean floatShowing = false;

    private AudioRoomController() {
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(String userid, User user) {
        // A non-empty userid wins; otherwise user.id is used, and if both are missing the previous
        // userId stays.
        this.user = user;
        if (!StringUtil.isEmptyOrNull(userid)) {
            this.userId = userid;
        } else if (user != null) {
            this.userId = user.id;
        }
    }

    /**
     * 设置小窗口显示的图像
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * 设置小窗口显示的名称
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPublisher(OwtRtcEngine publisher) {
        this.publisher = publisher;
    }

    /**
     * The three deprecated methods have no effect.
     */
    @Deprecated
    public void attachActivity(Activity activity) {

    }

    @Deprecated
    public void detachActivity(Activity activity) {

    }

    @Deprecated
    public void attachContext(Context context) {

    }

    private void initStack() {
        if (this.activityStack == null) {
            activityStack = new Stack<>();
        }
    }

    /**
     * Drops the stack entirely, so initStack creates a fresh one next time.
     */
    private void clearStack() {
        if (this.activityStack != null) {
            activityStack.clear();
            activityStack = null;
        }
    }

    public static AudioRoomController getInstance() {
        if (instance == null) {
            instance = new AudioRoomController();
        }
        return instance;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public RoomService getRoomService() {
        return roomService;
    }

    public void onMarryEnd(MarryEndInfo marryEndInfo) {
        if (controlView != null) {
            controlView.setMarryEndInfo(marryEndInfo);
        }
    }

    public void onMarryLoveResult(MarryLoveResultInfo loveResultInfo) {
        if (controlView != null) {
            controlView.setLoveResult(loveResultInfo);
        }
    }

    public void onMarryLoverValue(MarryLoverValueInfo loverValueInfo) {
        if (controlView != null) {
            controlView.setLoverValueInfo(loverValueInfo);
        }
    }

    public void onMicStatuses(ArrayList<Boolean> statuses) {
        if (controlView != null) {
            controlView.setBoolStatuses(statuses);
        }
    }

    public void onMarryMvp(MarryMvpInfo marryMvpInfo) {
        if (controlView != null) {
            controlView.setMvpInfo(marryMvpInfo);
        }
    }

    public void onMarryStart() {
        if (controlView != null) {
            controlView.resetVoiceMarry();
        }
    }

    public void onMarryStop() {
        if (controlView != null) {
            controlView.dismissLoveResult();
        }
    }

    public void onMarryReset() {
        if (controlView != null) {
            controlView.resetOrderView();
        }
    }

    public void setMicMute(String pos, boolean mute) {
        if (controlView != null) {
            // A mute is recorded as seat status "4" and an unmute as "-4" for the given position,
            // and then the seats are redrawn and the statuses pushed.
            if (mute) {
                controlView.setMicStatus(pos, "4");
            } else {
                controlView.setMicStatus(pos, "-4");
            }
            controlView.refreshMicUsers();
            controlView.pushMicStatuses();
        }
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void onMicStatus(MicStatusInfo micStatusInfo) {
        if (controlView != null) {
            // All seat and waiting lists are replaced first, then the view is refreshed and pushed
            // once.
            controlView.setMicUsers(micStatusInfo.users, micStatusInfo.status);
            controlView.setWaitUsers(micStatusInfo.waitusers);
            controlView.setPosWaitUsers(micStatusInfo.waitspos);
            controlView.refreshMicUsers();
            controlView.pushMicStatuses();
        }
    }

    public void onUserStatus(GenericLiveInfo genericLiveInfo) {
        if (controlView != null) {
            controlView.setMicValues(genericLiveInfo.values);
            controlView.refreshValues();
        }
    }

    public void onAddAdmin(AddAdmin addAdmin) {
        // The admin tips show only when the event concerns the cached logged-in user.
        if (msgView != null && addAdmin.getUserid().equals(UserCache.getInstance().getCache().userid)) {
            msgView.addRoomTip21();
        }
    }

    public void onAlert(AlertInfo alertInfo) {
        // Alerts whose auth is 1 are not shown.
        if (msgView != null && alertInfo.auth != 1) {
            msgView.addAlertMsg(alertInfo);
        }
    }

    public void onBye(ByeInfo byeInfo) {
        if (msgView != null) {
            msgView.addByeMsg(byeInfo);
        }
    }

    public void onDelAdmin(DelAdmin delAdmin) {
        if (msgView != null && delAdmin.getUserid().equals(UserCache.getInstance().getCache().userid)) {
            msgView.addRoomTip22();
        }
    }

    public void onPublicMsg(PublicMsg publicMsg) {
        if (msgView != null) {
            String fromID = publicMsg.getFromid();
            EmojiSvgaItem emojiSvgaItem = null;
            // Emoji and shaizi SVGA messages get asset paths from the loader; a sender who sits on
            // a seat gets the animation over that seat, anyone else gets it in the message list.
            if (publicMsg.isEmojiSvga()) {//表情svga
                emojiSvgaItem = EmojiSvgaLoader.getEmojiItem(App.getApp().getResources(), publicMsg.getContent());
            } else if (publicMsg.isShaiziSvga()) {
                emojiSvgaItem = EmojiSvgaLoader.getShaiziItem(App.getApp().getResources(), publicMsg.getContent());
            }
            if (emojiSvgaItem != null) {
                publicMsg.svga_assets_path = emojiSvgaItem.svgaassetspath;
                publicMsg.svga_assets_png = emojiSvgaItem.pngassetspath;

                if (controlView != null && controlView.hasUser(fromID)) {
                    controlView.playGiftSvga(fromID, publicMsg.svga_assets_path);
                } else {
                    msgView.addSvgaMsg(publicMsg);
                }
                return;
            }

            // Reached for plain messages and for SVGA messages whose item could not be resolved.
            msgView.addPublicMsg(publicMsg);
        }
    }

    public void onSgg(SGGInfo info) {
        if (msgView != null) {
            msgView.addGiftMsg(info);
        }
    }

    public void onSkk(SKKInfo info) {
        if (msgView != null) {
            msgView.addSkkMsg(info);
        }
    }

    public void onSysMsg(SYSInfo info) {
        // Messages that need a tip are skipped here.
        if (msgView != null && !info.isNeedTip()) {
            msgView.addSysMsg(info);
        }
    }

    public void onVerbose(VerboseInfo info) {
        if (msgView != null) {
            msgView.addVerboseMsg(info);
        }
    }

    public void onWelcome(WelcomInfo info) {
        if (msgView != null) {
            msgView.addWelcomeMsg(info);
        }
    }

    public void onMarryLover(MarryLoverInfo marryLoverInfo) {
        if (controlView != null) {
            controlView.setLoverInfo(marryLoverInfo);
        }
    }

    public void onVoiceType(VoiceTypeInfo voiceTypeInfo) {
        if (controlView != null) {
            controlView.switchMode(voiceTypeInfo.type);
            controlView.setSeatRoles(voiceTypeInfo.auths);
        }
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTempActivity(Activity tempActivity) {
        this.tempActivity = tempActivity;
    }

    public void setChatHelper(ChatMessageManager chatHelper) {
        this.chatHelper = chatHelper;
    }

    public void setRoomService(RoomService roomService) {
        this.roomService = roomService;
    }

    public void setControlView(AudioUserViewController controlView) {
        this.controlView = controlView;
    }

    public void setMsgView(RoomMsgRL msgView) {
        this.msgView = msgView;
    }

    /**
     * Returns null while the float is hidden, even when a view has been set.
     */
    public RoomMsgRL getMsgView() {
        if (!floatShowing) {
            return null;
        }
        return msgView;
    }

    public AudioUserViewController getControlView() {
        if (!floatShowing) {
            return null;
        }
        return controlView;
    }

    /**
     * Does nothing until a callback is set; AudioRoomFloatService sets itself as the callback only
     * when RoomService is not running.
     */
    public void showFloat() {
        //展示悬浮窗
        if (callback == null) {
            return;
        }
        callback.show();
    }

    public void startFloat(Context context) {
        // Kept so stopFloat can stop the service and save the position; picUrl and name should be
        // set before this call, because they travel as the PICPATH and NAME extras.
        this.context = context;
        floatShowing = true;
        Intent floatService = new Intent(context, AudioRoomFloatService.class);
        floatService.putExtra("PICPATH", picUrl);
        floatService.putExtra("NAME", name);
        context.startService(floatService);
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public void stopFloat() {
        floatShowing = false;
        tempActivity = null;
        clearStack();
        isCurrentRoom();
        // If startFloat never ran, context is null and neither the service stop nor the position
        // save happens.
        if (context != null) {
            Intent service = new Intent(context, AudioRoomFloatService.class);
            context.stopService(service);
            FloatWindowHelper.saveLayoutPosition(context);
        }
    }

    public String getTicket() {
        return ticket;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void muteAudio() {
        if (publisher != null) {
            publisher.muteAudio(true);
        }
    }

    public void hideFloat() {
        if (callback == null) {
            return;
        }
        callback.hide();
    }

    public boolean isFloatShowing() {
        return floatShowing;
    }

    /**
     * True only when roomNumber is non-null and equal to pendingRoomNumber; a null pending room
     * gives false.
     */
    public boolean isCurrentRoom() {
        if (roomNumber == null) {
            return false;
        }
        if (roomNumber.equals(pendingRoomNumber)) {
            return true;
        }
        return false;
    }

    /**
     * Has the same effect as muteAudio.
     */
    public void pauseAudio() {
        if (publisher != null) {
            publisher.muteAudio(true);
        }
    }

    public void setPendingRoom(String pendingRoom) {
        pendingRoomNumber = pendingRoom;
    }

    public void setCallback(AudioFloatCallback callback) {
        this.callback = callback;
    }


    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    /**
     * In watch mode an empty room number does nothing; NEW_TASK is needed because the caller can
     * pass a non-Activity context, such as the float view's service context.
     */
    public void openRoom(Context context) {
        if (callMode == 0) {
            if (!StringUtil.isEmptyOrNull(roomNumber)) {
                Intent data = new Intent();
                data.putExtra("ROOMNUMBER", roomNumber);
                data.putExtra("MODE2", mode);
                data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WatchLiveActivity.start(context, data);
            }
        } else {
            Intent data = new Intent();
            data.putExtra("USERID", userId);
            data.putExtra("USERINFO", user);
            data.putExtra("TICKETID", ticket);
            data.putExtra("ROOMNUMBER", roomNumber);
            // The voice call screen is always reopened with MODE 2, whatever mode holds.
            data.putExtra("MODE", 2);
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VoiceCallActivity.start(context, data);
        }
    }

    /**
     * Order: remove the float, release the service (ending the secret chat first when mode is 6),
     * send the invite in call mode 1, unpublish, then finish the screen and reset the mode.
     * roomNumber, msgView, callback, publisher and callMode are not reset here.
     */
    public void release() {
        stopFloat();
        if (roomService != null) {
            roomService.setHoldState(false);
            if (mode == 6) {
                roomService.sendEndSecretChat();
            }
            roomService.release();
            roomService = null;
        }
        if (chatHelper != null) {
            if (callMode == 1) {
                chatHelper.ticketId = ticket;
                chatHelper.roomNumber = roomNumber;
                chatHelper.valied = "0";
                chatHelper.inviteType = "2";
                chatHelper.sendInvite();
            }
            chatHelper = null;
        }

        controlView = null;
        if (publisher != null) {
            publisher.unpublish();
        }
        if (activity != null) {
            activity.finish();
        }
        activity = null;
        mode = MODE_WATCH;
    }

    /**
     * MODE_WATCH is the default that release restores.
     */
    public static final int MODE_WATCH = 0;
    public static final int MODE_CALL = 1;

}
