package com.bratetix.commonapp.module.room.controller;
import android.app.Service;
import android.content.Intent;
import android.util.Log;
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.flavors.EmojiSvgaLoader;
import com.bratetix.commonapp.module.message.chat.send.ChatMessageManager;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionCallback;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.TeamPKSkillInfo;
import com.bratetix.live.entity.TeamPKUserLiveInfo;
import com.bratetix.live.entity.TeamPKValueInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.bratetix.live.entity.TeamPkTeamMineInfo;
import com.bratetix.live.entity.TeamPkTeamNumInfo;
import com.bratetix.live.entity.TeamPkTimeChangeInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import io.agora.rtc.RtcEngine;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the room socket, the streamer's info and error callbacks and the Agora callbacks to the
 * bound RoomActivity and message view. A static instance records whether a start command is the
 * first one for this service.
 */
public class RoomService extends Service implements RoomConnectionCallback, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener {
    private static final String TAG = "RoomService";
    private static final String sfmTag = "SFM";

    protected RoomActivity activity;
    private ScheduledExecutorService scheduler;
    private ChatMessageManager chatAdapter;
    private int mode = 0;
    private int connectState;
    private boolean isStarted = false;
    public String roomExtra;
    private String currentRoomId;
    private String extraId;
    private String extraText;
    private String alternateNumber;
    private String imagePath;
    private String displayName;
    private com.bratetix.websocket.client.WebSocketClient socketClient;
    public boolean audioEnabled = false;
    private boolean autoRetry = false;
    private KSYStreamerJava.OnInfoListener infoListener;
    private KSYStreamerJava.OnErrorListener errorListener;

    private UserCache userCache;
    private User currentUser;
    private String guardTip;
    private boolean closing = false;
    private ArrayList<SpeakUser> speakUsers;
    private com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController audioUserViewControl;
    private boolean floatServiceRunning = false;
    private int activeCount = 0;
    private RoomInfo roomInfo;
    private com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController audioControl;
    private com.bratetix.agora.AgoraManager agoraEngine;
    private com.bratetix.rtcowt.OwtManager rtcEngine;
    private ExecutorService executor;
    private RoomMsgRL roomMsgView;

