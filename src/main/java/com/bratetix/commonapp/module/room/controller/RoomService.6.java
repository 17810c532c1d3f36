package com.bratetix.commonapp.module.room.controller;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.module.message.chat.send.ChatMessageManager;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionCallback;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionManager;
import com.bratetix.live.entity.GenericLiveInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.PKTimeAddApplyInfo;
import com.bratetix.live.entity.SendGiftInfo;
import com.bratetix.live.entity.TeamPKEndInfo;
import com.bratetix.live.entity.TeamPKLevellInfo;
import com.bratetix.live.entity.TeamPKUserDangerInfo;
import com.bratetix.live.entity.TeamPKUserDieInfo;
import com.bratetix.rtcowt.OwtRtcEngine;
import com.bratetix.websocket.client.WebSocketClient;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.List;

import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room-scoped service that owns the room websocket and forwards parsed room events to the bound
 * activity and the audio mic view controller. Every send helper silently drops its message while
 * the socket is null or not open, so callers get no error.
 */
public class RoomService extends Service implements RoomConnectionCallback, KSYStreamerJava.OnInfoListener,
        KSYStreamerJava.OnErrorListener, AgoraListener {

    public static boolean enabled = true;
    private static RoomService instance;
    private static final String TAG = "RoomService";
    private static final String sfmTag = "SFM";

    protected Application application;

    protected RoomActivity activity;

    private WebSocketClient socketClient;//socketClient用于进房间后websocket通信
    private String address;
    private String currentUserNumber;
    private String lastAddress;
    private String lastUserNumber;
    private String alternateNumber;

    private RoomConnectionManager roomConnection;

    private String extraId;

    private String coverTag;

    private ChatMessageManager chatAdapter;

    private AgoraManager agoraEngine;
    private OwtRtcEngine rtcEngine;

    public String chatRoomId;

    public String chatRoomName;

    private String extraInfo;

    private AudioUserViewController audioUserViewControl;

    private boolean closing = false;

    private boolean floatServiceRunning = false;

    private boolean autoRetry = false;

    private int mode = 0;

    public void sendPwdStatusOff() {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "change_room_title");
            json.put("pwdstatus", "-1");
            // showercateid is included only when alternateNumber is set, matching sendPwdStatusOn.
            if (!StringUtil.isEmptyOrNull(alternateNumber)) {
                json.put("showercateid", alternateNumber);
            }
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    @Override
    public void setCanShowCloseTip(boolean canShowCloseTip) {
        // The incoming flag is stored in autoRetry. reconnectRoom() passes false here before
        // connecting.
        this.autoRetry = canShowCloseTip;
    }

    public void stopRoomService() {
        // The floating service is stopped before the service stops itself.
        stopFloatService();
        stopSelf();
    }

    public void onMarryLoverValue(MarryLoverValueInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setLoverValueInfo(info);
        }
    }

    public void sendMuteMicUser(String voice_usernumber, String pos) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "microom_uservoice");
            json.put("from_usernumber", voice_usernumber);
            json.put("pos", pos);
            json.put("voice", "0");
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void sendSystemMessage(String msg) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "sendMessage");
            // The text is sent with the "SYS,|" prefix inside an ordinary sendMessage action.
            json.put("msg", "SYS,|" + msg);
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void sendPwdStatusOn() {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "change_room_title");
            // pwdstatus is "1" here and "-1" in sendPwdStatusOff. Both messages use the same
            // change_room_title action.
            json.put("pwdstatus", "1");
            if (!StringUtil.isEmptyOrNull(alternateNumber)) {
                json.put("showercateid", alternateNumber);
            }
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    @Override
    public void closeSocket() {
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                try {
                    socketClient.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
        // The field is nulled even if close() threw or the socket was already closed. Until
        // connect() creates a new socket, every send helper returns early.
        socketClient = null;
    }

    public void sendOneToOneVideoOff(String selfid) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "onetoone_switch_video");
            json.put("status", "off");
            // userid is omitted when selfid is empty, and the off status is still sent.
            if (!StringUtil.isEmptyOrNull(selfid)) {
                json.put("userid", selfid);
            }
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void setAudioUserStatuses(ArrayList<Boolean> status) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setBoolStatuses(status);
        }
    }

    public void sendTopWaitUser(String userid) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "microom_top_wait");
            json.put("userid", userid);
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void onPkTimeAddApply(JSONObject jsonObject) {
        // Events that arrive while no activity is attached are dropped, not queued.
        if (activity == null) {
            return;
        }
        // Both the PK id and the added time are required. The initiator nickname may be empty.
        String pkid = jsonObject.optString("team_pk_id");
        if (StringUtil.isEmptyOrNull(pkid)) {
            return;
        }
        String time = jsonObject.optString("time");
        if (StringUtil.isEmptyOrNull(time)) {
            return;
        }
        String nickname = jsonObject.optString("faqiren_nickname");
        PKTimeAddApplyInfo info = new PKTimeAddApplyInfo();
        info.pk_id = pkid;
        info.nickname = nickname;
        info.time = time;
        activity.onPkTimeAddApply(info);
    }

    public void sendDefaultGift(String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber) {
        int count = 1;
        int attach = 0;
        // Fixed gift id "3", one unit, and no attach. The position and path are cleared by
        // sendGift.
        sendGift("3", count, attach, toId, toName, fromId, fromname, giftWord, showid, roomnumber);
    }

    public void sendLianmaiApply(String to_userid, String from_usernumber, String from_userid, String from_avatar,
                   String from_nick) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "user_lianmai_apply");
            json.put("to_userid", to_userid);
            json.put("from_usernumber", from_usernumber);
            json.put("from_userid", from_userid);
            json.put("from_avatar_update_time", from_avatar);
            json.put("from_nickname", from_nick);
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void reconnectRoom() {
        updateSelfRoomFlag();
        // updateSelfRoomFlag() runs even when the floating service is active; only the socket
        // teardown and reconnect are skipped then.
        if (floatServiceRunning) {
            return;
        }
        // The address and user number are saved before closeSocket() clears the socket, so the
        // previous target stays available during the reconnect.
        lastAddress = address;
        lastUserNumber = currentUserNumber;
        closeSocket();
        // This clears the closing flag left over from the old socket, so the reconnect is not
        // treated as an intentional shutdown.
        closing = false;
        setCanShowCloseTip(false);
        // The connection flags are reset and the connect time is stamped before connect() runs, so
        // callbacks from the new socket see a fresh, reconnecting state rather than the previous
        // socket's state.
        getRoomConnection2().setConnected(false);
        getRoomConnection2().setClosed(false);
        getRoomConnection2().setConnectTime(DateUtil.getCurrentMS());//保存当前socket连接的时间戳
        getRoomConnection2().setReconnecting(true);
        connect();
    }

    public void onMarryMvp(MarryMvpInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setMvpInfo(info);
        }
    }

    public void sendMicCancel(String xiamai_usernumber) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "microom_cancel");
            json.put("xiamai_usernumber", xiamai_usernumber);
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void onTeamPkUserDanger(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String pkid = jsonObject.optString("team_pk_id");
        String userid = jsonObject.optString("userid");
        String mic_no = jsonObject.optString("mic_no");
        if (StringUtil.isEmptyOrNull(pkid)) {
            return;
        }
        TeamPKUserDangerInfo info = new TeamPKUserDangerInfo();
        // The event is still forwarded when userid or mic_no is missing, but status is 3 instead
        // of 0.
        info.status = 0;
        if (StringUtil.isEmptyOrNull(userid)) {
            info.status = 3;
        }
        if (StringUtil.isEmptyOrNull(mic_no)) {
            info.status = 3;
        }
        info.pkid = pkid;
        info.userid = userid;
        // An empty or non-numeric mic_no gives pos 0 instead of passing through decrement().
        try {
            int intValue = Integer.valueOf(mic_no);
            info.pos = decrement(intValue);
        } catch (Exception e) {
            info.pos = 0;
        }

        activity.onTeamPkUserDanger(info);
    }

    public void sendGiftInfo(SendGiftInfo info) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "sendGift");
            json.put("giftid", info.giftId);
            json.put("giftnum", info.count);
            json.put("giftwords", info.giftWord);
            json.put("touserid", info.toId);
            json.put("showid", info.showid);

            json.put("tousername", info.toName);
            json.put("fromuserid", info.fromId);
            json.put("fromusername", info.fromname);
            // sofaid is always sent as 0 by this path.
            json.put("sofaid", 0);
            // topos is sent only for a non-empty position. The sendGift and sendGiftWithPath
            // helpers always pass null here.
            if (!StringUtil.isEmptyOrNull(info.position)) {
                json.put("topos", info.position);
            }
            // attach is omitted unless it is positive, and is sent as a string, for example 2
            // becomes "2".
            if (info.attach > 0) {
                json.put("attach", info.attach + "");
            }
            // Each path point sends only its first two floats, in order, as an [x, y] pair. An
            // inner list with fewer than two values throws IndexOutOfBoundsException. That
            // exception is not a JSONException, so it escapes this method.
            if (!ListUtil.isEmptyOrNull(info.roadpath)) {
                JSONArray array = new JSONArray();
                for (ArrayList<Float> floats : info.roadpath) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(floats.get(0));
                    jsonArray.put(floats.get(1));
                    array.put(jsonArray);
                }
                json.put("roadpoints", array);
            }

        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void onVoiceMarryReset() {
        if (audioUserViewControl != null) {
            audioUserViewControl.resetVoiceMarry();
        }
    }

    public void sendMicUnlock(String position) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "microom_unlock");
            json.put("pos", position);
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void onTeamPkUserDie(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String pkid = jsonObject.optString("team_pk_id");
        String userid = jsonObject.optString("userid");
        String mic_no = jsonObject.optString("mic_no");
        if (StringUtil.isEmptyOrNull(pkid)) {
            return;
        }
        // Unlike the danger event, a missing userid or mic_no drops the whole event here.
        if (StringUtil.isEmptyOrNull(userid)) {
            return;
        }
        if (StringUtil.isEmptyOrNull(mic_no)) {
            return;
        }
        TeamPKUserDieInfo info = new TeamPKUserDieInfo();
        info.pkid = pkid;
        info.userid = userid;
        try {
            int intValue = Integer.valueOf(mic_no);
            info.pos = decrement(intValue);
        } catch (Exception e) {
            info.pos = 0;
        }
        activity.onTeamPkUserDie(info);
    }

    public void sendGift(String giftId, int count, int attach, String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber) {
        SendGiftInfo info = new SendGiftInfo();
        info.giftId = giftId;
        info.count = count;
        info.attach = attach;
        info.toId = toId;
        info.toName = toName;

        info.fromId = fromId;
        info.fromname = fromname;
        info.giftWord = giftWord;
        info.showid = showid;
        info.roomnumber = roomnumber;
        // Clearing the position and path means the message carries neither topos nor roadpoints.
        info.position = null;
        info.roadpath = null;
        sendGiftInfo(info);
    }

    public void sendSecretChatType(String inviteid, boolean pay) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "change_room_type");
            json.put("type", "secretchat");
            if (!StringUtil.isEmptyOrNull(inviteid)) {
                json.put("invite", inviteid);
            }
            // paymode is "1" when paid and "2" otherwise. invite is added only when non-empty.
            json.put("paymode", pay ? "1" : "2");
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void onLoveResultDismiss() {
        if (audioUserViewControl != null) {
            audioUserViewControl.dismissLoveResult();
        }
    }

    public void muteLocalAudio() {
        // Either engine may be absent, and each present one is muted independently. muteLocalVoice
        // does the same.
        if (agoraEngine != null) {
            agoraEngine.muteLocalAudio(true);
        }
        if (rtcEngine != null) {
            rtcEngine.muteAudio(true);
        }
    }

    public void onTeamPkEnd(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String win = jsonObject.optString("win");
        String time = jsonObject.optString("time");
        jsonObject.optString("win_userids");
        TeamPKEndInfo info = new TeamPKEndInfo();
        // blue maps to 0, red maps to 1, and any other value, including a missing one, maps to -1.
        // Other fields follow the same pattern: the blue_ fields fill the left side and the red_
        // fields fill the right side.
        if ("blue".equals(win)) {
            info.winner = 0;
        } else if ("red".equals(win)) {
            info.winner = 1;
        } else {
            info.winner = -1;
        }
        // Each numeric field falls back to 0 when it is missing or not a number. For example,
        // optString gives "" and Long.valueOf("") throws, which results in 0.
        try {
            long intValue = Long.valueOf(time);
            info.time = intValue;
        } catch (Exception e) {
            info.time = 0;
        }

        try {
            int s = Integer.valueOf(jsonObject.optString("blue_team_skill"));
            info.skillleft = s;
        } catch (Exception e) {
            info.skillleft = 0;
        }

        try {
            int s = Integer.valueOf(jsonObject.optString("red_team_skill"));
            info.skillright = s;
        } catch (Exception e) {
            info.skillright = 0;
        }

        try {
            int w = Integer.valueOf(jsonObject.optString("blue_team_weapon"));
            info.wuqileft = w;
        } catch (Exception e) {
            info.wuqileft = 0;
        }

        try {
            int w = Integer.valueOf(jsonObject.optString("red_team_weapon"));
            info.wuqiright = w;
        } catch (Exception e) {
            info.wuqiright = 0;
        }
        String value = jsonObject.optString("blue_value");
        if (StringUtil.isEmptyOrNull(value)) {
            value = "0";
        }
        info.valueleft = value;

        String value2 = jsonObject.optString("red_value");
        if (StringUtil.isEmptyOrNull(value2)) {
            value2 = "0";
        }
        info.valueleft = value2;

        info.mvpuserid = jsonObject.optString("mvp");
        JSONArray array = jsonObject.optJSONArray("userinfo");
        if (array != null) {
            ArrayList<TeamPKEndInfo.StatusInfo> userinfos = new ArrayList<>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = array.optJSONObject(i);
                // Null entries are skipped, so userinfo can be shorter than the array. When the
                // key is absent, userinfo is left unassigned.
                if (jo != null) {
                    String mic_no = jo.optString("mic_no");
                    String userid = jo.optString("userid");
                    String is_save = jo.optString("is_save");
                    String is_alive = jo.optString("is_alive");
                    TeamPKEndInfo.StatusInfo statusInfo = new TeamPKEndInfo.StatusInfo();
                    // Each userinfo entry must carry a numeric mic_no. Unlike the top-level
                    // numeric fields, a parse failure here is not caught and propagates out of
                    // this method.
                    statusInfo.mic_no = decrement(Integer.valueOf(mic_no));
                    statusInfo.is_alive = "1".equals(is_alive);
                    statusInfo.is_save = "1".equals(is_save);
                    statusInfo.userid = userid;
                    userinfos.add(statusInfo);
                }
            }
            info.userinfo = userinfos;
        }
        String pk_type = jsonObject.optString("pk_type");
        // Only the exact value "luandou" gives type 1; everything else, including absent, gives 0.
        if ("luandou".equals(pk_type)) {
            info.pk_type = 1;
        } else {
            info.pk_type = 0;
        }
        info.left_roomnumber = jsonObject.optString("blue_roomnumber");
        info.right_roomnumber = jsonObject.optString("red_roomnumber");
        info.left_nickname = jsonObject.optString("blue_nickname");
        info.right_nickname = jsonObject.optString("red_nickname");

        activity.onTeamPkEnd(info);
    }

    public void sendGiftWithPath(String giftId, int count, int attach, String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber, ArrayList<ArrayList<Float>> roadpath) {
        SendGiftInfo info = new SendGiftInfo();
        info.giftId = giftId;
        info.count = count;
        info.attach = attach;
        info.toId = toId;
        info.toName = toName;

        info.fromId = fromId;
        info.fromname = fromname;
        info.giftWord = giftWord;
        info.showid = showid;
        info.roomnumber = roomnumber;
        // Same as sendGift except roadpath is kept, so the message includes roadpoints when the
        // list is non-empty.
        info.roadpath = roadpath;
        info.position = null;
        sendGiftInfo(info);
    }

    // Replaces every "<{uXXXX}>" tag with the character of the hex code point XXXX.
    public String decodeUnicodeTags(String src) {

        // replace() swaps every occurrence at once, so a repeated tag is handled on its first pass
        // and later passes find nothing. For example, "a<{u41}>" becomes "aA" because 0x41 is 65.
        // A tag body that is not hex throws NumberFormatException. A value above 0x10FFFF makes
        // appendCodePoint throw.
        List<String> li = findGroups(src, "\\<\\{u(.+?)\\}\\>");
        for (int i = 0; i < li.size(); i++) {
            String s = li.get(i);
            src = src.replace("<{u" + s + "}>",
                    new StringBuilder().appendCodePoint(
                            Integer.parseInt(new String(s), 16)).toString());
        }
        return src;
    }

    public void onOrderViewReset() {
        if (audioUserViewControl != null) {
            audioUserViewControl.resetOrderView();
        }
    }

    public void onTeamPkLevel(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String team = jsonObject.optString("team");
        if (StringUtil.isEmptyOrNull(team)) {
            return;
        }
        String lv = jsonObject.optString("lv");
        if (StringUtil.isEmptyOrNull(lv)) {
            return;
        }
        jsonObject.optString("img");

        TeamPKLevellInfo info = new TeamPKLevellInfo();
        // An unknown team value is treated like blue (0) rather than rejected.
        if ("blue".equals(team)) {
            info.team = 0;
        } else if ("red".equals(team)) {
            info.team = 1;
        } else {
            info.team = 0;
        }
        // A non-numeric level becomes 0 but is still forwarded to the activity.
        try {
            int level = Integer.valueOf(lv);
            info.level = level;
        } catch (Exception e) {
            info.level = 0;
        }
        activity.onTeamPkLevel(info);
    }

    public void muteLocalVoice() {
        if (agoraEngine != null) {
            agoraEngine.muteLocalAudio(true);
        }
        if (rtcEngine != null) {
            rtcEngine.muteAudio(true);
        }
    }

    @Override
    public Context getApplicationContext() {
        // When an Application has been assigned, its context is returned; otherwise the Service's
        // own context is used.
        if (application == null) {
            return super.getApplicationContext();
        } else {
            return application.getApplicationContext();
        }
    }

    public void sendKickBack(String toid, String roomnumber) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "sendKickback");
            json.put("touserid", toid);
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void setMicMute(String pos, boolean mute) {
        if (audioUserViewControl != null) {
            // "4" marks a seat muted and "-4" marks it unmuted. The view is refreshed before the
            // statuses are pushed.
            if (mute) {
                audioUserViewControl.setMicStatus(pos, "4");
            } else {
                audioUserViewControl.setMicStatus(pos, "-4");
            }
            audioUserViewControl.refreshMicUsers();
            audioUserViewControl.pushMicStatuses();
        }
    }

    public void notifyTeamPkRefresh() {
        if (activity == null) {
            return;
        }
        activity.onTeamPkRefresh();
    }

    public void sendEmceeCancel() {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "emcee_cancel");

        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);

    }

    public void sendLianmaiDisagree(String usernumber) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "micOpt");
            json.put("action", "lianmai_info");
            json.put("usernumber", usernumber);
            json.put("position", "disagree");
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void onMicStatus(MicStatusInfo info) {
        if (audioUserViewControl != null) {
            // All mic and wait lists are applied before the single refresh and push, so the view
            // redraws once with consistent data.
            audioUserViewControl.setMicUsers(info.users, info.status);
            audioUserViewControl.setWaitUsers(info.waitusers);
            audioUserViewControl.setPosWaitUsers(info.waitspos);
            audioUserViewControl.refreshMicUsers();
            audioUserViewControl.pushMicStatuses();
        }
    }

    public void setCoverTag(String roomnumber) {
        this.coverTag = roomnumber;
    }

    public void notifyTeamPkReset() {
        if (activity == null) {
            return;
        }
        activity.onTeamPkReset();
    }

    public void sendLianmaiDisagreeWithoutUser(String usernumber) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "micOpt");
            json.put("action", "lianmai_info");
            // This is the same disagree message as sendLianmaiDisagree but without a usernumber.
            json.put("position", "disagree");
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    public void onMicValues(GenericLiveInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setMicValues(info.micValues);
            audioUserViewControl.refreshMicValues();
        }
    }

    public void setExtraId(String roomnumber) {
        this.extraId = roomnumber;
    }
}
