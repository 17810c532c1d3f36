package com.bratetix.commonapp.module.room.controller;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.extra.audio.ChangeRoomSettingData;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionCallback;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionManager;
import com.bratetix.commonapp.module.room.roomconnection.event.SocketStatusData;
import com.bratetix.commonapp.module.room.viewer.audio.AudioFloatCallback;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomFloatService;
import com.bratetix.commonapp.module.room.viewer.audio.FloatWindowHelper;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.RoomSettingInfo;
import com.bratetix.websocket.client.WebSocketClient;
import com.bratetix.websocket.handshake.HandshakeData;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.util.DateUtil;
import lib.util.StringUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that owns the room websocket, builds outgoing room actions as JSON and routes incoming
 * room events to the current RoomActivity, floating window or audio user views.
 */
public class RoomService extends Service implements RoomConnectionCallback, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener {

    public static boolean enabled = true;
    private static RoomService instance;
    private static final String TAG = "RoomService";
    /**
     * Used as both the initial delay and the period of the connection checker, so the first check
     * runs 5000 ms after the first doConnect.
     */
    private static final long CHECK_INTERVAL = 5000L;
    private static final String UPU = "UPU";
    private static final String LIANMAI_USER = "lianmai_user";
    private static final String sfmTag = "SFM";
    public MusicPlayItem musicPlayItem;

    protected Application application;
    protected RoomActivity activity;
    private ScheduledExecutorService scheduler;
    private WebSocketClient client;
    private String address;
    private String chatRoomId;
    private String ownerRoomNumber;
    private String roomNumber;
    private SocketStatusData socketStatusData;
    private boolean closing = false;
    private boolean reconnecting = false;
    private boolean handleCloseByReason = false;
    private String lastConnectTime;
    private String openTime;
    private String closeTime;
    private AudioFloatCallback audioViewer;
    private String imagePath;
    private String displayName;
    private boolean floatServiceRunning = false;
    private Context appContext;
    private AgoraManager agoraManager;

    private AudioUserViewController audioUserViewControl;
    private String onlineNumber;
    private String alternateNumber;


    /**
     * Returns capture group 1 of every match in order, or an empty list when nothing matches. regx
     * must contain at least one capturing group, otherwise group(1) throws
     * IndexOutOfBoundsException on the first match.
     */
    public List<String> findGroups(String string, String regx) {
        List<String> list = new ArrayList<>();
        Pattern pa = Pattern.compile(regx);
        Matcher ma = pa.matcher(string);
        while (ma.find()) {
            list.add(ma.group(1));
        }
        return list;
    }

