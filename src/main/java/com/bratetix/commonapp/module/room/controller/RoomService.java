package com.bratetix.commonapp.module.room.controller;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.chat.send.ChatMessageManager;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.PlayListChangeData;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionCallback;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionManager;
import com.bratetix.commonapp.module.room.roomconnection.event.SocketStatusData;
import com.bratetix.commonapp.module.room.viewer.audio.AudioFloatCallback;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.redpack.RedPackUpdateData;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.GenericLiveInfo;
import com.bratetix.live.entity.MicApplyInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.OTOTimeTipInfo;
import com.bratetix.live.entity.OTOVideoStatusInfo;
import com.bratetix.live.entity.PKApplyInfo;
import com.bratetix.live.entity.PKEndInfo;
import com.bratetix.live.entity.PKStartInfo;
import com.bratetix.live.entity.PKValueInfo;
import com.bratetix.live.entity.PkOverInfo;
import com.bratetix.live.entity.PrivateMsg;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.ShowPaySuccessInfo;
import com.bratetix.live.entity.WanApplyInfo;
import com.bratetix.rtcowt.OwtRtcEngine;
import com.bratetix.websocket.drafts.WebSocketDraft;
import com.bratetix.websocket.m.WebSocketClient;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives room socket, streamer and Agora callbacks and routes each parsed message to the bound
 * RoomActivity. When floatServiceRunning is set, some messages also go to the float views. Most
 * handlers do nothing when no activity is bound.
 */
public class RoomService extends Service implements RoomConnectionCallback, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener {

    private static final String TAG = "RoomService";
    private static final String TAG_RTMP = "RTMP_TAG";

    private static RoomService instance;
    private static final String LUANDOU_PK_TYPE = "luandou";
    public static boolean enabled = true;

    private RoomConnectionManager roomConnection;
    protected RoomActivity activity;

    private WebSocketDraft draft;
    private SocketStatusData socketStatus;
    private WebSocketClient socketClient;
    protected Application application;
    private UserCache userCache;
    private ExecutorService executor;
    private Context appContext;
    protected ArrayList<String> userList;
    private ChatMessageManager chatAdapter;
    private ArrayList<SpeakUser> speakUsers;
    private String extraId;
    private JSONObject pendingJson;
    private JSONObject micInfoJson;
    private int connectState;

    private ScheduledExecutorService scheduler;
    private static final long RECONNECT_INTERVAL_MS = 5000L;
    private long lastActiveTime;
    private boolean isClosed = false;
    private boolean isStarted = false;
    private String address;
    private String userId;

    private String userNumber;
    private String currentUserNumber;

    private String ownerRoomNumber;
    private String nick;

    private String token;


    private String chatRoomId;
    private String onlineNumber;

    private static final String CMD_UPU = "UPU";
    private static final String CMD_UAA = "UAA";
    private static final String CMD_HBF = "HBF";

    private static final String CMD_HBQ = "HBQ";
    private static final String CMD_VIDEO_STOP = "video_stop";
    private static final String CMD_VIDEO_START = "video_start";

    private static final String CMD_LIANMAI_MESSAGE = "lianmai_message";
    private static final String CMD_LIANMAI_SUCCESS = "lianmai_success";
    private static final String CMD_LIANMAI_USER = "lianmai_user";
    private static final String CMD_SET_ADMIN_ADD = "setadminadd";
    private static final String CMD_SET_ADMIN_DEL = "setadmindel";

    private static final String CMD_GET_TOP_ALL = "gettopall";
    private static final String CMD_ULT = "ULT";
    private static final String CMD_SGG = "SGG";


    private static final String sfmTag = "SFM";
    private static final String CMD_END = "END";
    private static final String CMD_SYS = "SYS";
    private static final String CMD_SYS2 = "SYS2";
    private static final String CMD_GLBSYS = "GLBSYS";
    private static final String CMD_SAN = "SAN";
    private static final String CMD_SKK = "SKK";

    public static final String EXCEPTION_MARK = "exception";
    private String lastConnectTime;
    private String chatSource;

    private String currentRoomId;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ON = 1;
    private int mode = MODE_DEFAULT;
    private AgoraManager agoraEngine;
    private OwtRtcEngine owtRtcEngine;
    private boolean anchorMode = false;


    private AudioUserViewController audioControl;

    /**
     * voice "1" means true. Any other value, including empty, means false.
     */
    private void handleMute(String mode, String voice) {
        if (activity != null) {
            activity.onMute(mode, "1".equals(voice));
        }
        if (floatServiceRunning) {
            showMute(mode, "1".equals(voice));
        }
    }


