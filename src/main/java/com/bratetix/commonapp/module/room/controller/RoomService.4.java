package com.bratetix.commonapp.module.room.controller;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicLocalSelectData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionCallback;
import com.bratetix.commonapp.module.room.viewer.audio.AudioFloatCallback;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.rtcowt.OWTClientObserver;
import com.bratetix.rtcowt.OWTPublishListener;
import com.bratetix.rtcowt.OwtMusicStatus;
import com.bratetix.rtcowt.OwtRtcEngine;
import com.bratetix.websocket.client.WebSocketClient;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android Service that keeps room state and sends room commands as JSON text frames over
 * socketClient. Every send method checks that the socket exists and is open, and otherwise drops
 * the message without queueing, retrying or reporting it.
 */
public class RoomService extends Service implements RoomConnectionCallback, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener {
    private static final String TAG_RTMP = "RTMP_TAG";
    public static boolean enabled = true;
    private static RoomService instance;
    private static final long RECONNECT_INTERVAL_MS = 5000L;
    private static final String CMD_UAA = "UAA";
    private static final String CMD_LIANMAI_SUCCESS = "lianmai_success";
    private static final String CMD_GET_TOP_ALL = "gettopall";
    private static final String sfmTag = "SFM";
    private KSYStreamerJava.OnErrorListener errorListener;
    private long lastActiveTime;
    protected Application application;
    protected RoomActivity activity;
    private WebSocketClient socketClient;
    private String address;
    private String nick;
    private String coverTag;
    private String token;
    private String userNumber;
    private String userId;
    private String source;
    protected ArrayList<String> userList;
    private ScheduledExecutorService scheduler;
    private String alternateNumber;
    private AudioFloatCallback audioViewer;
    private String roomId;
    private String extraId;
    private String currentRoomId;
    private AgoraManager agoraEngine;
    private OwtRtcEngine rtcEngine;
    private int mode = 0;
    public String targetUserId;
    public String displayName;
    private String chatRoomId;
    private String onlineNumber;
    private AudioUserViewController audioUserViewControl;
    private RoomMsgRL roomMsgView;
    private String guardTip;
    private User currentUser;
    private int activeCount = 0;
    private AudioUserViewController audioControl;
    private RoomInfo roomInfo;
    public MusicPlayItem musicPlayItem;
    /**
     * Stays -1 until onMusicSelected receives a non-null item.
     */
    public int musicIndex = -1;
    private KSYStreamerJava.OnInfoListener infoListener;
    private boolean connected = false;
    private boolean isStarted = false;
    private boolean isClosed = false;
    private boolean floatServiceRunning = false;

    /**
     * Registers an observer on the OwtRtcEngine singleton and caches the engine in rtcEngine. Call
     * this before any playlist or volume events are expected, because those events only reach this
     * service through the observer.
     */
    public void initOwtClient() {
        rtcEngine = OwtRtcEngine.getInstance();
        OwtRtcEngine.getInstance().setClientObserver(new OWTClientObserver() {

            @Override
            public boolean isActive() {
                return RoomService.this.isUserViewActive();
            }

            @Override
            public void onMusicStatus(OwtMusicStatus status) {
                // Statuses 2 and 3 both move the playlist on. Any other status value is ignored
                // here.
                int musicStatus = status.status;
                if (musicStatus == 2) {
                    RoomService.this.advancePlaylist();
                } else if (musicStatus == 3) {
                    RoomService.this.advancePlaylist();
                }
            }

            @Override
            public void onVolume(double volum) {
                RoomService.this.onVolumeChanged(volum);
            }
        });
    }

    /**
     * Pauses the activity if one is attached. Publishing is paused only while the float service
     * runs, which matches the condition onRoomResume uses to resume it.
     */
    public void onRoomPause() {
        if (activity != null) {
            activity.onRoomPause();
        }
        if (floatServiceRunning) {
            pausePublish();
        }
    }

    public void sendPkOver() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            // The catch is empty, so a failed put still sends whatever fields were already added.
            // With Android's org.json, putting a null value removes the key, so a null argument
            // leaves that field out of the frame instead of sending JSON null.
            try {
                jo.put("action2", "pk_over");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void setTicket(String ticket) {
        this.chatRoomId = ticket;
    }

    public void sendPkAgree(String from, String to, String time) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "pk_agree");
                jo.put("faqiren", from);
                jo.put("jieshouren", to);
                jo.put("time", time);
                jo.put("mall_pk", "1");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public String getRoomTicket() {
        return onlineNumber;
    }