    /**
     * Like every send method here, the message is dropped without notice when there is no client
     * or it is not open, so callers get no sign of failure.
     */
    public void sendSwitchChat(String roomnumber, String userid) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "switchChat");
                j.put("userid", userid);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Falls back to the Service's own application when the field was never assigned.
     */
    public Application getApp() {
        if (application == null) {
            return getApplication();
        }
        return application;
    }

    public RoomConnectionManager getRoomConnection() {
        return obtainRoomConnection();
    }

    /**
     * Safe to call repeatedly: the first call creates the scheduler and the client, and later
     * calls reuse the client through reconnect() and mark the attempt as a reconnect.
     */
    @Override
    public void doConnect() {
        lastConnectTime = DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        // The scheduler is created only once, so the checker is never scheduled twice however
        // often doConnect runs.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(obtainRoomConnection(), CHECK_INTERVAL, CHECK_INTERVAL, TimeUnit.MILLISECONDS);
        }
        Log.d(TAG, address);
        // Cleared before connecting so that callbacks from this attempt are handled instead of
        // being treated as a deliberate close.
        closing = false;
        if (client == null) {
            try {
                // A malformed address is swallowed and leaves client null, so the next doConnect
                // builds a new client from the address again.
                URI uri = new URI(address);
                client = new WebSocketClient(uri, getWebSocketDraft()) {
                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        // Cleared on every close so that a later onOpen reports a reconnect only
                        // for an attempt started after this close.
                        RoomService.this.reconnecting = false;
                        Log.d(TAG, "onClose--->{" + code + "|" + remote + "|" + reason);
                        // A close that was asked for (closing set) skips all bookkeeping below and
                        // never triggers a reconnect.
                        if (!RoomService.this.closing) {
                            RoomService.this.onSocketDisconnected();
                            long currentMS = DateUtil.getCurrentMS();
                            RoomService.this.closeTime = DateUtil.formatDate(currentMS, "yyyy-MM-dd HH:mm:ss");
                            RoomService.this.obtainRoomConnection().setLastActiveTime(currentMS);
                            RoomService.this.obtainRoomConnection().setConnected(false);
                            // Either the close reason decides what happens next, or the connection
                            // is only flagged and the periodic checker reconnects.
                            if (RoomService.this.handleCloseByReason) {
                                RoomService.this.handleSocketClose(code, reason, remote);
                            } else {
                                // let the connection checker reconnect on its next run
                                RoomService.this.obtainRoomConnection().setDisconnectTime(currentMS);
                                RoomService.this.obtainRoomConnection().setNeedReconnect(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        // Only logs; no connection state changes here.
                        Log.d(TAG, "onError");
                    }

                    @Override
                    public void onMessage(String message) {
                        // Every incoming message refreshes the last active time before it is
                        // handled.
                        RoomService.this.obtainRoomConnection().setLastActiveTime(DateUtil.getCurrentMS());
                        RoomService.this.handleMessage(message);
                    }

                    @Override
                    public void onOpen(HandshakeData handshakedata) {
                        Log.d(TAG, "onOpen->{");
                        // closing may be set while the handshake is still running; the socket is
                        // shut at once and the room is not joined.
                        if (RoomService.this.closing) {
                            RoomService.this.closeConnection();
                            return;
                        }
                        long currentMS = DateUtil.getCurrentMS();
                        RoomService.this.openTime = DateUtil.formatDate(currentMS, "yyyy-MM-dd HH:mm:ss");
                        // Connection state is updated before onSocketOpened and joinRoom, so code
                        // they call sees a live connection with no pending reconnect.
                        RoomService.this.obtainRoomConnection().setNeedReconnect(false);
                        RoomService.this.obtainRoomConnection().setLastActiveTime(currentMS);
                        RoomService.this.obtainRoomConnection().setConnected(true);
                        RoomService.this.onSocketOpened();
                        RoomService.this.joinRoom();
                        // The activity is told about a reconnect only when this open came from
                        // client.reconnect(), not from the first connect.
                        if (RoomService.this.reconnecting) {
                            RoomActivity roomActivity = RoomService.this.activity;
                            if (roomActivity != null) {
                                roomActivity.onSocketReconnect(true);
                            }
                        }
                    }
                };
                client.connect();
            } catch (URISyntaxException e) {
            }
        } else {
            Log.d(TAG, "onReconnect--->{");
            reconnecting = true;
            client.reconnect();
        }
    }

    public void setLittleMonk(AudioFloatCallback callLittleMonk) {
        this.audioViewer = callLittleMonk;
    }

    public void hideLittleMonk() {
        if (audioViewer == null) {
            return;
        }
        audioViewer.hide();
    }

    public void startFloatService(Context context) {
        this.appContext = context;
        // imagePath and displayName are passed as extras. The context is kept so stopFloatService
        // can stop the same service.
        floatServiceRunning = true;
        Intent i = new Intent(appContext, AudioRoomFloatService.class);
        i.putExtra("PICPATH", imagePath);
        i.putExtra("NAME", displayName);
        appContext.startService(i);
    }

    public void stopFloatService() {
        // The flag is cleared before refreshFloatState so the refresh sees the window as stopped.
        floatServiceRunning = false;
        refreshFloatState();
        // Without a stored context, such as when startFloatService was never called, only the flag
        // is cleared and nothing is stopped or saved.
        if (appContext != null) {
            Intent i = new Intent(appContext, AudioRoomFloatService.class);
            appContext.stopService(i);
            FloatWindowHelper.saveLayoutPosition(appContext);
        }
        appContext = null;
    }

    public void handleRoomAdv(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<RoomAdv>>() {
            }.getType();
            // img_list holds the advert array as a JSON string. A missing key gives an empty
            // string, which Gson turns into null; that becomes an empty list, so the activity is
            // still refreshed. Malformed JSON throws, is logged, and leaves the activity
            // untouched.
            ArrayList<RoomAdv> list = gson.fromJson(jsonObject.optString("img_list"), type);
            if (list == null) {
                list = new ArrayList<>();
            }
            activity.showRoomAdvs(list);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public void handleAvatarRb(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        // optString gives an empty string when avatar_rb is missing, and that empty value is still
        // passed on.
        String avatar = jsonObject.optString("avatar_rb");
        activity.onAvatarRbChanged(avatar);
    }

    public void handleRoomImage(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String img = jsonObject.optString("img");
        activity.onRoomImageChanged(img);
    }

    public void handleRoomSettingChange(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String title = jsonObject.optString("title");
        String intro = jsonObject.optString("intro");
        String pwdstatus = jsonObject.optString("pwdstatus");
        RoomSettingInfo info = new RoomSettingInfo();
        info.showtitle = title;
        info.roomprofile = intro;
        // -1 means the password was removed (pwdnew null), 0 means unchanged, 1 means changed to
        // pwdnew. Any other value, including a missing key, leaves both fields at
        // RoomSettingInfo's defaults.
        if ("-1".equals(pwdstatus)) {
            info.pwdchanged = true;
            info.pwdnew = null;
        } else if ("0".equals(pwdstatus)) {
            info.pwdchanged = false;
        } else if ("1".equals(pwdstatus)) {
            info.pwdchanged = true;
            info.pwdnew = jsonObject.optString("pwdnew");
        }
        activity.onRoomSettingChanged(info);
    }

    public void handleIdMessage(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String id = jsonObject.optString("id");
        activity.onIdMessage(id);
    }

    public void handleMarryChoose(JSONObject jsonObject) {
        String micNo = jsonObject.optString("choose_mic_no");
        // A missing choose_mic_no reads as an empty string and ends here.
        if (StringUtil.isEmptyOrNull(micNo)) {
            return;
        }
        MarryLoverInfo info = new MarryLoverInfo();
        try {
            // A non-numeric value, or any exception from toMicIndex, drops the event without
            // notifying anyone.
            info.mic_no = toMicIndex(Integer.valueOf(micNo));
        } catch (Exception e) {
            return;
        }
        // The activity and the floating window are notified independently, so either or both may
        // receive the choice.
        if (activity != null) {
            activity.onMarryLoverChosen(info);
        }
        if (floatServiceRunning) {
            onFloatMarryLoverChosen(info);
        }
    }

    public void onMarryEnd(MarryEndInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.onMarryEnd(info);
        }
    }

    public void onMarryLoveResult(MarryLoveResultInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.onMarryLoveResult(info);
        }
    }

    public void sendLianmaiAnnounce(String roomnumber, String usernumber) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "micOpt");
                j.put("action", "lianmai_ann");
                j.put("usernumber", usernumber);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendPkRefuse2(String faqiren, String jieshouren, String time) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "pk_refuse");
                j.put("faqiren", faqiren);
                j.put("jieshouren", jieshouren);
                j.put("time", time);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendPk3Refuse(String faqiren, String jieshouren, String time) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "pk3_refuse");
                j.put("faqiren", faqiren);
                j.put("jieshouren", jieshouren);
                j.put("time", time);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendMallPkInvite(String faqiren, String jieshouren, String time) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "pk_tozhubo");
                j.put("faqiren", faqiren);
                j.put("jieshouren", jieshouren);
                j.put("time", time);
                j.put("mall_pk", "1");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendMallPkRefuse(String faqiren, String jieshouren, String time) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "pk_refuse");
                j.put("faqiren", faqiren);
                j.put("jieshouren", jieshouren);
                j.put("time", time);
                j.put("mall_pk", "1");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendClearPosPoint(int pos) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "clearpospoint");
                // pos goes out as a string, e.g. 3 becomes "3".
                j.put("pos", String.valueOf(pos));
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }


    public void sendTeamPkStart(String time, String roomnumber) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "team_pk_start");
                j.put("time_length", time);
                j.put("roomnumber", roomnumber);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendStartMarry() {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "start_marry");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendEndMessage() {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "sendMessage");
                j.put("msg", "END");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendChangeVideoStatus(String roomnumber, String cover) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "change_video_status");
                j.put("roomnumber", roomnumber);
                j.put("coverpath", cover);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendChangeRoomTitle(ChangeRoomSettingData data) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "change_room_title");
                j.put("title", data.showtitle);
                j.put("intro", data.roomprofile);
                // With org.json, putting a null value removes the key, so null fields in data are
                // left out of the message instead of being sent as null.
                j.put("pwdstatus", data.pwdstatus);
                j.put("showercateid", data.cateid);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }

        // The type change is a separate message sent after the title message. It is attempted
        // whether or not the first one went out, and it has its own open check.
        if (data.roomtypechanged) {
            sendChangeRoomType(data.roomtype);
        }
    }

    public void sendMicroomLock(String pos) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_lock");
                j.put("pos", pos);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Shares the microom_mute action with sendMicroomMute; only the mute value differs, "0" here
     * and "1" there.
     */
    public void sendMicroomUnmute(String pos) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_mute");
                j.put("pos", pos);
                j.put("mute", "0");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendMicroomVoice(String currentOptUserId, String pos) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_uservoice");
                j.put("from_usernumber", currentOptUserId);
                j.put("pos", pos);
                j.put("voice", "1");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendMicroomRemoveWait(String currentOptUserId) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_remove_wait");
                j.put("userid", currentOptUserId);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendMicroomMove(String mic_no) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_move");
                j.put("pos", mic_no);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendMicroomMute(String pos) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_mute");
                j.put("pos", pos);
                j.put("mute", "1");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendChangeRoomType(String type) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "change_room_type");
                j.put("type", type);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendVideoStart() {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "clientAction");
                j.put("action", "video_start");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendRedPacketGrab(String time, String pkID, boolean shared) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "hongbao");
                j.put("action", "qiang");
                j.put("par1", pkID);
                // par2 carries "share" only for a shared grab. par2 to par4 are always present in
                // the message, even when empty.
                if (shared) {
                    j.put("par2", "share");
                } else {
                    j.put("par2", "");
                }
                j.put("par3", "");
                j.put("par4", "");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendLianmaiKick(int mic_no) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "micOpt");
                j.put("action", "lianmai_kick");
                // Unlike most fields here, this value goes out as a JSON number, not a string.
                j.put("usernumber", mic_no);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendStartSecretChat() {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "start_secret_chat");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }


    public void sendWanFromShow(String id, String userid, String title, String money) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "wan_fromshow");
                j.put("id", id);
                j.put("userid", userid);
                j.put("title", title);
                j.put("money", money);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendSystemMessage(String msg) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "sendMessage");
                // The text is prefixed, e.g. "hello" is sent as "GLBSYS,|hello".
                j.put("msg", "GLBSYS," + "|" + msg);
            } catch (JSONException e) {
            }
            String sendmsg = j.toString();
            client.send(sendmsg);
            Log.d(TAG, "send_msg: ->" + sendmsg);
        }
    }

    public void sendSetAdmin(String roomnumber, String targetUserID) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "setadmin");
                j.put("action", "setadmin");
                j.put("currentOptUid", targetUserID);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendMarryChoose(String targetUserID) {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "marry_choose");
                j.put("userid", targetUserID);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendBeginPayMode() {
        if (client != null && client.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "begin_pay_mode");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            client.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Returns the chatRoomId field.
     */
    public String getStreamUrl() {
        return this.chatRoomId;
    }

}