    private boolean autoRetry = false;

    private String imagePath;

    private String displayName;

    private String extraTag;

    private String coverTag;

    private boolean floatServiceRunning = false;

    private boolean connected = false;

    private KSYStreamerJava.OnErrorListener errorListener;
    private KSYStreamerJava.OnInfoListener infoListener;

    private RoomInfo roomInfo;
    private User currentUser;

    private AudioUserViewController audioUserViewControl;
    private RoomMsgRL roomMsgView;
    public String currentRoomId2;
    public boolean isMusiController = false;
    private String WanderfulSynyTime;
    public MusicPlayItem musicPlayItem;
    private boolean closing = false;

    private PlayListChangeData playListChange;
    private String coverRoom;
    private int skkGiftCount = 0;

    private String guardTip;

    public int playIndex = -1;
    public String publicNum;

    private AudioFloatCallback audioFloatCallback;


    /**
     * 计算等级时间
     *
     * @param sertime  服务器时间
     * @param leveli   等级
     * @param levtime  到达该等级的时间
     */
    private int[] computeLevelTime(long sertime,int leveli,long levtime){
        // Example: sertime 1000, leveli 3, levtime 900 gives an offset of (3-1)*30 = 60, so the
        // span is 1000 - 840 = 160. Index 1 is 160 % 30 = 10 and index 0 is (160 / 30) % 3 + 1 =
        // 3, so the result is [3, 10]. Index 0 cycles through 1..leveli and index 1 stays in 0..29
        // only while that span is not negative.
        int[] backBean = new int[2];
        if (leveli<=0){
            //等级不大于0，返回
            backBean[0] = 0;
            backBean[1] = 0;
            return backBean;
        }
        // Both times are narrowed to int before the subtraction, so the example above holds only
        // for values that fit in an int.
        int sertimei = (int) sertime;
        int levertimeii = sertimei - (int)(levtime - (long)((leveli-1)*30));
        int lvtt =  levertimeii % 30;
        int leverii = ((levertimeii /30)%leveli) + 1;
        backBean[0] = leverii;
        backBean[1] = lvtt;
        return backBean;
    }

    private void handleSanMessage(String serverTime, CostumFlyMsgExtra costumFlyMsgExtra, String view_pop) {
        if (activity == null) {
            return;
        }
        // Only strings that begin with "SAN" are handled; anything else is ignored without a
        // callback.
        if (serverTime.indexOf(CMD_SAN) == 0) {
            // The separator is the literal two characters ",|" (the pipe is escaped for the
            // regex). Fields 0 to 6 must be present or indexing throws, and field 4 is never read.
            String[] srr = serverTime.split(",\\|");
            SANInfo sanInfo = new SANInfo();
            // Field 0 carries the "SAN" prefix followed by the room number, so the prefix is
            // removed.
            sanInfo.setRoomnumber(srr[0].replace(CMD_SAN, ""));
            sanInfo.setMsg(filterText(srr[1]));
            sanInfo.setFromname(srr[2]);
            sanInfo.setFromid(srr[3]);
            sanInfo.setFromyue(srr[5]);
            sanInfo.setTopoint(srr[6]);

            // Fields 7 and 8 are optional. When they are absent, the EXCEPTION_MARK text is stored
            // instead of failing the whole message.
            try {
                sanInfo.setToyue(srr[7]);
            } catch (Exception e) {
                sanInfo.setToyue(EXCEPTION_MARK);
            }
            try {
                sanInfo.setRoomUsersPoint(srr[8]);
            } catch (Exception e) {
                sanInfo.setRoomUsersPoint(EXCEPTION_MARK);
            }

            // This changes the caller's extra object: an empty skip room falls back to the room
            // the message came from. costumFlyMsgExtra must not be null.
            if (StringUtil.isEmptyOrNull(costumFlyMsgExtra.getSkiproomnumber())) {
                costumFlyMsgExtra.setSkiproomnumber(sanInfo.getRoomnumber());
            }

            sanInfo.setExtra(costumFlyMsgExtra);
            sanInfo.setState(view_pop);
            activity.onSan(sanInfo);
        }
    }

    /**
     * Created on first use. The single thread runs submitted tasks one at a time, in the order
     * they were submitted.
     */
    private ExecutorService getSingleExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    private void notifyMicApply(String from_number, String from_name, String from_userid) {
        if (activity == null) {
            return;
        }
        MicApplyInfo mi = new MicApplyInfo();
        mi.usernumber = from_number;
        mi.username = from_name;
        mi.from_userid = from_userid;
        activity.onMicApply(mi);
    }