    public void sendChatMessage(String msg) {

        // Sends only while the socket is open. Otherwise the message is dropped without notice.
        // put() with string values does not throw here, so the catch is left empty.
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "sendMessage");
                // The server field "to" takes either "ALL" or a user number, as in
                // sendPrivateMessage.
                jsonObject.put("to", "ALL");//"ALL"表示向所有人发
                jsonObject.put("msg", msg);
            } catch (JSONException e) {
            }
            String s = jsonObject.toString();
            socketClient.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }


    /**
     * Returns without doing anything while the float service runs. The closing flag is set first,
     * and keep-alive and auto-reconnect are turned off before the connection is deactivated, so
     * that deactivating cannot trigger a new connect. The scheduler is nulled after shutdown, so a
     * repeated call skips it.
     */
    public void release() {
        if (floatServiceRunning) {
            return;
        }
        closing = true;
        getRoomConnection2().setKeepAlive(false);
        getRoomConnection2().setAutoReconnect(false);
        getRoomConnection2().setActive(false);
        stopPublishing();
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    public void onAddAdmin(AddAdmin addadmin) {
        if (roomMsgView != null) {
            // The tip is shown only when the new admin is the logged-in user.
            if (addadmin.getUserid().equals(UserCache.getInstance().getCache().userid)) {
                roomMsgView.addRoomTip21();
            }
        }
    }

    public void setChatHelper(ChatMessageManager chatHelper) {
        this.chatAdapter = chatHelper;
    }

    /**
     * A non-null controller clears audioControl. A null one leaves audioControl as it was.
     */
    public void setAudioControl(com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController audioControl) {
        this.audioUserViewControl = audioControl;
        if (this.audioUserViewControl != null) {
            this.audioControl = null;
        }
    }

    public void onDelAdmin(DelAdmin deladmin) {
        if (roomMsgView != null) {
            // The removal tip is shown only when the removed admin is the logged-in user.
            if (deladmin.getUserid().equals(UserCache.getInstance().getCache().userid)) {
                roomMsgView.addAdminRemovedTip();
            }
        }
    }

    /**
     * An explicit targetuid takes priority over target.id. If both are empty or null, guardTip
     * keeps its previous value.
     */
    public void setTargetUser(String targetuid, User target) {
        currentUser = target;
        if (!StringUtil.isEmptyOrNull(targetuid)) {
            guardTip = targetuid;
        } else if (target != null) {
            guardTip = target.id;
        }
    }


    @Override
    public void onSpeakuserChange(ArrayList<SpeakUser> volumes) {
        this.speakUsers = volumes;
        if (!isUserViewActive()) {
            return;
        }
        if (ListUtil.isEmptyOrNull(speakUsers)) {
            return;
        }
        for (SpeakUser su : speakUsers) {
            if ("0".equals(su.uid)) {//自己的音量
                if (su.volume > 0) {
                    if (!audioEnabled) {
                        if (getUserInfoByNumber(userCache.usernumber) != null) {
                            sendMicroomVoice(userCache.usernumber, getUserInfoByNumber(userCache.usernumber));
                        }
                    }
                    audioEnabled = true;
                } else {
                    if (audioEnabled) {
                        if (getUserInfoByNumber(userCache.usernumber) != null) {
                            sendMicroomVoiceStop(userCache.usernumber, getUserInfoByNumber(userCache.usernumber));
                        }
                    }
                    audioEnabled = false;
                }
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //清除上次的退出状态
        ArrayList<MusicPlayItem> musicPlayItemArrayList = MusicPlayCache.getCache(getApp());//先获取歌曲的列表
        if (!ListUtil.isEmptyOrNull(musicPlayItemArrayList)) {
            for (MusicPlayItem item : musicPlayItemArrayList) {
                item.ispause = false;
                item.isplaying = false;
            }
            MusicPlayCache.saveCache(getApp(), musicPlayItemArrayList);//所有的播放状态都清掉
        }


    }

    private static RoomService instance;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        userCache = UserCache.getInstance().getCache();
        if (intent != null) {
            connectState = intent.getIntExtra("HASHCODE", 0);
        }

        if (instance == null) {
            instance = this;
            RoomServiceStatus.postStartCommand(false, connectState);
        } else {
            RoomServiceStatus.postStartCommand(true, connectState);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onUserJoin(String username) {
        activity.onUserJoin(username);
    }

    @Override
    public void onUserLeave(String username) {
        activity.onUserLeave(username);
    }

    public void sendEndSecretChat() {//结束密授
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "end_secret_chat");
            } catch (JSONException e) {
            }
            String s = jsonObject.toString();
            socketClient.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void showRichText(RichTxtInfo info) {
        if (roomMsgView != null) {
            roomMsgView.addRichTxtMsg(info);
        }
    }


    public void showAlert(AlertInfo alertInfo) {
        if (roomMsgView != null) {
            // Alerts with auth 1 are never shown in the message list.
            if (alertInfo.auth == 1) {
                return;
            }
            roomMsgView.addAlertMsg(alertInfo);
        }
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * The team, level, level-up time and current time must all be non-empty or the event is
     * dropped. A value that fails to parse becomes 0 instead of dropping the event. Any team other
     * than "red" counts as blue (0).
     */
    public void handleTeamSkill(JSONObject object) {
        if (activity == null) {
            return;
        }
        String team = object.optString("team");//获取队伍名
        if (StringUtil.isEmptyOrNull(team)) {
            return;
        }
        String show = object.optString("lv");//获取招式的等级
        if (StringUtil.isEmptyOrNull(show)) {
            return;
        }
        String showtime_chaju = object.optString("skill_levelup_time");//获取招式的升级的时间戳
        if (StringUtil.isEmptyOrNull(showtime_chaju)) {
            return;
        }
        String showtime_current = object.optString("current_time");//获取当前时间
        if (StringUtil.isEmptyOrNull(showtime_current)) {
            return;
        }
        long l_showtime_chaju = 0;
        try {
            l_showtime_chaju = Long.valueOf(showtime_chaju);
        } catch (Exception e) {
        }

        long l_showtime_current = 0;
        try {
            l_showtime_current = Long.valueOf(showtime_current);
        } catch (Exception e) {
        }

        TeamPKSkillInfo info = new TeamPKSkillInfo();
        if ("blue".equals(team)) {
            info.team = 0;
        } else if ("red".equals(team)) {
            info.team = 1;
        } else {
            info.team = 0;
        }

        int i_show = 0;
        try {
            i_show = Integer.valueOf(show);
        } catch (Exception e) {
        }

        // The current time, level and level-up timestamp go in that order. Index 0 of the result
        // is the shown level and index 1 the shown time.
        int[] showLevel_n_Time = computeLevelTime(l_showtime_current,i_show, l_showtime_chaju);
        info.level = i_show;
        info.showlevel = showLevel_n_Time[0];
        info.showtime = showLevel_n_Time[1];
        activity.onTeamPkSkill(info);
    }

    public void handleTeamPkTeamMine(JSONObject object) {
        if (activity == null) {
            return;
        }
        TeamPkTeamMineInfo info = new TeamPkTeamMineInfo();
        // Unlike the other team fields, an unknown or missing team maps to -1 here, not to blue.
        String myTeam = object.optString("my_team");
        if ("blue".equals(myTeam)) {
            info.selfteam = 0;
        } else if ("red".equals(myTeam)) {
            info.selfteam = 1;
        } else {
            info.selfteam = -1;
        }
        activity.onTeamPkTeamMine(info);
    }

    /**
     * The par1 to par4 slots carry total, count, type and wish text, in that order.
     */
    public void sendRedPacket(String roomnumber, String total, String num, String type, String word) {//普通红包
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "hongbao");
                jsonObject.put("action", "fa");
                jsonObject.put("par1", total);
                jsonObject.put("par2", num);
                jsonObject.put("par3", type);
                jsonObject.put("par4", word);
            } catch (JSONException e) {
            }
            String s = jsonObject.toString();
            socketClient.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendMicDissent(String roomnumber, String usernumber) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "micOpt");
                jsonObject.put("action", "lianmai_info");
                jsonObject.put("usernumber", usernumber);
                // The "dissent" position inside a lianmai_info request marks a refusal for the
                // given user.
                jsonObject.put("position", "dissent");
            } catch (JSONException e) {
            }
            String s = jsonObject.toString();
            socketClient.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void showBye(ByeInfo info) {
        if (roomMsgView != null) {
            roomMsgView.addByeMsg(info);
        }
    }

    public void setMsgView(RoomMsgRL roomMsgView) {
        this.roomMsgView = roomMsgView;
    }

    /**
     * One "current" time is shared by both teams. If it fails to parse, 0 is passed to
     * computeLevelTime. A missing team object gives that side count "0" and all levels and times
     * 0.
     */
    public void handleTeamPkNum(JSONObject object) {
        if (activity == null) {
            return;
        }
        TeamPkTeamNumInfo info = new TeamPkTeamNumInfo();
        JSONObject blueObj = object.optJSONObject("blue_team");
        String longTimeString = object.optString("current");//当前时间
        long currentTime = 0;
        try {
            currentTime = Long.valueOf(longTimeString);
        } catch (Exception e) {
        }
        if (blueObj != null) {
            String numleft = blueObj.optString("num");
            // An empty count becomes "0", so the view always gets a number string.
            if (StringUtil.isEmptyOrNull(numleft)) {
                info.leftnum = "0";
            } else {
                info.leftnum = numleft;
            }

            String level = blueObj.optString("skill_level");
            String timechaju = blueObj.optString("skill_timestamp");

            long l_timechaju = 0;
            try {
                l_timechaju = Long.valueOf(timechaju);
            } catch (Exception e) {
            }

            int i_level = 0;
            try {
                i_level = Integer.valueOf(level);
            } catch (Exception e) {
            }
            int[] showLevel_n_Time = computeLevelTime(currentTime,i_level, l_timechaju);
            info.leftlevel = i_level;
            info.leftshowlevel = showLevel_n_Time[0];
            info.leftshowtime = showLevel_n_Time[1];
        } else {
            info.leftnum = "0";
            info.leftlevel = 0;
            info.leftshowlevel = 0;
            info.leftshowtime = 0;
        }

        JSONObject redObj = object.optJSONObject("red_team");
        if (redObj != null) {
            String numright = redObj.optString("num");
            if (StringUtil.isEmptyOrNull(numright)) {
                info.rightnum = "0";
            } else {
                info.rightnum = numright;
            }
            String level = redObj.optString("skill_level");
            String timechaju = redObj.optString("skill_timestamp");

            long l_timechaju = 0;
            try {
                l_timechaju = Long.valueOf(timechaju);
            } catch (Exception e) {
            }
            int i_level = 0;
            try {
                i_level = Integer.valueOf(level);
            } catch (Exception e) {
            }
            int[] showLevel_n_Time = computeLevelTime(currentTime,i_level, l_timechaju);
            info.rightlevel = i_level;
            info.rightshowlevel = showLevel_n_Time[0];
            info.rightshowtime = showLevel_n_Time[1];
        } else {
            info.rightnum = "0";
            info.rightlevel = 0;
            info.rightshowlevel = 0;
            info.rightshowtime = 0;
        }
        activity.onTeamPkTeamNum(info);
    }


    public void sendPrivateMessage(String toUserNumber, String msg) {

        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "sendPrivateMessage");
                jsonObject.put("to", toUserNumber);
                jsonObject.put("msg", msg);
            } catch (JSONException e) {
            }
            String s = jsonObject.toString();
            socketClient.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendOneToOneAgree() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "onetoone_agree");
                jsonObject.put("status", "0");
                // The voice flag is added only once isStarted is true. Otherwise only the status
                // is sent.
                if (isStarted) {
                    jsonObject.put("onetoone_voice", "1");
                }
            } catch (JSONException e) {
            }
            String s = jsonObject.toString();
            socketClient.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Unlike the other team PK handlers, a time that is not numeric drops the whole event.
     */
    public void handleTeamPkTimeChange(JSONObject object) {
        if (activity == null) {
            return;
        }
        String pkId = object.optString("team_pk_id");
        if (StringUtil.isEmptyOrNull(pkId)) {
            return;
        }
        String time = object.optString("time");
        if (StringUtil.isEmptyOrNull(time)) {
            return;
        }
        TeamPkTimeChangeInfo info = new TeamPkTimeChangeInfo();
        info.pkid = pkId;
        try {
            info.newtime = Long.valueOf(time);
        } catch (Exception e) {
            return;
        }
        activity.onTeamPkTimeChange(info);
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        activity.onRemoteVideoStateChanged(uid, state, reason, elapsed);
    }

    @Override
    public void onFirstFrameDecoded(RtcEngine rtcEngine, int i) {
        activity.onFirstFrameDecoded(rtcEngine, i);
    }

    @Override
    public void onAudioMixingStatus(MusicBgStatus musicBgStatus) {
        // Statuses 2 and 3 both move on to the next playlist item. All other statuses are ignored.
        if (musicBgStatus.status == 2) {
            advancePlaylist();
        } else if (musicBgStatus.status == 3) {
            advancePlaylist();
        }
    }

    /**
     * release() returns early while floatServiceRunning is set, so the float service is stopped
     * before release() is called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopFloatService();
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        setHoldState(false);
        // In mode 6 the end notice is sent before release() deactivates the room connection,
        // because every send needs an open socket.
        if (mode == 6) {//如果密授模式退出通知服务器
            sendEndSecretChat();
        }
        release();
        if (chatAdapter != null) {
            // The closing chat status goes out only when activeCount is exactly 1. The adapter is
            // dropped either way, so nothing is sent after destroy.
            if (activeCount == 1) {
                chatAdapter.targetId = currentRoomId;
                chatAdapter.extraInfo = extraId;
                chatAdapter.status = "0";
                chatAdapter.type = "2";
                chatAdapter.send();
            }
            chatAdapter = null;
        }
        audioUserViewControl = null;

        if (agoraEngine != null) {
            agoraEngine.destroy();
        }
        if (rtcEngine != null) {
            rtcEngine.destroy();
        }

        activity = null;
        mode = 0;
        RoomServiceStatus.postDestory(connectState);
        // The static instance is cleared last, so the next onStartCommand reports a first start
        // again.
        instance = null;
    }


    @Override
    public void onError(int i, int i1, int i2) {
        if (errorListener != null) {
            errorListener.onError(i, i1, i2);
        } else {
            sendVideoStop();
        }
    }


    @Override
    public void onInfo(int i, int i1, int i2) {
        if (infoListener != null) {
            infoListener.onInfo(i, i1, i2);
        }
    }

    /**
     * A fixed gift id "65" with count 1. sendLargeGift differs only in the id.
     */
    public void sendSmallGift(String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber) {
        sendGift("65", 1, 0, toId, toName, fromId, fromname, giftWord, showid, roomnumber);
    }

    public void sendLargeGift(String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber) {
        sendGift("90", 1, 0, toId, toName, fromId, fromname, giftWord, showid, roomnumber);
    }

    public void sendEndPayMode() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "end_pay_mode");
            } catch (JSONException e) {
            }
            String s = jsonObject.toString();
            socketClient.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void setStreamUrl(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * mic_no arrives as a string and goes through decrement(). A value that cannot be parsed gives
     * position 0.
     */
    public void handleTeamPkUserLive(JSONObject object) {
        //{"team":"blue","mic_no":"3"}
        if (activity == null) {
            return;
        }
        // An unknown team name is treated as blue (0), the same as in handleTeamSkill.
        String team = object.optString("team");//获取队伍名称
        if (StringUtil.isEmptyOrNull(team)) {
            return;
        }
        String pos = object.optString("mic_no");
        if (StringUtil.isEmptyOrNull(pos)) {
            return;
        }

        TeamPKUserLiveInfo info = new TeamPKUserLiveInfo();
        if ("blue".equals(team)) {
            info.team = 0;
        } else if ("red".equals(team)) {
            info.team = 1;
        } else {
            info.team = 0;
        }
        int i_pos = 0;
        try {
            i_pos = Integer.valueOf(pos);
            i_pos = decrement(i_pos);
        } catch (Exception e) {
            i_pos = 0;
        }
        info.pos = i_pos;
        activity.onTeamPkUserLive(info);
    }

    /**
     * Only the PK id is required. Every numeric field that is missing or unparsable falls back to
     * 0 on its own, without affecting the others.
     */
    public void handleTeamPkStart(JSONObject object) {
        if (activity == null) {
            return;
        }
        String team_pk_id = object.optString("team_pk_id");//获取团战PK的id
        if (StringUtil.isEmptyOrNull(team_pk_id)) {
            return;
        }
        TeamPkStartInfo info = new TeamPkStartInfo();
        info.id = team_pk_id;

        String time = object.optString("time");
        try {
            info.time = Long.valueOf(time);
        } catch (Exception e) {
            info.time = 0;
        }

        try {
            info.skillleft = Integer.valueOf(object.optString("blue_team_skill"));
        } catch (Exception e) {
            info.skillleft = 0;
        }

        try {
            info.skillright = Integer.valueOf(object.optString("red_team_skill"));
        } catch (Exception e) {
            info.skillright = 0;
        }

        try {
            info.wuqileft = Integer.valueOf(object.optString("blue_team_weapon"));
        } catch (Exception e) {
            info.wuqileft = 0;
        }

        try {
            info.wuqiright = Integer.valueOf(object.optString("red_team_weapon"));
        } catch (Exception e) {
            info.wuqiright = 0;
        }

        String blue_value = object.optString("blue_value");
        if (StringUtil.isEmptyOrNull(blue_value)) {
            blue_value = "0";
        }
        info.valueleft = blue_value;

        String red_value = object.optString("red_value");
        if (StringUtil.isEmptyOrNull(red_value)) {
            red_value = "0";
        }
        info.valueleft = red_value;

        info.mvpuserid = object.optString("mvp");

        // Array entries that are not JSON objects are skipped. is_alive and is_save are true only
        // for the exact string "1". Without a userinfo array, info.userinfo is left unset.
        JSONArray array = object.optJSONArray("userinfo");
        if (array != null) {
            ArrayList<TeamPkStartInfo.StatusInfo> stutelist = new ArrayList<>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    String mic_no = json.optString("mic_no");
                    String userid = json.optString("userid");
                    String is_save = json.optString("is_save");
                    String is_alive = json.optString("is_alive");
                    TeamPkStartInfo.StatusInfo statusInfo = new TeamPkStartInfo.StatusInfo();
                    statusInfo.mic_no = decrement(Integer.valueOf(mic_no));
                    statusInfo.is_alive = "1".equals(is_alive);
                    statusInfo.is_save = "1".equals(is_save);
                    statusInfo.userid = userid;
                    stutelist.add(statusInfo);
                }
            }
            info.userinfo = stutelist;
        }

        String pk_type = object.optString("pk_type");
        // Only "luandou" gives type 1. Any other or missing value gives 0.
        if ("luandou".equals(pk_type)) {
            info.pk_type = 1;
        } else {
            info.pk_type = 0;
        }


        info.left_roomnumber = object.optString("blue_roomnumber");
        info.right_roomnumber = object.optString("red_roomnumber");

        info.left_nickname = object.optString("blue_nickname");
        info.right_nickname = object.optString("red_nickname");

        activity.onTeamPkStart(info);
    }

    public void handleTeamPkValue(JSONObject object) {
        if (activity == null) {
            return;
        }
        String blueValue = object.optString("blue_value");
        String redValue = object.optString("red_value");
        String mvp = object.optString("mvp");
        // An empty or missing team value is sent to the view as "0".
        String valueLeft = StringUtil.isEmptyOrNull(blueValue) ? "0" : blueValue;
        String valueRight = StringUtil.isEmptyOrNull(redValue) ? "0" : redValue;
        TeamPKValueInfo info = new TeamPKValueInfo();
        info.valueleft = valueLeft;
        info.valueright = valueRight;
        info.mvpuserid = mvp;
        activity.onTeamPkValue(info);
    }

    public void showPublicMsg(PublicMsg publicMsg) {
        if (roomMsgView != null) {
            EmojiSvgaItem emojiSvgaItem = null;
            String fromid = publicMsg.getFromid();
            // Emoji and dice messages are looked up by their content. If the sender has a user
            // view, the animation plays there. Otherwise it goes into the message list. A message
            // of another kind, or one whose name finds no item, is shown as plain text.
            if (publicMsg.isEmojiSvga()) {
                emojiSvgaItem = EmojiSvgaLoader.getEmojiItem(getResources(), publicMsg.getContent());
            } else if (publicMsg.isShaiziSvga()) {
                emojiSvgaItem = EmojiSvgaLoader.getShaiziItem(getResources(), publicMsg.getContent());
            }
            if (emojiSvgaItem != null) {
                publicMsg.svga_assets_path = emojiSvgaItem.svgaassetspath;
                publicMsg.svga_assets_png = emojiSvgaItem.pngassetspath;
                if (audioUserViewControl.hasUser(fromid)) {
                    audioUserViewControl.playGiftSvga(fromid, publicMsg.svga_assets_path);
                } else {
                    roomMsgView.addSvgaMsg(publicMsg);
                }

            } else {
                roomMsgView.addPublicMsg(publicMsg);
            }
        }
    }
}