    public AgoraManager getAgoraClient() {
        return createAgoraClient(getApplicationContext());
    }

    /**
     * Builds the lover pairs from the "data" array and hands them to the activity and/or the float
     * handler. If "data" is missing or not an array, the method returns and neither is notified.
     * An empty array still delivers a result with an empty list.
     */
    public void onMarryLoveData(JSONObject response) {
        JSONArray dataArray = response.optJSONArray("data");
        if (dataArray == null) {
            return;
        }
        int size = dataArray.length();
        MarryLoveResultInfo info = new MarryLoveResultInfo();
        ArrayList<MarryLoveResultInfo.LoverInfo> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            JSONObject object = dataArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped silently.
            if (object != null) {
                String userid = object.optString("userid");
                // A pair is kept only when both user ids are present and non-empty. Otherwise the
                // whole entry is dropped.
                if (StringUtil.isEmptyOrNull(userid)) {
                    continue;
                }
                String loveid = object.optString("love_userid");
                if (StringUtil.isEmptyOrNull(loveid)) {
                    continue;
                }
                // optString returns "" for a missing key, so a gender can be empty but never null.
                String gender = object.optString("gender");
                String gender2 = object.optString("love_gender");
                MarryLoveResultInfo.UserInfo userA = new MarryLoveResultInfo.UserInfo();
                userA.userid = userid;
                userA.gender = gender;
                MarryLoveResultInfo.UserInfo userB = new MarryLoveResultInfo.UserInfo();
                userB.userid = loveid;
                userB.gender = gender2;
                MarryLoveResultInfo.LoverInfo loverInfo = new MarryLoveResultInfo.LoverInfo();
                loverInfo.userA = userA;
                loverInfo.userB = userB;
                list.add(loverInfo);
            }
        }
        info.lovers = list;
        if (activity != null) {
            activity.onMarryLoveResult(info);
        }
        // Both receivers can get the same info object when an activity is attached and the float
        // service is running.
        if (floatServiceRunning) {
            handleMarryResult(info);
        }
    }

    /**
     * Publishing goes through getSingleExecutor(), the same executor joinRtcRoom uses. A join
     * queued earlier is therefore submitted before this publish, and the calling thread is never
     * blocked.
     */
    public void startPublish() {
        getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OwtRtcEngine.getInstance().publish(new OWTPublishListener() {
                    @Override
                    public void onSuccess(OWTPublishListener.SuccessInfo successInfo) {
                        super.onSuccess(successInfo);
                        // The engine is marked published only on success. If publishing fails, the
                        // published flag is left as it was.
                        OwtRtcEngine.getInstance().setPublished(true);
                    }
                });
            }
        });
    }

    public void setTargetUserId(String userId) {
        targetUserId = userId;
    }

    /**
     * Returns null unless the float service is running, so callers must check for null.
     */
    public RoomMsgRL getRoomMsgView() {
        if (floatServiceRunning) {
            return roomMsgView;
        }
        return null;
    }

    /**
     * Stores the AgoraManager singleton in agoraEngine. Once it is set, onMusicSelected plays
     * through Agora instead of OWT, and setupStreamer depends on it being non-null.
     */
    public AgoraManager createAgoraClient(Context context) {
        agoraEngine = AgoraManager.getInstance(context);
        return agoraEngine;
    }

    /**
     * Mirrors onRoomPause: the activity resumes if attached, and publishing resumes only in float
     * mode.
     */
    public void onRoomResume() {
        if (activity != null) {
            activity.onRoomResume();
        }
        if (floatServiceRunning) {
            resumePublish();
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void sendLianmaiApplyTo(String roomnumber, String usernumber, String userid) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "micOpt");
                jo.put("action", "lianmai_apply");
                jo.put("usernumber", usernumber);
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    /**
     * Same rule as getRoomMsgView: null outside float mode.
     */
    public AudioUserViewController getAudioUserViewControl() {
        if (floatServiceRunning) {
            return audioUserViewControl;
        }
        return null;
    }

    /**
     * Requires createAgoraClient or getAgoraClient to have run first, since agoraEngine is
     * dereferenced here without a null check. Registers this service as the streamer's info and
     * error listener and as the Agora listener.
     */
    public void setupStreamer() {
        agoraEngine.getStreamer().setOnInfoListener(this);
        agoraEngine.getStreamer().setOnErrorListener(this);
        agoraEngine.setAgoraListener(this);
    }

    public void setStreamErrorListener(KSYStreamerJava.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void sendLianmaiApply() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "micOpt");
                jo.put("action", "lianmai_apply");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    /**
     * The field is read once into a local. A null list counts as not present.
     */
    public final boolean isInUserList(String userid) {
        ArrayList<String> list = userList;
        return list != null && list.contains(userid);
    }

    public void sendVideoStop() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "clientAction");
                jo.put("action", "video_stop");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void setStreamInfoListener(KSYStreamerJava.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void sendMicRoomApply(String from_usernumber, String from_nickname) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "microom_apply");
                jo.put("from_usernumber", from_usernumber);
                jo.put("from_nickname", from_nickname);
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void sendMicRoomApplyWithPos(String from_usernumber, String from_nickname, String pos) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "microom_apply");
                jo.put("from_usernumber", from_usernumber);
                jo.put("from_nickname", from_nickname);
                // pos is left out when it is null or empty.
                if (!StringUtil.isEmptyOrNull(pos)) {
                    jo.put("pos", pos);
                }
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public long getStartTime() {
        return lastActiveTime;
    }

    public boolean isLive() {
        return floatServiceRunning;
    }

    public void sendMarryReady() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "marry_ready");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void sendMicRoomApplyWithPosGender(String from_usernumber, String from_nickname, String pos, String gender) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "microom_apply");
                jo.put("from_usernumber", from_usernumber);
                jo.put("from_nickname", from_nickname);
                if (!StringUtil.isEmptyOrNull(pos)) {
                    jo.put("pos", pos);
                }
                // from_gender is sent only when non-empty. Compare sendMicRoomApplyWithGender,
                // which always puts it.
                if (!StringUtil.isEmptyOrNull(gender)) {
                    jo.put("from_gender", gender);
                }
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void sendTeamPkReady() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "team_pk_ready");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void sendMicRoomApplyWithGender(String from_usernumber, String from_nickname, String gender) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "microom_apply");
                jo.put("from_usernumber", from_usernumber);
                jo.put("from_nickname", from_nickname);
                // An empty gender is sent as "". A null gender drops the key.
                jo.put("from_gender", gender);
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    /**
     * False when extraId is null, and also when currentRoomId is null.
     */
    public boolean isCurrentRoom() {
        String roomNumber = this.extraId;
        return roomNumber != null && roomNumber.equals(currentRoomId);
    }

    public void sendPublicResult() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "public_result");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void setAudioControl(AudioUserViewController control) {
        audioControl = control;
    }

    public void sendLuandouPkInvite(String from, String to, String time) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "pk_tozhubo");
                jo.put("faqiren", from);
                jo.put("jieshouren", to);
                jo.put("time", time);
                jo.put("type", "luandou");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void joinTeamPkBlue(String pkid) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "team_pk_join_team");
                // The team id is left out when empty, so the frame then carries only the action
                // and the team.
                if (!StringUtil.isEmptyOrNull(pkid)) {
                    jo.put("team_pk_id", pkid);
                }
                jo.put("team", "blue");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    // activeCount 0 returns to the live room, otherwise to the voice call
    public void openRoomActivity(Context context) {
        if (activeCount == 0) {
            // With no room number stored, nothing is opened on this path.
            if (!StringUtil.isEmptyOrNull(extraId)) {
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", extraId);
                intent.putExtra("MODE2", mode);
                // This flag is required because the context passed in may be the service itself.
                // Starting an activity from a non-Activity context without NEW_TASK throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WatchLiveActivity.start(context, intent);
            }
        } else {
            // This path launches even when extraId is null or empty. In that case ROOMNUMBER is
            // sent as null.
            Intent intent = new Intent();
            intent.putExtra("USERID", guardTip);
            intent.putExtra("USERINFO", currentUser);
            intent.putExtra("TICKETID", chatRoomId);
            intent.putExtra("ROOMNUMBER", extraId);
            intent.putExtra("MODE", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VoiceCallActivity.start(context, intent);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void sendEmceeApply() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "emcee_apply");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    /**
     * roomInfo is stored before the task is queued, and the task reads the field when it runs. If
     * this is called again before the earlier join runs, that join uses the newer room and user
     * number.
     */
    public void joinRtcRoom(RoomInfo infoRoom) {
        roomInfo = infoRoom;
        // init and the server URL are set on the calling thread before the join is queued, so
        // joinRoom always sees the configured URL.
        OwtRtcEngine.getInstance().init(getApplicationContext());
        OwtRtcEngine.getInstance().setServerUrl(ApiUrls.rtcUrl);
        getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OwtRtcEngine.getInstance().joinRoom(roomInfo.rtcroom, roomInfo.usernumber, null);
            }
        });
    }

    /**
     * A null item clears musicPlayItem but leaves musicIndex unchanged. musicIndex follows the
     * event only when a track is actually selected.
     */
    public void onMusicSelected(MusicLocalSelectData event) {
        MusicPlayItem item = event.item;
        musicPlayItem = item;
        if (item != null) {
            String file = item.file;
            AgoraManager agora = this.agoraEngine;
            // The engine is chosen by whether an Agora client has been created, not by the room
            // mode.
            if (agora == null) {
                OwtRtcEngine.getInstance().playMusic(file);
            } else {
                agora.playMusic(file);
            }
            musicIndex = event.index;
        }
    }

    /**
     * Only the anchor sends this. Every other caller returns before the socket is checked.
     */
    public void sendRedPackageEnd(boolean isAnchor) {
        if (!isAnchor) {
            return;
        }
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                // The same value is sent under both "action" and "action2".
                jo.put("action", "redpackage_end");
                jo.put("action2", "redpackage_end");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void sendPk3Invite(String from, String to, String time) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "pk3_tozhubo");
                jo.put("faqiren", from);
                jo.put("three", to);
                jo.put("time", time);
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    /**
     * Builds a RoomInfo carrying only the room and user number. Only those two fields are read by
     * the join task.
     */
    public void joinRoom(String room, String user) {
        RoomInfo info = new RoomInfo();
        info.rtcroom = room;
        info.usernumber = user;
        joinRtcRoom(info);
    }

    public void sendAcceptAddTime(String pkid) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "accept_addtime");
                // pkid is put unconditionally. Unlike the team-join methods, an empty id is still
                // sent as "".
                jo.put("team_pk_id", pkid);
                jo.put("result", "0");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    /**
     * Reads the field once. It is a no-op when no float viewer is set.
     */
    public void showAudioViewer() {
        AudioFloatCallback viewer = audioViewer;
        if (viewer == null) {
            return;
        }
        viewer.show();
    }

    public void sendPkInvite(String from, String to, String time) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "pk_tozhubo");
                jo.put("faqiren", from);
                jo.put("jieshouren", to);
                jo.put("time", time);
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void joinTeamPkRed(String pkid) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "team_pk_join_team");
                if (!StringUtil.isEmptyOrNull(pkid)) {
                    jo.put("team_pk_id", pkid);
                }
                jo.put("team", "red");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void sendMicRoomAgree(String from_userid) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "microom_agree");
                jo.put("from_userid", from_userid);
                jo.put("status", "0");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void sendSameCityPkInvite(String from, String to, String time) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "pk_tozhubo");
                jo.put("faqiren", from);
                jo.put("jieshouren", to);
                jo.put("time", time);
                jo.put("samecity", "1");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void setCateId(String cateId) {
        this.alternateNumber = cateId;
    }

    public void sendLuandouPkRefuse(String from, String to, String time) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "pk_refuse");
                jo.put("faqiren", from);
                jo.put("jieshouren", to);
                jo.put("time", time);
                jo.put("type", "luandou");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void sendLianmaiAnnounce(String roomnumber) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "micOpt");
                jo.put("action", "lianmai_ann");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void sendWanFromUser(String wanNumber) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "wan_fromuser");
                jo.put("id", wanNumber);
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    public void kickOut(String roomnumber, String userid) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "kickOut");
                jo.put("userid", userid);
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }
}