    private ArrayList<RoomTopUser> parseTopUsers(JSONArray array) {
        // Returns null rather than an empty list for a missing or empty array, so callers can
        // receive null user lists.
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<RoomTopUser> list = new ArrayList<>();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            // An entry that is not a JSON object is skipped, and the rest of the list is still
            // parsed.
            try {
                JSONObject o = array.getJSONObject(i);
                RoomTopUser info = new RoomTopUser();
                info.userid = o.optString("userid");
                info.guard = o.optString("guard");
                info.guizhu = o.optString("guizhu");
                info.top3 = o.optString("top3");
                list.add(info);

            } catch (JSONException e) {
                //ignore
            }
        }

        return list;
    }

    /**
     * Returns null until an instance has been stored.
     */
    @Nullable
    public static RoomService getInstance() {
        return instance;
    }

    private void notifyPosChanged(String to) {
        if (activity == null) {
            return;
        }
        activity.onPosition(to);
    }


    private void handlePublicMsg(JSONObject obj) {
        // chatuserinfo is dash-separated: index 0 is the id, 1 the name, 2 the level, and 7 the
        // anchor level. Fewer than three parts makes the indexing below throw.
        String fromId_name = obj.optString("chatuserinfo");//编号-发送者名字-等级...
        String toId_name = obj.optString("to");//接收者
        String msg = obj.optString("msg");
        obj.optString("fonts");

        String uimg = obj.optString("uimg");
        String uimgh = obj.optString("uimgh");
        String chat_bg_color = obj.optString("chat_bg_color");
        String usercate = obj.optString("usercate");
        String state = obj.optString("state");
        String guizhu = obj.optString("guizhu");

        String fromId;
        String fromName;
        String fromLevel;
        String fromLevelAnchor;


        String[] narr = fromId_name.split("-");

        PublicMsg publicMsg;

        publicMsg = new PublicMsg();
        // "ALL" is kept as is. Other targets are read as "id-name" and only the name is kept. When
        // there is no dash, the whole string is used.
        if ("ALL".equals(toId_name)) {
            publicMsg.setToname(toId_name);
        } else {
            try {
                publicMsg.setToname(toId_name.split("-")[1]);
            } catch (Exception e) {
                publicMsg.setToname(toId_name);
            }
        }
        publicMsg.chat_bg_color = chat_bg_color;
        publicMsg.setContent(filterText(msg));
        fromId = narr[0];
        fromName = narr[1];
        fromLevel = narr[2];
        publicMsg.setFromid(fromId);
        publicMsg.setFromname(fromName);
        publicMsg.setFromlevel(fromLevel);
        // The anchor level is optional. When index 7 is missing the field is left unset instead of
        // dropping the message.
        try {
            fromLevelAnchor = narr[7];
            publicMsg.setFromlevelanchor(fromLevelAnchor);
        } catch (Exception e) {

        }

        publicMsg.setImg(uimg);
        publicMsg.setImgh(uimgh);
        publicMsg.setUsercate(usercate);
        publicMsg.setState(state);
        publicMsg.setGuizhu(guizhu);
        // The admin flag is true only when the sender's id is in the local user list.
        publicMsg.isadmin = isInUserList(publicMsg.getFromid());
        // The activity and the float view are notified independently, so either one, both or
        // neither may receive the message.
        if (activity != null) {
            activity.onPublicMsg(publicMsg);
        }
        if (floatServiceRunning) {
            showPublicMsg(publicMsg);
        }
    }

    private void sendPing() {
        if (socketClient == null) {
            return;
        }
        // A ping is sent only while the socket is open. It is the small JSON object
        // {"action2":"ping"}.
        if (socketClient.isOpen()) {
            JSONObject json = new JSONObject();

            try {

                json.put("action2", "ping");

            } catch (JSONException e) {
            }
            String pingStr = json.toString();
            socketClient.send(pingStr);
            Log.d(TAG, "send_msg: " + "->" + pingStr);
        }
    }


    private void handleMicStatus(JSONObject obj) {
        String users = obj.optString("info");
        String wait = obj.optString("wait");
        String status = obj.optString("status");
        String waitspos = obj.optString("waitpos");
        // The raw object is stored before parsing, so it is kept even when the Gson conversion
        // below fails.
        micInfoJson = obj;
        MicStatusInfo ms = new MicStatusInfo();
        // Any parse failure skips both notifications without logging.
        try {
            Gson gson = new Gson();
            Type mUserType = new TypeToken<ArrayList<MicStatusInfo.User>>() {
            }.getType();
            ms.users = gson.fromJson(users, mUserType);
            ms.waitusers = gson.fromJson(wait, mUserType);
            Type mStatusType = new TypeToken<ArrayList<String>>() {
            }.getType();
            ms.status = gson.fromJson(status, mStatusType);
            // waitpos is parsed only when it is present. Otherwise ms.waitspos keeps its default
            // value.
            if (!StringUtil.isEmptyOrNull(waitspos)) {
                Type mWaitPosListType = new TypeToken<HashMap<String, ArrayList<MicStatusInfo.User>>>() {
                }.getType();
                ms.waitspos = gson.fromJson(waitspos, mWaitPosListType);
            }
            if (activity != null) {
                activity.onMicStatus(ms);
            }
            if (floatServiceRunning) {
                showMicStatus(ms);
            }
        } catch (Exception e) {

        }

    }

    private void handlePkApply(JSONObject obj) {
        if (activity == null) {
            return;
        }
        PKApplyInfo pki = new PKApplyInfo();
        pki.from = obj.optString("faqiren");
        pki.to = obj.optString("jieshouren");
        pki.time = obj.optString("time");
        pki.from_nickname = obj.optString("faqiren_nickname");
        pki.to_nickname = obj.optString("jieshouren_nickname");
        String pk_type = obj.optString("pk_type");
        String mall_pk = obj.optString("mall_pk");

        // The "luandou" type maps to 1 and wins over mall_pk. mall_pk "1" maps to 2, and
        // everything else maps to 0. optString returns "" for a missing key, so mall_pk is never
        // null here.
        if (LUANDOU_PK_TYPE.equals(pk_type)) {
            pki.pk_type = 1;
        } else if (mall_pk.equals("1")) {
            pki.pk_type = 2;
        } else {
            pki.pk_type = 0;
        }

        activity.onPkApply(pki);
    }

    /**
     * When both controllers exist, audioControl takes precedence. The method returns false when
     * neither exists.
     */
    private boolean isUserViewActive() {
        if (audioControl != null) {
            return audioControl.isMuted();
        }
        if (audioUserViewControl != null) {
            return audioUserViewControl.isMuted();
        }
        return false;
    }

    private void notifyMicOff(String from_location) {
        if (activity == null) {
            return;
        }
        activity.onMicPosition(from_location);
    }

    private void handlePkEnd(JSONObject obj, boolean isPC) {
        if (activity == null) {
            return;
        }
        PKEndInfo pki = new PKEndInfo();
        pki.from = obj.optString("faqiren");
        pki.to = obj.optString("jieshouren");

        pki.fromvalue = obj.optString("faqiren_value");
        pki.tovalue = obj.optString("jieshouren_value");

        pki.time = obj.optString("time");
        pki.winner = obj.optString("win_usernumber");
        pki.from_nickname = obj.optString("faqiren_nickname");
        pki.from_userid = obj.optString("faqiren_userid");
        pki.to_nickname = obj.optString("jieshouren_nickname");
        pki.to_userid = obj.optString("jieshouren_userid");
        String from_level_image = obj.optString("faqiren_level_image");
        String to_level_image = obj.optString("jieshouren_level_image");

        // A missing array yields null here, and parseTopUsers then returns null for that side.
        JSONArray from_usersA = obj.optJSONArray("faqiren_topuserarr");
        JSONArray to_usersA = obj.optJSONArray("jieshouren_topuserarr");

        pki.usersfrom = parseTopUsers(from_usersA);
        pki.usersto = parseTopUsers(to_usersA);

        pki.from_level_image = from_level_image;
        pki.to_level_image = to_level_image;
        pki.isPC = isPC;

        activity.onPkEnd(pki);
    }

    private void handleDataList(JSONObject obj) {
        JSONArray ja = obj.optJSONArray("data");
        GenericLiveInfo g = new GenericLiveInfo();
        try {
            ArrayList<String> list = new ArrayList<>();
            // When "data" is missing, ja is null and the exception below is swallowed, so nothing
            // is delivered.
            int count = ja.length();
            for (int i = 0; i < count; i++) {
                list.add(ja.optString(i));
            }
            g.list = list;
            if (activity != null) {
                activity.onLiveInfo(g);
            }
            if (floatServiceRunning) {
                showLiveInfo(g);
            }
        } catch (Exception e) {

        }
    }

    @Deprecated
    private void handleLegacyPkEnd(JSONObject obj) {
        // The legacy entry point always marks the message as coming from PC.
        handlePkEnd(obj, true);
    }

    private void notifyVoiceStatus(String from_location, String usernumber, String status) {
        if (activity == null) {
            return;
        }
        activity.onVoiceChanged(from_location, usernumber, "1".equals(status));
    }

    private void handlePkOver() {
        if (activity == null) {
            return;
        }

        PkOverInfo pkio = new PkOverInfo();
        activity.onPkOver(pkio);
    }



    private void handlePkStart(JSONObject obj, boolean isPC) {
        if (activity == null) {
            return;
        }
        String from = obj.optString("faqiren");
        String to = obj.optString("jieshouren");
        String time = obj.optString("time");
        String from_nickname = obj.optString("faqiren_nickname");
        String from_userid = obj.optString("faqiren_userid");
        String to_nickname = obj.optString("jieshouren_nickname");
        String to_userid = obj.optString("jieshouren_userid");
        String double_time = obj.optString("double_time");
        String from_level_image = obj.optString("faqiren_level_image");
        String to_level_image = obj.optString("jieshouren_level_image");
        String mall_pk = obj.optString("mall_pk");
        PKStartInfo pki = new PKStartInfo();
        pki.from = from;
        pki.to = to;
        pki.time = time;
        pki.double_time = double_time;
        pki.from_nickname = from_nickname;
        pki.from_userid = from_userid;
        pki.to_nickname = to_nickname;
        pki.to_userid = to_userid;
        pki.from_level_image = from_level_image;
        pki.to_level_image = to_level_image;
        pki.isPC = isPC;
        pki.mall_pk = mall_pk;
        activity.onPkStart(pki);
    }

    private void notifyMicListCleared() {
        if (activity == null) {
            return;
        }

        // Passes null, so the activity receives no info object for this event.
        activity.onOtoStart(null);

    }

    @Deprecated
    private void handleLegacyPkStart(JSONObject obj) {
        // Same as handleLegacyPkEnd: always flagged as PC.
        handlePkStart(obj, true);
    }

    private void handleTimeTip(JSONObject obj) {
        if (activity == null) {
            return;
        }
        String timeS = obj.optString("time");
        String tipTimeS = obj.optString("remind_time");
        OTOTimeTipInfo ti = new OTOTimeTipInfo();
        ti.timeS = timeS;
        ti.tipTimeS = tipTimeS;
        activity.onOtoTimeTip(ti);
    }

    private void handlePaySuccess(JSONObject obj) {
        if (activity == null) {
            return;
        }
        ShowPaySuccessInfo spsi = new ShowPaySuccessInfo();
        spsi.balance = obj.optString("balance");

        activity.onPaySuccess(spsi);
    }

    private void handlePkValue(JSONObject object) {
        if (activity == null) {
            return;
        }
        PKValueInfo pvi = new PKValueInfo();
        pvi.from = object.optString("faqiren_value");
        pvi.to = object.optString("jieshouren_value");

        JSONArray from_usersA = object.optJSONArray("faqiren_topuserarr");
        JSONArray to_usersA = object.optJSONArray("jieshouren_topuserarr");

        pvi.usersfrom = parseTopUsers(from_usersA);
        pvi.usersto = parseTopUsers(to_usersA);

        activity.onPkValue(pvi);
    }

    private void handleVideoStatus(JSONObject obj) {
        if (activity == null) {
            return;
        }
        String status = obj.optString("status");
        // An empty status is ignored. A status other than "on" or "off" still notifies, with
        // videoOn left at its default.
        if (!StringUtil.isEmptyOrNull(status)) {
            String userid = obj.optString("userid");
            OTOVideoStatusInfo bean = new OTOVideoStatusInfo();
            bean.userid = userid;
            if ("on".equals(status)) {
                bean.videoOn = true;
            } else if ("off".equals(status)) {
                bean.videoOn = false;
            }
            activity.onOtoVideoStatus(bean);
        }
    }

    private void handlePrivateMsg(String from, String msg, Object fonts) {
        PrivateMsg privateMsg = new PrivateMsg();

        privateMsg.setFromid(from);
        privateMsg.setContent(filterText(msg));
        // Private messages go only to the activity, never to the float view.
        if (activity != null) {
            activity.onPrivateMsg(privateMsg);
        }
    }

    private void handleRedPack(String redpack) {
        postRedPackUpdate(redpack, false);
    }

    private void handleSkkMessage(String serverTime, String uimg, String uimgh, String view_pop) {
        // Only strings that begin with "SKK" are handled. They use the same ",|" separator as SAN
        // messages, and fields 0 to 3 must be present.
        if (serverTime.indexOf(CMD_SKK) == 0) {
            String[] srr = serverTime.split(",\\|");
            SKKInfo skkInfo = new SKKInfo();
            // Drops the three-character "SKK" prefix, leaving the room number.
            skkInfo.setRoomnumber(srr[0].substring(3));
            skkInfo.setUserid(srr[1]);
            skkInfo.setName(srr[2]);
            skkInfo.setLevel(srr[3]);

            skkInfo.setImg(uimg);
            skkInfo.setImgh(uimgh);
            skkInfo.setState(view_pop);

            if (activity != null) {
                activity.onSkk(skkInfo);
            }
            if (floatServiceRunning) {
                showSkk(skkInfo);
            }
        }
    }

    /**
     * Gson returns null for empty input, so the field assignment then throws. Any failure is
     * logged and no event is posted.
     */
    private void postRedPackUpdate(String redpack, boolean isNext) {
        try {
            Gson gson = new Gson();
            RedPackUpdateData data = gson.fromJson(redpack, RedPackUpdateData.class);
            // isNextTurn is set by the caller; handleRedPack always passes false.
            data.isNextTurn = isNext;
            EventBus.getDefault().post(data);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }


    }

    /**
     * Uses the same precedence as isUserViewActive and returns null when no controller exists.
     */
    private String getUserInfoByNumber(String changpos) {
        if (audioControl != null) {
            return audioControl.findPosByNumber(changpos);
        }
        if (audioUserViewControl != null) {
            return audioUserViewControl.findPosByNumber(changpos);
        }
        return null;
    }

    private void handleUserBye(String userid, String usernumber, String onlinec, String guizhuc) {
        ByeInfo bi = new ByeInfo();
        bi.setUserid(userid);

        bi.setUsernumber(usernumber);
        // The bye event is delivered even when the counts below are empty.
        if (activity != null) {
            activity.onBye(bi);
        }

        if (floatServiceRunning) {
            showBye(bi);
        }

        // The cached online count changes only when a non-empty value arrives.
        if (!StringUtil.isEmptyOrNull(onlinec)) {
            onlineNumber = onlinec;
            if (activity != null) {
                activity.onCount2(onlinec);
            }
        }
        if (!StringUtil.isEmptyOrNull(guizhuc)) {
            if (activity != null) {
                activity.onCount(guizhuc);
            }
        }
    }

    private void handleWanApply(String nwaId, String nwaTitle, String nwaIntroduce, String nwaAmount, String nwaNickname, String nwaUserId, String nwaAvatar) {
        if (activity == null) {
            return;
        }

        WanApplyInfo wai = new WanApplyInfo();
        wai.setId(nwaId);
        wai.setTitle(nwaTitle);
        wai.setIntroduce(nwaIntroduce);
        wai.setMoney(nwaAmount);
        wai.setNickname(nwaNickname);
        wai.setUserid(nwaUserId);
        wai.setAvatar(nwaAvatar);
        activity.onWanApply(wai);
    }

    private void handleAlert(JSONObject alertJson) {
        if (activity == null) {
            return;
        }
        String mode = alertJson.optString("mode");
        // A missing mode is treated the same as "toast". Modes other than "toast" and "timetip"
        // are ignored.
        if (StringUtil.isEmptyOrNull(mode) || "toast".equals(mode)) {
            String msg = alertJson.optString("msg");
            AlertInfo ai = new AlertInfo();
            ai.setMsg(msg);
            // Toast alerts always carry auth 2.
            ai.auth = 2;
            String uid = alertJson.optString("userid");
            // Only the part before the first dash is used as the user id. An id without a dash is
            // kept whole.
            String[] arr = uid.split("-");
            uid = arr[0];
            ai.userid = uid;
            String msg2 = alertJson.optString("msg2");
            // An empty msg2 falls back to the charge-tip string resource.
            if (StringUtil.isEmptyOrNull(msg2)) {
                ai.msg2 = activity.getResources().getString(R.string.alert_charge_tip_anchor);
            } else {
                ai.msg2 = msg2;
            }
            activity.onAlert(ai);
        } else if ("timetip".equals(mode)) {
            // The alert object is passed through as is, so its "time" and "remind_time" keys feed
            // the time tip.
            handleTimeTip(alertJson);
        }

    }

}
