/*
 * Runs a room's realtime session as an Android service. It holds one websocket to the room server
 * and writes an "into" join frame each time the socket opens. It routes every inbound JSON frame
 * by its action2 field through dispatchMessage to a handler. Each handler builds an entity and
 * hands it to the attached RoomActivity and, while floatServiceRunning is set, to the floating
 * message list and mic-position views. The public send methods each write one JSON frame and
 * return without sending when the socket is missing or closed. OWT join and publish calls run on
 * one lazily made single-thread executor. The connection fields must be set through the setters
 * before doConnect. instance is set by onStartCommand and cleared by onDestroy.
 */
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
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicLocalSelectData;
import com.bratetix.commonapp.util.HttpManager;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.GetTopAllInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.TopInfo;
import com.bratetix.live.entity.ULTInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import java.util.Random;
import lib.util.DateUtil;
import lib.util.ListUtil;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.pojo.room.DrawData;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.ImagePath;
import com.bratetix.live.entity.KickOutInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.UserLianMaiApplyInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.websocket.client.WebSocketClient;
import java.util.List;
import android.content.Intent;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.rtcowt.OWTClientObserver;
import com.bratetix.rtcowt.OWTPublishListener;
import com.bratetix.rtcowt.OwtMusicStatus;
import com.bratetix.commonapp.module.room.extra.audio.ChangeRoomSettingData;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomFloatService;
import com.bratetix.commonapp.module.room.viewer.audio.FloatWindowHelper;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.RoomSettingInfo;
import com.bratetix.websocket.handshake.HandshakeData;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.PKTimeAddApplyInfo;
import com.bratetix.live.entity.SendGiftInfo;
import com.bratetix.live.entity.TeamPKEndInfo;
import com.bratetix.live.entity.TeamPKLevellInfo;
import com.bratetix.live.entity.TeamPKUserDangerInfo;
import com.bratetix.live.entity.TeamPKUserDieInfo;
import com.bratetix.commonapp.flavors.EmojiSvgaLoader;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.live.entity.TeamPKSkillInfo;
import com.bratetix.live.entity.TeamPKUserLiveInfo;
import com.bratetix.live.entity.TeamPKValueInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.bratetix.live.entity.TeamPkTeamMineInfo;
import com.bratetix.live.entity.TeamPkTeamNumInfo;
import com.bratetix.live.entity.TeamPkTimeChangeInfo;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import io.agora.rtc.RtcEngine;
import android.os.IBinder;
import com.bratetix.live.entity.KaiShouHuInfo;
import com.bratetix.live.entity.SendTuYaGiftInfo;
import com.bratetix.live.entity.VideoCoverInfo;
import com.bratetix.live.entity.VoiceTypeInfo;
import com.bratetix.live.entity.ZhuChiApplyInfo;
import com.bratetix.live.entity.ZhuChiInfo;

/**
 * The service also registers itself as the KSY streamer info and error listener and as the Agora
 * listener, through bindStreamerListeners or setupStreamer. Streamer events are passed on to the
 * listeners that setActivity takes from the page. Agora volume and music events drive the voice
 * frames for the user's own mic position and advance the playlist.
 */
public class RoomService extends Service implements RoomConnectionCallback, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener {

    private static final String TAG = "RoomService";
    private static final String TAG_RTMP = "RTMP_TAG";

    /**
     * The one live service. The first onStartCommand stores it and the end of onDestroy clears it,
     * so getInstance returns null before the first start and after destruction.
     */
    private static RoomService instance;
    private static final String LUANDOU_PK_TYPE = "luandou";
    /**
     * isServiceRunning combines this with instance, so with this set to false a running service
     * still reports that it is not running.
     */
    public static boolean enabled = true;

    /**
     * Created lazily by getRoomConnection2, with this service as its callback. The same object is
     * the task that doConnect schedules every CHECK_INTERVAL, and it also stores the connected,
     * active-time and reconnect flags that the socket callbacks update.
     */
    private RoomConnectionManager roomConnection;
    /**
     * The room page that receives decoded events. Most handlers return at once when it is null, so
     * a frame that arrives with no page attached is dropped unless the floating views also take
     * it.
     */
    protected RoomActivity activity;

    /**
     * Created once by getDraft and given to each WebSocketClient that doConnect builds.
     */
    private WebSocketDraft draft;
    private SocketStatusData socketStatus;
    /**
     * Null until doConnect builds it, and null again after closeSocket. While it is non-null,
     * doConnect calls reconnect on it instead of building a new client, so a changed address is
     * used only after closeSocket has run.
     */
    private WebSocketClient socketClient;
    protected Application application;
    private UserCache userCache;
    /**
     * Single-thread executor from getSingleExecutor. OWT join, publish and unpublish calls queue
     * here and run one after another in submit order. onDestroy shuts it down and clears it.
     */
    private ExecutorService executor;
    /**
     * The context given to startFloatService. It is kept so the float service can be stopped and
     * its window position saved; stopFloatService clears it.
     */
    private Context appContext;
    /**
     * User ids from setUserList. isInUserList checks the sender of each public message against
     * this list to set PublicMsg.isadmin.
     */
    protected ArrayList<String> userList;
    /**
     * Chat helper from setChatHelper. onDestroy uses it once, only when callMode is 1, to send a
     * closing invite status, and then drops it.
     */
    private ChatMessageManager chatAdapter;
    /**
     * The latest volume list from the Agora listener. It is kept even while the mic-position view
     * is not active.
     */
    private ArrayList<SpeakUser> speakUsers;
    /**
     * Room number set by setRoomNumber or setExtraId. resolveRoomMode returns it, openRoomActivity
     * reopens the room with it, and isCurrentRoom compares it with currentRoomId.
     */
    private String extraId;
    /**
     * The last change_room_type frame, stored by handleVoiceType.
     */
    private JSONObject pendingJson;
    /**
     * Set by sendVideoStart and cleared once the frame has been written. Because the field is
     * volatile, a write made on another thread is seen by the check in onOpen, which resends
     * video_start after the join frame while the flag is still set.
     */
    private volatile boolean videoStartPending;
    /**
     * The last microom_status frame. handleMicStatus stores it before it parses the lists.
     */
    private JSONObject micInfoJson;
    /**
     * The HASHCODE extra of the start intent. It is passed to RoomServiceStatus when the service
     * starts and again when it is destroyed.
     */
    private int connectState;

    /**
     * Made by doConnect when none exists, with one fixed-rate task. release shuts it down and
     * clears it, so the next doConnect schedules a fresh checker.
     */
    private ScheduledExecutorService scheduler;
    private static final long RECONNECT_INTERVAL_MS = 5000L;
    /**
     * Holds the call start time given to setCallStartTime; getStartTime returns it.
     */
    private long lastActiveTime;
    /**
     * Written by setOtoCall. When connected is also set, sendIntoRoom adds onetoone_call=1 to the
     * join frame.
     */
    private boolean isClosed = false;
    /**
     * Written by setOnlyVoice. It adds onetoone_voice=1 to one-to-one join frames and to both
     * onetoone_agree frames.
     */
    private boolean isStarted = false;
    /**
     * WebSocket URI text from setAddress, which doConnect parses. startFloatService copies it into
     * ownerRoomNumber, so updateSelfRoomFlag can later tell whether the address has changed.
     */
    private String address;
    private String userId;

    /**
     * Sent as usernumber in the join frame.
     */
    private String userNumber;
    /**
     * Room number sent as roomnumber in the join frame. setRoomNumber sets it together with
     * extraId, and startFloatService copies it into chatSource.
     */
    private String currentUserNumber;

    /**
     * The address as it was when startFloatService ran.
     */
    private String ownerRoomNumber;
    private String nick;

    /**
     * Sent in the join frame. sendIntoRoom replaces it with *** in the JSON only after the frame
     * has been written, so the log line shows the mask.
     */
    private String token;


    /**
     * Set by setTicket. getStreamUrl returns it, and openRoomActivity passes it as TICKETID.
     */
    private String chatRoomId;
    /**
     * The latest viewer count from welcome and bye frames; getRoomTicket returns it.
     */
    private String onlineNumber;

    /**
     * Keys and text prefixes of room commands. handleSanMessage and handleSkkMessage test for
     * CMD_SAN and CMD_SKK at index 0, and dispatchCommand matches CMD_UAA among its literal case
     * labels.
     */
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


    /**
     * Prefix of SFM payloads in the r field. handleChatMessage tests for it at index 0 and removes
     * it from the first segment.
     */
    private static final String sfmTag = "SFM";
    private static final String CMD_END = "END";
    private static final String CMD_SYS = "SYS";
    private static final String CMD_SYS2 = "SYS2";
    private static final String CMD_GLBSYS = "GLBSYS";
    private static final String CMD_SAN = "SAN";
    private static final String CMD_SKK = "SKK";

    /**
     * Put into a parsed field when an optional trailing segment of a payload is missing, so the
     * page gets a marker rather than an empty value.
     */
    public static final String EXCEPTION_MARK = "exception";
    /**
     * Formatted time of the latest doConnect. onSocketClosed logs it together with openTime and
     * closeTime.
     */
    private String lastConnectTime;
    /**
     * Room number captured by startFloatService and cleared by stopFloatService.
     * updateSelfRoomFlag compares it with currentUserNumber.
     */
    private String chatSource;

    /**
     * Set by releaseRoom. isCurrentRoom compares extraId with it, and onDestroy hands it to the
     * chat helper as ticketId.
     */
    private String currentRoomId;

    /**
     * mode is read by resolveRoomMode, passed as MODE2 by openRoomActivity, and tested for 6 in
     * onDestroy, which then sends end_secret_chat. onDestroy resets it to 0. setMode writes
     * callMode, not this field.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ON = 1;
    private int mode = MODE_DEFAULT;
    /**
     * Agora client stored by createAgoraClient or getAgoraClient. onMusicSelected plays through it
     * when it exists, the mute helpers mute it, and onDestroy releases it.
     */
    private AgoraManager agoraEngine;
    private OwtRtcEngine owtRtcEngine;
    private boolean anchorMode = false;


    /**
     * Controller for the mic positions. isUserViewActive and getUserInfoByNumber consult it before
     * audioUserViewControl. setAudioControl clears it when it installs a non-null
     * audioUserViewControl.
     */
    private AudioUserViewController audioControl;

    /**
     * Handles a microom_mute frame. mode is the mic position and voice the mute value, where "1"
     * means muted. The page gets the change, and while the float window runs the floating mic view
     * is updated through setMicMute.
     */
    private void handleMute(String mode, String voice) {
        if (activity != null) {
            activity.onMute(mode, "1".equals(voice));
        }
        if (floatServiceRunning) {
            setMicMute(mode, "1".equals(voice));
        }
    }


    /**
     * Written by setCanShowCloseTip; reconnectRoom sets it to false before it connects.
     */
    private boolean autoRetry = false;

    /**
     * Set by setStreamUrl and sent to the float service as PICPATH.
     */
    private String imagePath;

    /**
     * Sent to the float service as NAME. Set it through setDisplayName before calling
     * startFloatService.
     */
    private String displayName;

    private String extraTag;

    /**
     * Set by setCoverTag.
     */
    private String coverTag;

    /**
     * True while the floating room window is shown. startFloatService sets it, stopFloatService
     * clears it, and setHoldState writes it directly. Handlers copy events to the floating views
     * only while it holds, and getRoomMsgView and getAudioUserViewControl return null without it.
     * release and reconnectRoom return early while it is set, which keeps the socket that the
     * float window uses.
     */
    private boolean floatServiceRunning = false;

    /**
     * Written by setOtoRoom. When true, the join frame carries onetoone=1, and only then can the
     * onetoone_call and onetoone_voice flags be added.
     */
    private boolean connected = false;

    /**
     * Streamer listeners that setActivity takes from the page. onError and onInfo forward to them,
     * and onError sends video_stop when no error listener is set.
     */
    private KSYStreamerJava.OnErrorListener errorListener;
    private KSYStreamerJava.OnInfoListener infoListener;

    /**
     * Kept by joinRtcRoom. The queued join task reads its rtcroom and usernumber when the task
     * runs.
     */
    private RoomInfo roomInfo;
    /**
     * Target user from setTargetUser. openRoomActivity passes it as USERINFO when it opens the
     * voice call.
     */
    private User currentUser;

    /**
     * Mic-position controller of the floating window. Most public helpers check it for null before
     * use; onDestroy clears it.
     */
    private AudioUserViewController audioUserViewControl;
    /**
     * Message list of the floating window, from setMsgView. The show* and on* helpers add lines to
     * it when it is set.
     */
    private RoomMsgRL roomMsgView;
    public String currentRoomId2;
    public boolean isMusiController = false;
    private String WanderfulSynyTime;
    /**
     * The last track that onMusicSelected was given.
     */
    public MusicPlayItem musicPlayItem;
    /**
     * Set by release and cleared by doConnect and reconnectRoom. onClose skips its reconnect
     * bookkeeping while this is set, and onOpen closes any socket that opens after release.
     */
    private boolean closing = false;

    /**
     * One event object that advancePlaylist reuses, carrying the old and the new playIndex.
     */
    private PlayListChangeData playListChange;
    private String coverRoom;
    private int skkGiftCount = 0;

    /**
     * Target user id from setTargetUser. openRoomActivity sends it as USERID when it opens the
     * voice call.
     */
    private String guardTip;

    /**
     * Index of the current track in the cached playlist. It is -1 before the first advance, and
     * advancePlaylist moves it according to the play mode.
     */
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
        // Result [0] is the level to show, from 1 to leveli, and [1] is the number of units
        // elapsed in that level's 30-unit slot. levtime is when level leveli was reached. Moving
        // it back by (leveli-1)*30 gives the time level 1 began, and the span since then is cut
        // into 30-unit slots that cycle through levels 1 to leveli.
        int[] backBean = new int[2];
        // Returning here for a non-positive level also keeps the modulo by leveli below from
        // running with a zero divisor.
        if (leveli<=0){
            //等级不大于0，返回
            backBean[0] = 0;
            backBean[1] = 0;
            return backBean;
        }
        // Both times are narrowed to int, so values outside the int range wrap before the
        // subtraction.
        int sertimei = (int) sertime;
        // Example: sertime 1000, leveli 3 and levtime 900 give 1000 - (900 - 60) = 160 elapsed
        // units.
        int levertimeii = sertimei - (int)(levtime - (long)((leveli-1)*30));
        // 160 % 30 = 10 units into the current slot. If sertime comes before the back-dated start,
        // the span is negative, and Java's remainder makes this value negative too.
        int lvtt =  levertimeii % 30;
        // (160 / 30) % 3 + 1 = 5 % 3 + 1 = 3, so the result is {3, 10}. The shown level goes back
        // to 1 after every leveli slots.
        int leverii = ((levertimeii /30)%leveli) + 1;
        backBean[0] = leverii;
        backBean[1] = lvtt;
        return backBean;
    }

    /**
     * Parses the msg field of an announce frame, which arrives here as serverTime. Only text that
     * starts with CMD_SAN is handled. It must split into at least seven segments; [7] and [8] are
     * optional and fall back to EXCEPTION_MARK. Segment [4] is not read.
     */
    private void handleSanMessage(String serverTime, CostumFlyMsgExtra costumFlyMsgExtra, String view_pop) {
        if (activity == null) {
            return;
        }
        if (serverTime.indexOf(CMD_SAN) == 0) {
            // The regex ",\\|" matches the two-character separator ",|". Example:
            // "SAN88,|hi,|Ann,|7,|x,|5,|9" gives room 88, message hi, sender Ann with id 7,
            // from-balance 5 and to-point 9.
            String[] srr = serverTime.split(",\\|");
            SANInfo sanInfo = new SANInfo();
            // replace removes every "SAN" in the first segment, not only the leading prefix.
            sanInfo.setRoomnumber(srr[0].replace(CMD_SAN, ""));
            // The message may carry <{uXXXX}> tags for special characters; they are decoded here.
            sanInfo.setMsg(decodeUnicodeTags(srr[1]));
            sanInfo.setFromname(srr[2]);
            sanInfo.setFromid(srr[3]);
            sanInfo.setFromyue(srr[5]);
            sanInfo.setTopoint(srr[6]);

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

            // When the frame's extra data names no room to jump to, the announcing room is used.
            if (StringUtil.isEmptyOrNull(costumFlyMsgExtra.getSkiproomnumber())) {
                costumFlyMsgExtra.setSkiproomnumber(sanInfo.getRoomnumber());
            }

            sanInfo.setExtra(costumFlyMsgExtra);
            sanInfo.setState(view_pop);
            activity.onSan(sanInfo);
        }
    }

    /**
     * Creates the executor on first use. Queued tasks run in submit order on one thread, so a join
     * queued before a publish completes first. After onDestroy clears the field, the next call
     * makes a new executor.
     */
    private ExecutorService getSingleExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * Passes a microom_on_apply request to the page; nothing is shown in the float window.
     */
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

    /**
     * Reads the top users of one PK side. A missing or empty array returns null, not an empty
     * list. Entries that are not objects are skipped, so the list can be shorter than the array.
     */
    private ArrayList<RoomTopUser> parseTopUsers(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<RoomTopUser> list = new ArrayList<>();
        int count = array.length();
        for (int i = 0; i < count; i++) {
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

    @Nullable
    public static RoomService getInstance() {
        // Null before the first onStartCommand and after onDestroy, so callers must check for it.
        return instance;
    }

    /**
     * Forwards the pos of a microom_lock frame to the page as onPosition.
     */
    private void notifyPosChanged(String to) {
        if (activity == null) {
            return;
        }
        activity.onPosition(to);
    }


    /**
     * Handles a getMessage frame. chatuserinfo is "-" separated: [0] sender id, [1] name, [2]
     * level and, when present, [7] anchor level. It must have at least three segments. The to
     * field is either ALL or an id-name pair whose second part becomes the recipient name.
     */
    private void handlePublicMsg(JSONObject obj) {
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
        // Example: to "9-Bob" gives recipient Bob. A to value with no "-" has no [1], so the catch
        // falls back to the raw text.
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
        publicMsg.setContent(decodeUnicodeTags(msg));
        fromId = narr[0];
        fromName = narr[1];
        fromLevel = narr[2];
        publicMsg.setFromid(fromId);
        publicMsg.setFromname(fromName);
        publicMsg.setFromlevel(fromLevel);
        // Segment [7] is optional; a shorter chatuserinfo leaves the anchor level unset.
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
        // Senders listed by setUserList are flagged as admins.
        publicMsg.isadmin = isInUserList(publicMsg.getFromid());
        if (activity != null) {
            activity.onPublicMsg(publicMsg);
        }
        // The floating list gets the same message; showPublicMsg adds the svga handling.
        if (floatServiceRunning) {
            showPublicMsg(publicMsg);
        }
    }

    /**
     * Answers a server ping frame with a ping of its own. Nothing is sent when the socket is
     * missing or closed.
     */
    private void sendPing() {
        if (socketClient == null) {
            return;
        }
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


    /**
     * Handles microom_status. The info, wait and status fields hold JSON text, which Gson turns
     * into the users on mic, the waiting users and the status string of each position. waitpos,
     * when present, maps a position to its waiting users. Any parse error is swallowed, and then
     * neither the page nor the floating view hears of the frame.
     */
    private void handleMicStatus(JSONObject obj) {
        String users = obj.optString("info");
        String wait = obj.optString("wait");
        String status = obj.optString("status");
        String waitspos = obj.optString("waitpos");
        // The raw frame is stored before parsing, so it is kept even when parsing fails.
        micInfoJson = obj;
        MicStatusInfo ms = new MicStatusInfo();
        try {
            Gson gson = new Gson();
            Type mUserType = new TypeToken<ArrayList<MicStatusInfo.User>>() {
            }.getType();
            ms.users = gson.fromJson(users, mUserType);
            ms.waitusers = gson.fromJson(wait, mUserType);
            Type mStatusType = new TypeToken<ArrayList<String>>() {
            }.getType();
            ms.status = gson.fromJson(status, mStatusType);
            if (!StringUtil.isEmptyOrNull(waitspos)) {
                Type mWaitPosListType = new TypeToken<HashMap<String, ArrayList<MicStatusInfo.User>>>() {
                }.getType();
                ms.waitspos = gson.fromJson(waitspos, mWaitPosListType);
            }
            if (activity != null) {
                activity.onMicStatus(ms);
            }
            if (floatServiceRunning) {
                onMicStatus(ms);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Handles a PK request from another anchor. The type checks run in order: pk_type luandou
     * gives 1, otherwise mall_pk "1" gives 2, otherwise 0. dispatchMessage injects pk_type luandou
     * for luandou_pk_fromzhubo frames.
     */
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
     * Returns isMuted of audioControl when that is set, otherwise of audioUserViewControl,
     * otherwise false. The result gates own-voice reporting in onVolumeChanged and
     * onSpeakuserChange, and it is the answer the OWT observer gives for auto-subscribe.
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

    /**
     * Forwards the pos of a microom_unlock frame to the page as onMicPosition.
     */
    private void notifyMicOff(String from_location) {
        if (activity == null) {
            return;
        }
        activity.onMicPosition(from_location);
    }

    /**
     * Builds the PK result from an end frame; isPC is true for the pk_end_pc variant. Both sides'
     * top-user arrays go through parseTopUsers and may come back null.
     */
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

        JSONArray from_usersA = obj.optJSONArray("faqiren_topuserarr");
        JSONArray to_usersA = obj.optJSONArray("jieshouren_topuserarr");

        pki.usersfrom = parseTopUsers(from_usersA);
        pki.usersto = parseTopUsers(to_usersA);

        pki.from_level_image = from_level_image;
        pki.to_level_image = to_level_image;
        pki.isPC = isPC;

        activity.onPkEnd(pki);
    }

    /**
     * Handles microom_value by turning every element of the data array into a string. With no data
     * array, ja.length() fails inside the try, and the frame is dropped without notice.
     */
    private void handleDataList(JSONObject obj) {
        JSONArray ja = obj.optJSONArray("data");
        GenericLiveInfo g = new GenericLiveInfo();
        try {
            ArrayList<String> list = new ArrayList<>();
            int count = ja.length();
            for (int i = 0; i < count; i++) {
                list.add(ja.optString(i));
            }
            g.list = list;
            if (activity != null) {
                activity.onLiveInfo(g);
            }
            if (floatServiceRunning) {
                onMicValues(g);
            }
        } catch (Exception e) {

        }
    }

    @Deprecated
    private void handleLegacyPkEnd(JSONObject obj) {
        // Same handling as a pk_end_pc frame.
        handlePkEnd(obj, true);
    }

    /**
     * Handles microom_uservoice: status "1" becomes true and any other value false.
     */
    private void notifyVoiceStatus(String from_location, String usernumber, String status) {
        if (activity == null) {
            return;
        }
        activity.onVoiceChanged(from_location, usernumber, "1".equals(status));
    }

    /**
     * Handles pk_over by passing the page an empty PkOverInfo; no frame fields are read.
     */
    private void handlePkOver() {
        if (activity == null) {
            return;
        }

        PkOverInfo pkio = new PkOverInfo();
        activity.onPkOver(pkio);
    }



    /**
     * Copies a PK start frame into PKStartInfo. isPC marks the pk_start_pc variant, and mall_pk is
     * passed on as text.
     */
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

    /**
     * Handles onetoone_start by calling onOtoStart with no payload.
     */
    private void notifyMicListCleared() {
        if (activity == null) {
            return;
        }

        activity.onOtoStart(null);

    }

    @Deprecated
    private void handleLegacyPkStart(JSONObject obj) {
        // Same handling as a pk_start_pc frame.
        handlePkStart(obj, true);
    }

    /**
     * Passes the call time and the reminder time to the page. It is reached from onetoone_time_tip
     * frames and from remindbalance frames whose mode is timetip.
     */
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

    /**
     * Passes the new balance from a showPaySuccess frame.
     */
    private void handlePaySuccess(JSONObject obj) {
        if (activity == null) {
            return;
        }
        ShowPaySuccessInfo spsi = new ShowPaySuccessInfo();
        spsi.balance = obj.optString("balance");

        activity.onPaySuccess(spsi);
    }

    /**
     * Updates the running PK scores, together with each side's top users; pk_value and pk_value_pc
     * frames are handled the same way.
     */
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

    /**
     * Handles onetoone_video. An empty status drops the frame. on and off set videoOn, and any
     * other value leaves videoOn as a new OTOVideoStatusInfo holds it.
     */
    private void handleVideoStatus(JSONObject obj) {
        if (activity == null) {
            return;
        }
        String status = obj.optString("status");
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

    /**
     * Private messages reach only the page. from is the raw chatuserinfo text, and the message
     * text is tag-decoded.
     */
    private void handlePrivateMsg(String from, String msg, Object fonts) {
        PrivateMsg privateMsg = new PrivateMsg();

        privateMsg.setFromid(from);
        privateMsg.setContent(decodeUnicodeTags(msg));
        if (activity != null) {
            activity.onPrivateMsg(privateMsg);
        }
    }

    /**
     * Handles redPackageUpdate: the whole raw frame is parsed, with isNextTurn false.
     */
    private void handleRedPack(String redpack) {
        postRedPackUpdate(redpack, false);
    }

    /**
     * Handles kickbackResult. r must start with CMD_SKK, and substring(3) drops those three
     * letters from the first segment. Example: "SKK88,|7,|Ann,|3" gives room 88, user id 7, name
     * Ann and level 3. At least four segments are needed.
     */
    private void handleSkkMessage(String serverTime, String uimg, String uimgh, String view_pop) {
        if (serverTime.indexOf(CMD_SKK) == 0) {
            String[] srr = serverTime.split(",\\|");
            SKKInfo skkInfo = new SKKInfo();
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
                onSkkMsg(skkInfo);
            }
        }
    }

    /**
     * Parses the whole raw frame as RedPackUpdateData and posts it on the default EventBus. isNext
     * is true only for open_next_turn frames. A parse failure is logged and nothing is posted.
     */
    private void postRedPackUpdate(String redpack, boolean isNext) {
        try {
            Gson gson = new Gson();
            RedPackUpdateData data = gson.fromJson(redpack, RedPackUpdateData.class);
            data.isNextTurn = isNext;
            EventBus.getDefault().post(data);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }


    }

    /**
     * Finds the mic position of a user number through the active controller, audioControl first.
     * Null is also returned when no controller is set, and callers treat null as "not on mic".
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

    /**
     * A user left. The page and the floating list get the bye. Non-empty counts update the viewer
     * total, which is also stored in onlineNumber, and the second counter.
     */
    private void handleUserBye(String userid, String usernumber, String onlinec, String guizhuc) {
        ByeInfo bi = new ByeInfo();
        bi.setUserid(userid);

        bi.setUsernumber(usernumber);
        if (activity != null) {
            activity.onBye(bi);
        }

        if (floatServiceRunning) {
            showBye(bi);
        }

        if (!StringUtil.isEmptyOrNull(onlinec)) {
            onlineNumber = onlinec;
            if (activity != null) {
                activity.onViewerCount(onlinec);
            }
        }
        if (!StringUtil.isEmptyOrNull(guizhuc)) {
            if (activity != null) {
                activity.onCount(guizhuc);
            }
        }
    }

    /**
     * Passes a wan_toshow request to the page with its id, title, text, amount and sender.
     */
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

    /**
     * Handles remindbalance. An empty mode or toast builds an alert with auth 2. userid keeps only
     * the part before its first "-", so "12-Ann" gives 12, and an empty msg2 is filled from a
     * string resource. Mode timetip goes to handleTimeTip; other modes are ignored.
     */
    private void handleAlert(JSONObject alertJson) {
        if (activity == null) {
            return;
        }
        String mode = alertJson.optString("mode");
        if (StringUtil.isEmptyOrNull(mode) || "toast".equals(mode)) {
            String msg = alertJson.optString("msg");
            AlertInfo ai = new AlertInfo();
            ai.setMsg(msg);
            ai.auth = 2;
            String uid = alertJson.optString("userid");
            String[] arr = uid.split("-");
            uid = arr[0];
            ai.userid = uid;
            String msg2 = alertJson.optString("msg2");
            if (StringUtil.isEmptyOrNull(msg2)) {
                ai.msg2 = activity.getResources().getString(R.string.alert_charge_tip_anchor);
            } else {
                ai.msg2 = msg2;
            }
            activity.onAlert(ai);
        } else if ("timetip".equals(mode)) {
            handleTimeTip(alertJson);
        }

    }
    private boolean paused = false;
    private int reconnectCount = 0;
    /**
     * Whether own voice was last reported as on. onVolumeChanged and onSpeakuserChange flip it, so
     * a voice frame goes out only when the state changes.
     */
    public boolean audioEnabled = false;
    /**
     * Formatted times of the last open and the last close, which onSocketClosed logs.
     */
    private String openTime;
    private String closeTime;
    private String cachedMessage;
    private JSONObject roomJson;

    /**
     * Moves to the next track when background music finishes. A missing or empty cached playlist
     * ends the call at once.
     */
    private void advancePlaylist() {
        ArrayList<MusicPlayItem> cache = MusicPlayCache.getCache(getApp());
        if (ListUtil.isEmptyOrNull(cache)) {
            return;
        }
        int size = cache.size();
        if (playListChange == null) {
            playListChange = new PlayListChangeData();
        }
        playListChange.old_index = playIndex;
        int playmode = MusicPlayCache.getPlayMode(getApp()).playmode;
        // Play mode 0 plays in order and wraps: index 4 of 5 tracks goes to 0, and the starting -1
        // goes to 0.
        if (playmode == 0) {
            playIndex = (playIndex + 1) % size;
        } else if (playmode == 2) {
            if (playIndex < 0) {
                playIndex = 0;
            }
        } else if (playmode == 1) {
            playIndex = new Random().nextInt(size);
        }
        playListChange.new_index = playIndex;
        // The item at playIndex is marked as playing and every other item is cleared.
        for (int i = 0; i < size; i++) {
            MusicPlayItem musicPlayItem = cache.get(i);
            if (i == playIndex) {
                musicPlayItem.isplaying = true;
                MusicLocalSelectData event = new MusicLocalSelectData();
                event.index = i;
                event.item = musicPlayItem;
                // With no page attached, the track is started here on the executor thread. With a
                // page, the selection event is posted on EventBus instead.
                if (activity == null) {
                    getSingleExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            onMusicSelected(event);
                        }
                    });
                } else {
                    EventBus.getDefault().post(event);
                }
            } else {
                musicPlayItem.isplaying = false;
            }
        }
        // The change event carries the old and the new index, and the updated flags are saved back
        // to the cache.
        EventBus.getDefault().post(playListChange);
        MusicPlayCache.saveCache(getApp(), cache);
    }

    /**
     * Passes a wan_jujue refusal to the page with its message, title and amount.
     */
    private void showRefuseTip(String msg, String title, String money) {
        if (activity == null) {
            return;
        }
        WanRefuseInfo info = new WanRefuseInfo();
        info.setMsg(msg);
        info.setTitle(title);
        info.setMoney(money);
        activity.onWanRefuse(info);
    }

    /**
     * Welcome frames also carry onetoone_user, which is sent to the page after handleWelcome has
     * run.
     */
    private void handleOneToOne(JSONObject json) {
        if (activity == null) {
            return;
        }
        String optString = json.optString("onetoone_user");
        activity.onUserId(optString);
    }


    /**
     * A switchChat frame asks the page to refresh.
     */
    private void onRoomRefresh() {
        if (activity != null) {
            activity.onRoomRefresh();
        }
    }

    /**
     * OWT's volume callback, active only while isUserViewActive is true. A rise from silence sends
     * microom_uservoice with voice 1, and a fall to 0 sends voice 0, each only when the user holds
     * a mic position. Example: volumes 0, 0.4, 0.6, 0 send voice 1 once and voice 0 once.
     * audioEnabled follows the volume even when no position is found.
     */
    private void onVolumeChanged(double volumn) {
        if (isUserViewActive()) {
            if (volumn > 0) {
                if (!audioEnabled) {
                    String userNumberByNumber = getUserInfoByNumber(userCache.usernumber);
                    if (userNumberByNumber != null) {
                        sendMicroomVoice(userCache.usernumber, userNumberByNumber);
                    }
                }
                audioEnabled = true;
            } else {
                if (audioEnabled) {
                    String userNumberByNumber = getUserInfoByNumber(userCache.usernumber);
                    if (userNumberByNumber != null) {
                        sendMuteMicUser(userCache.usernumber, userNumberByNumber);
                    }
                }
                audioEnabled = false;
            }
        }
    }

    /**
     * The richTxt content comes from the Gson-parsed extra of the frame, not from json.
     */
    private void handleRichText(JSONObject json, CostumFlyMsgExtra extra) {
        RichTxtInfo info = new RichTxtInfo();
        info.content = extra.content;
        if (activity != null) {
            activity.onRichText(info);
        }
        if (floatServiceRunning) {
            showRichText(info);
        }
    }

    /**
     * The flag is recomputed from scratch each time. It is true only when the address and room
     * number are still those the float window was started on, until the window stops. It gates
     * every floating-view copy of room events.
     */
    private void updateSelfRoomFlag() {
        // Called from reconnectRoom, where a true flag leaves the float window's socket in place.
        floatServiceRunning = false;
        if (address.equals(ownerRoomNumber) && currentUserNumber.equals(chatSource)) {
            floatServiceRunning = true;
        }
    }

    /**
     * Runs from onClose only when handleCloseByReason is set. It logs the connect, open and close
     * times and the close code over HTTP, then shows a close alert instead of scheduling a
     * reconnect.
     */
    private void onSocketClosed(int code, String reason, boolean remote) {
        HttpManager.getInstance(getApp()).logWebsocketConnect(lastConnectTime, openTime, closeTime, address, currentUserNumber, String.valueOf(code), reason, String.valueOf(remote));
        showAlertMessage(activity.getResources().getString(R.string.socket_close_tip));
    }

    /**
     * Tells the page that the stream was pushed.
     */
    private void notifyActivityPanel() {
        if (activity == null) return;
        activity.onStreamPushed();
    }

    /**
     * Runs a sub-command from userInfoUpdate (taken from the data field) or alluserInfoUpdate
     * (taken from the msg field). Keys with no case here are ignored.
     */
    private void dispatchCommand(String key, String data, CostumFlyMsgExtra extra) {
        switch (key) {
            case "video_stop": {
                if (activity != null) {
                    activity.onVideoPause();
                }
                break;
            }
            case "video_start": {
                if (activity != null) {
                    activity.onVideoResume();
                }
                break;
            }
            // data is empty to clear the linked position, or else the ",|"-separated user number,
            // video url and index.
            case "lianmai_user": {
                if (StringUtil.isEmptyOrNull(data)) {
                    XiaMaiInfo info = new XiaMaiInfo();
                    if (activity != null) {
                        activity.onXiaMai2(info);
                    }
                    break;
                }
                // An empty first segment means leaving the position at index ss[2], so ",|,|2"
                // leaves position 2. Otherwise "88,|v,|2" puts user 88 with video v at index 2; in
                // that case the index is optional.
                String[] ss = data.split(",\\|");
                if (StringUtil.isEmptyOrNull(ss[0])) {//下麦
                    XiaMaiInfo info = new XiaMaiInfo();
                    info.setIndex(Integer.valueOf(ss[2]));
                    if (activity != null) {
                        activity.onXiaMai2(info);
                    }
                    break;
                }
                ShangMaiInfo info = new ShangMaiInfo();
                info.setUsernumber(ss[0]);
                info.setVideourl(ss[1]);
                try {
                    info.setIndex(Integer.valueOf(ss[2]));
                } catch (Exception e) {
                }
                if (activity != null) {
                    activity.onShangMai2(info);
                }
                break;
            }
            case "lianmai_success": {
                if (activity != null) {
                    activity.onLianMaiSuccess();
                }
                break;
            }
            case "lianmai_message": {
                // lianmai_message data holds the user id, the user number and the nickname, in
                // that order.
                String[] ss = data.split(",\\|");
                LianMaiRequestInfo info = new LianMaiRequestInfo();
                info.setUserid(ss[0]);
                info.setUsernumber(ss[1]);
                info.setNickname(ss[2]);
                if (activity != null) {
                    activity.onLianMaiRequest(info);
                }
                break;
            }
            // Admin changes reach the page. In the floating list they add a tip only when the
            // target is the current user.
            case "setadminadd": {
                AddAdmin info = new AddAdmin();
                info.setUserid(data);
                if (activity != null) {
                    activity.onAddAdmin(info);
                }
                if (floatServiceRunning) {
                    onAddAdmin(info);
                }
                break;
            }
            case "setadmindel": {
                DelAdmin info = new DelAdmin();
                info.setUserid(data);
                if (activity != null) {
                    activity.onDelAdmin(info);
                }
                if (floatServiceRunning) {
                    onDelAdmin(info);
                }
                break;
            }
            // release runs before the page hears of it, so reconnecting and publishing are already
            // stopped by then. release does nothing while the float window runs.
            case CMD_UAA: {
                release();
                if (activity != null) {
                    activity.onUaa(null);
                }
                break;
            }
            // data is a time, ",|", then a JSON body, split at the first ",|", so the separator
            // must be present. Example: "12,|{\"code\":200}" gives time 12. Only code 200 is
            // handled.
            case "HBF": {
                try {
                    int index = data.indexOf(",|");
                    String time = data.substring(0, index);
                    data = data.substring(index + 2, data.length());
                    JSONObject json = new JSONObject(data);
                    int code = json.optInt("code");
                    if (code == 200) {
                        String ann = json.optString("ann");
                        String balance = json.optString("balance");
                        String uuid = json.optString("uuid");
                        String isbroadcast = json.optString("isbroadcast");
                        String roomnumber = json.optString("roomnumber");
                        // ann is ",|" separated: [0] sender name, [2] sender id and [3] message
                        // words. [1] is not read.
                        String[] fs = ann.split(",\\|");
                        HBFInfo info = new HBFInfo();
                        info.setTime(time);
                        info.setFromname(fs[0]);
                        info.setFromid(fs[2]);
                        info.setWord(fs[3]);
                        info.setUuid(uuid);
                        info.setFromyue(balance);
                        info.setRoomnumber(roomnumber);
                        if (StringUtil.isEmptyOrNull(extra.getSkiproomnumber())) {
                            extra.setSkiproomnumber(info.getRoomnumber());
                        }
                        info.setExtra(extra);
                        // isbroadcast "0" takes the onHbfFall route with setService(false); any
                        // other value takes onHbfRain with setService(true).
                        if (isbroadcast.equals("0")) {
                            info.setService(false);
                            if (activity != null) {
                                activity.onHbfFall(info);
                            }
                        } else {
                            info.setService(true);
                            if (activity != null) {
                                activity.onHbfRain(info);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e("RoomService", e.toString(), e);
                }
                break;
            }
            // data holds the user name, the amount got and the user id, in that order.
            case "HBQ": {
                String[] ss = data.split(",\\|");
                HBQInfo info = new HBQInfo();
                info.setUsername(ss[0]);
                info.setUserid(ss[2]);
                info.setGet(ss[1]);
                if (activity != null) {
                    activity.onHbq(info);
                }
                break;
            }
            // The raw data text is passed on as JSON for the page to parse.
            case "gettopall": {
                GetTopAllInfo info = new GetTopAllInfo();
                info.setJson(data);
                if (activity != null) {
                    activity.onTopAll(info);
                }
                break;
            }
            // data is "-" separated: [1] new level, [2] user id, [3] nickname and an optional [4]
            // tip. [0] is not read, and at least four parts are needed.
            case "ULT": {
                String[] ss = data.split("-");
                if (ss != null) {
                    ULTInfo info = new ULTInfo();
                    info.setCurrentlevel(ss[1]);
                    info.setUserid(ss[2]);
                    info.setNickname(ss[3]);
                    try {
                        info.setTip(ss[4]);
                    } catch (Exception e) {
                    }
                    if (activity != null) {
                        activity.onUlt(info);
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds an SGGInfo from the ",|" segments of an SGG payload for showSggPath. Recipient from
     * [3] and [4], sender from [5] and [6], optional reward "multiple|money" from [7], flash [9],
     * category [10], balance and point [13]–[14]. Optional [15], [16], [18] and [19] follow, the
     * last three falling back to "exception". Gift image, count and id are left for the caller.
     */
    private SGGInfo parseGiftInfo(String[] fs) {
        SGGInfo info = new SGGInfo();
        info.setGiftcateid(fs[10]);
        // [3] is "-" separated with the recipient id first. It needs six parts, because part [5]
        // is read.
        String[] ss = fs[3].split("-");
        info.setToid(ss[0]);
        String tolevel = ss[5];
        info.setToname(fs[4]);
        String[] fsf = fs[5].split("-");
        String fromlevel = fsf[1];
        UserCache userCache = UserCache.getInstance();
        // Part [5] of the sender info is a user number. When it is the current user's, the cached
        // rank_id takes the new level from part [1].
        if (userCache.usernumber.equals(fsf[5])) {
            userCache.rank_id = fromlevel;
        }
        info.setFromid(fsf[0]);
        info.setFromlevel(fromlevel);
        info.setFromname(fs[6]);
        try {
            String[] frl = fs[7].split("\\|");
            info.setReward_multiple(frl[0]);
            info.setReward_money(frl[1]);
        } catch (Exception e) {
        }

        info.setGiftflash(fs[9]);
        info.setFromyue(fs[13]);
        info.setTopoint(fs[14]);
        try {
            info.setToyueadd(fs[15]);
        } catch (Exception e) {
        }
        try {
            info.setToyue(fs[16]);
        } catch (Exception e) {
            info.setToyue("exception");
        }
        try {
            info.setFrombalance2(fs[18]);
        } catch (Exception e) {
            info.setFrombalance2("exception");
        }
        try {
            info.setRoomUsersPoint(fs[19]);
        } catch (Exception e) {
            info.setRoomUsersPoint("exception");
        }
        return info;
    }

    /**
     * True when a service instance exists and enabled is set.
     */
    public static boolean isServiceRunning() {
        return instance != null && enabled;
    }

    /**
     * Handles welcome. data is JSON text parsed into WelcomInfo and sent to the page and the
     * floating list; parse failures are logged. The counters are handled afterwards, even when
     * parsing failed: totalpeople sets the viewer count, guibin_num the counter and guard_num its
     * text.
     */
    private void handleWelcome(JSONObject json) {
        String source = json.optString("source");
        json.optString("nickname");
        String data = json.optString("data");
        String totalpeople = json.optString("totalpeople");
        String guardNum = json.optString("guibin_num");
        // This local shadows the guardTip field, which is not changed here.
        String guardTip = json.optString("guard_num");
        String uimg = json.optString("uimg");
        String uimgh = json.optString("uimgh");
        String chat_bg_color = json.optString("chat_bg_color");
        JSONObject topinfo = json.optJSONObject("topinfo");
        try {
            Gson gson = new Gson();
            WelcomInfo info = gson.fromJson(data, new TypeToken<WelcomInfo>() {
            }.getType());
            info.setImg(uimg);
            info.setImgh(uimgh);
            info.chat_bg_color = chat_bg_color;
            info.source = source;
            if (topinfo != null) {
                TopInfo ti = new TopInfo();
                ti.msg = topinfo.optString("msg");
                ti.top = topinfo.optString("top");
                info.setTopinfo(ti);
            }
            if (activity != null) {
                activity.onWelcome(info);
            }
            if (floatServiceRunning) {
                onWelcome(info);
            }
        } catch (Exception e) {
            Log.e("RoomService", e.toString(), e);
        }
        if (!StringUtil.isEmptyOrNull(totalpeople)) {
            onlineNumber = totalpeople;
            if (activity != null) {
                activity.onViewerCount(totalpeople);
            }
        }
        if (!StringUtil.isEmptyOrNull(guardNum)) {
            if (activity != null) {
                activity.onCount(guardNum);
            }
        }
        if (!StringUtil.isEmptyOrNull(guardTip)) {
            if (activity != null) {
                activity.onCountText(guardTip);
            }
        }
    }

    /**
     * Creates the draft on first use and returns the same one afterwards.
     */
    private WebSocketDraft getDraft() {
        if (draft == null) {
            draft = new WebSocketDraft();
        }
        return draft;
    }

    /**
     * Handles sendGiftFail. msg "1" shows a stock error string; any other text is shown as it
     * arrived.
     */
    private void showGiftError(String data) {
        if (activity == null) {
            return;
        }
        if (data.equals("1")) {
            showAlertMessage(activity.getResources().getString(R.string.room_tip_error_gift));
        } else {
            showAlertMessage(data);
        }
    }

    /**
     * Creates the connection manager lazily. The same instance serves both as the scheduled check
     * and as the holder of the flags.
     */
    private RoomConnectionManager getRoomConnection2() {
        if (roomConnection == null) {
            roomConnection = new RoomConnectionManager(this);
        }
        return roomConnection;
    }

    /**
     * Handles sendGiftResult frames by the prefix of r: SGG, SFM, END, SYS and SYS2. Each prefix
     * is tested with indexOf(...) == 0, so it must start the text. An sfm_info object in the frame
     * is copied into extra first.
     */
    private void handleChatMessage(JSONObject json, CostumFlyMsgExtra extra, String all) {
        String r = json.optString("r");
        String uimg = json.optString("uimg");
        String uimgh = json.optString("uimgh");
        String attach = json.optString("attach");
        String state = json.optString("state");
        String msgType = json.optString("msgtype");
        int needShow = json.optInt("need_show");
        boolean needTip = false;

        JSONObject sfmJson = json.optJSONObject("sfm_info");
        if (sfmJson != null) {
            CostumFlyMsgExtra.SFMUserInfo user = new CostumFlyMsgExtra.SFMUserInfo();
            user.avatar = sfmJson.optString("avatar");
            user.nickname = sfmJson.optString("nickname");
            user.giftname = sfmJson.optString("giftname");
            user.num = sfmJson.optString("num");
            user.giftimg = sfmJson.optString("giftimg");
            extra.sfmUserInfo = user;
        }
        json.optString("jump_url");
        json.optString("btn_name");

        // Part [7] of chatuserinfo, when present, is the sender's anchor level; a shorter value
        // leaves it null.
        String chatlevel = null;
        try {
            String chatuserinfo = json.optString("chatuserinfo");
            chatlevel = chatuserinfo.split("-")[7];
        } catch (Exception e) {
        }
        if (r.indexOf("SGG") == 0) {
            String[] fs = r.split(",\\|");
            fs[0].replace("SGG", "");
            // Gift id "114" takes the path route in showSggPath, which reads the whole frame as
            // ImagePath. Other ids are parsed inline below the same way as in parseGiftInfo, plus
            // image [1], count [2] and gift id [8].
            String giftid = fs[10];
            if ("114".equals(giftid)) {
                showSggPath(json, extra, all);
            } else {
                SGGInfo info = new SGGInfo();
                info.setGiftcateid(giftid);
                info.setGiftimg(fs[1]);
                info.setGiftcount(fs[2]);
                String[] ss = fs[3].split("-");
                info.setToid(ss[0]);
                String tolevel = ss[5];
                info.setToname(fs[4]);
                String[] fsf = fs[5].split("-");
                String fromlevel = fsf[1];
                UserCache userCache = UserCache.getInstance();
                if (userCache.usernumber.equals(fsf[5])) {
                    userCache.rank_id = fromlevel;
                }
                info.setFromid(fsf[0]);
                info.setFromlevel(fromlevel);
                info.setFromlevelanchor(chatlevel);
                info.setFromname(fs[6]);
                try {
                    String[] frl = fs[7].split("\\|");
                    info.setReward_multiple(frl[0]);
                    info.setReward_money(frl[1]);
                } catch (Exception e) {
                }
                info.setGiftid(fs[8]);
                info.setGiftflash(fs[9]);
                info.setFromyue(fs[13]);
                info.setTopoint(fs[14]);
                try {
                    info.setToyueadd(fs[15]);
                } catch (Exception e) {
                }
                try {
                    info.setToyue(fs[16]);
                } catch (Exception e) {
                    info.setToyue("exception");
                }
                try {
                    info.setFrombalance2(fs[18]);
                } catch (Exception e) {
                    info.setFrombalance2("exception");
                }
                try {
                    info.setRoomUsersPoint(fs[19]);
                } catch (Exception e) {
                    info.setRoomUsersPoint("exception");
                }
                info.setImg(uimg);
                info.setImgh(uimgh);
                info.setAttach(attach);
                // The time stamp is the local receipt time in ms.
                info.setTime(DateUtil.getCurrentMS());
                info.setState(state);
                info.setNeed_show(needShow);
                if (activity != null) {
                    activity.onGift3(info);
                }
                if (floatServiceRunning) {
                    onGiftMsg(info);
                }
            }

        } else if (r.indexOf(sfmTag) == 0) {

            // SFM payload: [0] prefix and room, [1] tagged message, [3] sender id, [4] sender
            // name, [5] balance and [6] point, with optional [7] and [8]. [2] is not read.
            String[] fs = r.split(",\\|");
            SFMInfo info = new SFMInfo();
            info.setRoomnumber(fs[0].replace(sfmTag, ""));
            info.setMsg(decodeUnicodeTags(fs[1]));
            info.setFromid(fs[3]);
            info.setFromname(fs[4]);
            info.setFromyue(fs[5]);
            info.setTopoint(fs[6]);
            try {
                info.setToyue(fs[7]);
            } catch (Exception e) {
                info.setToyue("exception");
            }
            try {
                info.setRoomUsersPoint(fs[8]);
            } catch (Exception e) {
                info.setRoomUsersPoint("exception");
            }
            info.setExtra(extra);
            info.setState(state);
            if (activity != null) {
                activity.onSfm(info);
            }
            // Two fixed phrases in the message text also trigger onGuardOpened on the page.
            if (info.getMsg().contains("开通了守护") || info.getMsg().contains("开通了粉丝团")) {
                if (activity != null) {
                    activity.onGuardOpened();
                }
            }
        } else if (r.indexOf("END") == 0) {
            // END closes the page and stops the service.
            if (activity != null) {
                activity.onForceClose();
            }
            stopSelf();
        } else if (r.indexOf("SYS") == 0 && r.indexOf("SYS2") != 0) {
            String[] fs = r.split(",\\|");
            SYSInfo info = new SYSInfo();
            info.setMsg(fs[1]);
            try {
                needTip = "1".equals(fs[2]);
                info.setNeedTip(needTip);
            } catch (Exception e) {
            }
            if (activity != null) {
                activity.onSysInfo(info);
            }
            if ("fav_add".equals(msgType)) {
                if (activity != null) {
                    activity.onFavAdd();
                }
            }
            if (floatServiceRunning) {
                onSysInfo(info);
            }
        } else if (r.indexOf("SYS2") == 0) {
            // SYS2 lines always set needTip, so onSysInfo leaves them out of the floating list.
            String[] fs = r.split(",\\|");
            SYSInfo info = new SYSInfo();
            info.setMsg(fs[1]);
            info.setNeedTip(true);
            if (activity != null) {
                activity.onSysInfo(info);
            }
            if (floatServiceRunning) {
                onSysInfo(info);
            }
        }
    }

    /**
     * Handles sendKickbackFail by telling the page; the r text is not passed on.
     */
    private void handleCmdNotify(String all) {
        if (activity == null) {
            return;
        }
        activity.onCmdNotify();
    }
    /**
     * Optional source for the join frame, from setSource.
     */
    private String source;
    /**
     * Category id from setCateId, which the password frames send as showercateid.
     */
    private String cateId;
    /**
     * OWT engine from createRtcEngine or initOwtClient. The mute helpers mute it and onDestroy
     * releases it.
     */
    private OwtRtcEngine rtcEngine;
    /**
     * Checked before sendIntoRoom records the entry time. While it is false, each join, reconnects
     * included, resets the saved time and gift count.
     */
    private boolean audienceInfoSaved = false;


    /**
     * Builds the join frame that onOpen writes first on every open socket. It carries the room
     * number, nickname, token, user number and id with version 1, plus the optional source. For
     * one-to-one rooms (connected) it adds onetoone, and onetoone_call and onetoone_voice when
     * isClosed and isStarted are set.
     */
    private void sendIntoRoom() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action2", "into");
            jsonObject.put("roomnumber", currentUserNumber);
            jsonObject.put("nickname", nick);
            jsonObject.put("token", token);
            jsonObject.put("usernumber", userNumber);
            jsonObject.put("userid", userId);
            jsonObject.put("botinfo", "");
            jsonObject.put("chatuserinfo", "");
            jsonObject.put("version", "1");
            if (!StringUtil.isEmptyOrNull(source)) {
                jsonObject.put("source", source);
            }
            if (connected) {
                jsonObject.put("onetoone", "1");
                if (isClosed) {
                    jsonObject.put("onetoone_call", "1");
                }
                if (isStarted) {
                    jsonObject.put("onetoone_voice", "1");
                }

            }
            // The real token is sent first; only the logged copy is masked.
            String msg = jsonObject.toString();
            socketClient.send(msg);
            //日志里不输出token
            jsonObject.put("token", "***");
            Log.d("RoomService", "send_msg: ->" + jsonObject.toString());
            if (!audienceInfoSaved) {
                //记录进房时间和送礼数
                HashMap<String, Long> infoMap = SaveCache.getAudienceInfo();
                infoMap.put("time", DateUtil.getCurrentMS());
                infoMap.put("send_gift", Long.valueOf(0));
                SaveCache.saveAudienceInfo(infoMap);
                Log.d("RoomService", "redpack:保存进房信息 ->" + infoMap);
            }

        } catch (JSONException e) {
            Log.e("RoomService", e.toString(), e);
        }
    }

    /**
     * Handles a path gift. msg is the whole raw frame, read by Gson as ImagePath. Each DrawData in
     * roadpoints yields its own SGGInfo with that group's points, image, id, count and attach,
     * sent to onGift and the floating list. A final summary carrying the whole drawData list goes
     * to onGift2, and only to the page.
     */
    private void showSggPath(JSONObject jsonObject, CostumFlyMsgExtra extra, String msg) {
        String r = jsonObject.optString("r");
        String uimg = jsonObject.optString("uimg");
        String uimgh = jsonObject.optString("uimgh");
        String state = jsonObject.optString("state");
        int need_show = jsonObject.optInt("need_show");
        String fromlevelanchor = null;
        try {
            //chatuserinfo 第8段为主播等级
            fromlevelanchor = jsonObject.optString("chatuserinfo").split("-")[7];
        } catch (Exception e) {
        }
        String[] split = r.split(",\\|");
        ImagePath pathmsg = new Gson().fromJson(msg, ImagePath.class);
        if (pathmsg != null) {
            // parseGiftInfo runs again for every group, so each group gets its own object.
            SGGInfo sggInfo = parseGiftInfo(split);
            List<DrawData> temp = pathmsg.roadpoints;
            for (DrawData c : temp) {
                SGGInfo weizhiinfo = parseGiftInfo(split);

                weizhiinfo.setFromlevelanchor(fromlevelanchor);
                weizhiinfo.setImg(uimg);
                weizhiinfo.setImgh(uimgh);
                weizhiinfo.imgspath = c.getPoints();
                weizhiinfo.setTime(DateUtil.getCurrentMS());
                weizhiinfo.setState(state);
                weizhiinfo.setNeed_show(need_show);
                weizhiinfo.setGiftimg(c.getGiftimg());
                weizhiinfo.setGiftid(c.getGiftid());
                weizhiinfo.setGiftcount(c.getGiftnum());
                weizhiinfo.setAttach(c.getAttach());


                if (activity != null) {
                    activity.onGift(weizhiinfo);
                }

                if (floatServiceRunning) {
                    onGiftMsg(weizhiinfo);
                }
            }


            sggInfo.setFromlevelanchor(fromlevelanchor);
            sggInfo.setImg(uimg);
            sggInfo.setImgh(uimgh);

            sggInfo.setTime(DateUtil.getCurrentMS());
            sggInfo.setState(state);
            sggInfo.setNeed_show(need_show);
            sggInfo.drawData = temp;
            if (activity != null) {
                activity.onGift2(sggInfo);
            }
        }
    }

    /**
     * beginPayMode sends mode "2" with the price; beginShowPayMode, in showBeginShowPay, sends
     * mode "1".
     */
    private void showBeginPay(String money) {
        if (activity == null) {
            return;
        }
        BeginPayInfo info = new BeginPayInfo();
        info.mode = "2";
        info.setPrice(money);
        activity.onBeginPay(info);
    }

    /**
     * Handles updateTopUser. It reads the same fields as parseTopUsers plus avatar_frame. The page
     * is called even for a missing or empty array, and then gets null.
     */
    private void showTopUsers(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        JSONArray arr = jsonObject.optJSONArray("users");
        ArrayList<RoomTopUser> users = null;
        if (arr != null && arr.length() != 0) {
            users = new ArrayList<>();
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject object = arr.getJSONObject(i);
                    RoomTopUser user = new RoomTopUser();
                    user.userid = object.optString("userid");
                    user.guard = object.optString("guard");
                    user.guizhu = object.optString("guizhu");
                    user.avatar_frame = object.optString("avatar_frame");
                    user.top3 = object.optString("top3");
                    users.add(user);
                } catch (JSONException e) {
                }
            }
        }

        activity.onTopUsers(users);
    }


    /**
     * -----------------------------------------------------------
     * 显示点击开播付费信息事件
     */
    private void showBeginShowPay(String money) {
        if (activity == null) {
            return;
        }
        BeginPayInfo info = new BeginPayInfo();
        info.mode = "1";
        info.setPrice(money);
        activity.onBeginPay(info);
    }

    /**
     * ------------------------------------
     * 显示连麦申请
     */
    private void showLianMaiApply(String usernumber, String userId, String update_avatar_time, String nickname) {
        // Passes a user_lianmai_apply request to the page.
        if (activity == null) {
            return;
        }
        UserLianMaiApplyInfo info = new UserLianMaiApplyInfo();
        info.userid = userId;
        info.usernumber = usernumber;
        info.nickname = nickname;
        info.update_avatar_time = update_avatar_time;
        activity.onUserLianMaiApply(info);
    }

    /**
     * --------------------------------------------------------
     * 结束付费
     */
    private void endPay() {
        // Tells the page that an endPayMode frame arrived.
        if (activity == null) {
            return;
        }
        activity.onPayEnd();
    }

    /**
     * setHoldState(false) comes first because release returns at once while the float flag is set;
     * clearing it lets release stop reconnects and publishing. The page gets a tag: no_guizu gives
     * 1, sfm_user_no_money 2, anything else 0. An empty message is replaced by a string resource.
     * The service stops afterwards.
     */
    private void handleKickOut(String code, String msg) {
        setHoldState(false);
        release();
        if (activity != null) {
            KickOutInfo info = new KickOutInfo();
            info.setCode(code);
            if (StringUtil.isEmptyOrNull(msg)) {
                msg = activity.getResources().getString(R.string.room_tip_kick);
            }
            info.setMsg(msg);
            if ("no_guizu".equals(code)) {
                info.setTag(1);
            } else if ("sfm_user_no_money".equals(code)) {
                info.setTag(2);
            } else if ("onetoone_refuse".equals(code)) {
                info.setTag(0);
            } else {
                info.setTag(0);
            }
            activity.onKickOut(info);
        }
        stopSelf();
    }

    /**
     * ---------------------------------------
     * 显示警告信息
     */
    private void showAlertMessage(String msg) {
        // Local alerts use auth -1, so showAlert also adds them to the floating list.
        AlertInfo info = new AlertInfo();
        info.setMsg(msg);
        info.auth = -1;
        if (activity != null) {
            activity.onAlert(info);
        }

        if (floatServiceRunning) {
            showAlert(info);
        }
    }

    /**
     * Handles gamewintip by passing the gift id, image and price.
     */
    private void showGameWin(String id, String img, String price) {
        if (activity == null) {
            return;
        }
        GameWinInfo info = new GameWinInfo();
        info.setGiftid(id);
        info.setGiftimg(img);
        info.setGiftprice(price);
        activity.onGameWin(info);
    }

    /**
     * Handles infoAlert. auth "1" gives 1 and anything else -1. Every alert reaches the page, but
     * showAlert leaves auth 1 alerts out of the floating list.
     */
    private void handleInfoAlert(JSONObject jsonObject) {
        String msg = jsonObject.optString("msg");
        AlertInfo info = new AlertInfo();
        info.setMsg(msg);
        String auth = jsonObject.optString("auth");
        if ("1".equals(auth)) {
            info.auth = 1;
        } else {
            info.auth = -1;
        }
        if (activity != null) {
            activity.onAlert(info);
        }

        if (floatServiceRunning) {
            showAlert(info);
        }
    }

    /**
     * ---------------------------------------
     * 显示公告信息
     */
    private void showVerbose(String msg) {
        // Sends a notice line to the page and to the floating list.
        VerboseInfo info = new VerboseInfo();
        info.setMsg(msg);
        if (activity != null) {
            activity.onVerbose(info);
        }

        if (floatServiceRunning) {
            onVerboseMsg(info);
        }
    }

    /**
     * Entry point for each text frame from onMessage. Frames are logged unless their text contains
     * giftAnnounce. The text is parsed twice: Gson gives the extra data, which stays null when
     * that fails, and org.json gives the object whose action2 picks one handler. Unknown actions
     * do nothing, and a JSONException is logged and the rest of the frame skipped.
     */
    private void dispatchMessage(String msg) {
        if(!msg.contains("giftAnnounce")) {
            Log.i("RoomService", "onMessage--->" + msg);
        }

        Gson gson = new Gson();
        CostumFlyMsgExtra extra = null;
        try {
            extra = gson.fromJson(msg, CostumFlyMsgExtra.class);
        } catch (Exception e) {
            Log.e("RoomService", e.toString(), e);
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (extra != null) {
                // Keys 9l, 9t, 9b and 9r are copied into the extra by hand.
                extra.setNl(jsonObject.optString("9l"));
                extra.setNt(jsonObject.optString("9t"));
                extra.setNb(jsonObject.optString("9b"));
                extra.setNr(jsonObject.optString("9r"));
            }
            String action = jsonObject.optString("action2");

            if ("infoAlert".equals(action)) {
                handleInfoAlert(jsonObject);
            } else if ("remindbalance".equals(action)) {//余额不足提醒
                handleAlert(jsonObject);
            } else if ("userInfoUpdate".equals(action)) {
                // userInfoUpdate and alluserInfoUpdate differ only in which field holds the
                // command data: data or msg.
                dispatchCommand(jsonObject.optString("action"), jsonObject.optString("data"), extra);
            } else if ("alluserInfoUpdate".equals(action)) {
                dispatchCommand(jsonObject.optString("action"), jsonObject.optString("msg"), extra);
            } else if ("sendGiftResult".equals(action)) {
                //打赏成功后
                handleChatMessage(jsonObject, extra, msg);

            } else if ("welcome".equals(action)) {
                handleWelcome(jsonObject);
                handleOneToOne(jsonObject);
            } else if ("sendGiftFail".equals(action)) {
                //送礼物失败后
                showGiftError(jsonObject.optString("msg"));
            } else if ("kickOut".equals(action)) {
                //被踢
                handleKickOut(jsonObject.optString("code"), jsonObject.optString("msg"));
            } else if ("getPrivateMessage".equals(action)) {
                //私信
                handlePrivateMsg(jsonObject.optString("chatuserinfo"), jsonObject.optString("msg"), jsonObject.optString("fonts"));
            } else if ("sendKickbackFail".equals(action)) {
                handleCmdNotify(jsonObject.optString("r"));
            } else if ("blockIP".equals(action)) {
                handleBlockIp();
            } else if ("switchChat".equals(action)) {
                onRoomRefresh();
            } else if ("bye".equals(action)) {
                handleUserBye(jsonObject.optString("userid"), jsonObject.optString("usernumber"), jsonObject.optString("totalpeople"), jsonObject.optString("guibin_num"));
            } else if ("someoneSitdown".equals(action)) {
            } else if ("getMessage".equals(action)) {
                handlePublicMsg(jsonObject);
            } else if ("richTxt".equals(action)) {
                handleRichText(jsonObject, extra);
            } else if ("kickbackResult".equals(action)) {
                handleSkkMessage(jsonObject.optString("r"), jsonObject.optString("uimg"), jsonObject.optString("uimgh"), jsonObject.optString("state"));
            } else if ("giftAnnounce".equals(action)) {

            } else if ("announce".equals(action)) {
                handleSanMessage(jsonObject.optString("msg"), extra, jsonObject.optString("state"));
            } else if ("beginPayMode".equals(action)) {
                showBeginPay(jsonObject.optString("money"));
            } else if ("beginShowPayMode".equals(action)) {
                showBeginShowPay(jsonObject.optString("money"));
            } else if ("showPaySuccess".equals(action)) {
                handlePaySuccess(jsonObject);
            } else if ("endPayMode".equals(action)) {
                endPay();
            } else if ("ping".equals(action)) {
                // A server ping is answered at once.
                sendPing();
            } else if ("guard_ok".equals(action)) {
                handleKaiShouHu(jsonObject);
            } else if ("wan_toshow".equals(action)) {
                handleWanApply(jsonObject.optString("id")
                        , jsonObject.optString("title")
                        , jsonObject.optString("introduce")
                        , jsonObject.optString("money")
                        , jsonObject.optString("nickname")
                        , jsonObject.optString("userid")
                        , jsonObject.optString("avatar"));
            } else if ("wan_jujue".equals(action)) {
                showRefuseTip(jsonObject.optString("msg")
                        , jsonObject.optString("title")
                        , jsonObject.optString("money"));

            } else if ("gamewintip".equals(action)) {
                showGameWin(jsonObject.optString("id")
                        , jsonObject.optString("img")
                        , jsonObject.optString("price"));
            } else if ("pk_fromzhubo".equals(action)) {
                handlePkApply(jsonObject);
            } else if ("luandou_pk_fromzhubo".equals(action)) {
                // The luandou variant reuses handlePkApply by injecting pk_type before the call.
                jsonObject.put("pk_type", LUANDOU_PK_TYPE);
                handlePkApply(jsonObject);
            } else if ("pk_start".equals(action)) {
                handlePkStart(jsonObject, false);
            } else if ("pk_start_pc".equals(action)) {
                handlePkStart(jsonObject, true);
            } else if ("pk_end".equals(action)) {
                handlePkEnd(jsonObject, false);
            } else if ("pk_end_pc".equals(action)) {
                handlePkEnd(jsonObject, true);

            } else if ("pk_value".equals(action)) {
                handlePkValue(jsonObject);
            } else if ("pk_value_pc".equals(action)) {
                handlePkValue(jsonObject);
            } else if ("pk_over".equals(action)) {
                handlePkOver();
            } else if ("microom_on_apply".equals(action)) {
                notifyMicApply(jsonObject.optString("from_usernumber"), jsonObject.optString("from_nickname"), jsonObject.optString("from_userid"));
            } else if ("microom_status".equals(action)) {
                handleMicStatus(jsonObject);
            } else if ("microom_value".equals(action)) {
                handleDataList(jsonObject);
            } else if ("microom_lock".equals(action)) {
                notifyPosChanged(jsonObject.optString("pos"));
            } else if ("microom_unlock".equals(action)) {
                notifyMicOff(jsonObject.optString("pos"));
            } else if ("microom_uservoice".equals(action)) {
                notifyVoiceStatus(jsonObject.optString("pos"), jsonObject.optString("from_usernumber"), jsonObject.optString("voice"));
            } else if ("microom_mute".equals(action)) {
                handleMute(jsonObject.optString("pos"), jsonObject.optString("mute"));
            } else if ("onetoone_video".equals(action)) {
                handleVideoStatus(jsonObject);
            } else if ("onetoone_start".equals(action)) {
                notifyMicListCleared();
            } else if ("onetoone_time_tip".equals(action)) {
                handleTimeTip(jsonObject);
            } else if ("updateTopUser".equals(action)) {
                showTopUsers(jsonObject);
            } else if ("user_lianmai_apply".equals(action)) {
                //用户申请连麦
                showLianMaiApply(jsonObject.optString("from_usernumber"), jsonObject.optString("from_userid"), jsonObject.optString("from_avatar_update_time"), jsonObject.optString("from_nickname"));
            } else if ("team_pk_ready".equals(action)) {
                notifyTeamPkRefresh();
            } else if ("team_pk_start".equals(action)) {
                handleTeamPkStart(jsonObject);
            } else if ("team_pk_value".equals(action)) {
                handleTeamPkValue(jsonObject);
            } else if ("danger_user".equals(action)) {
                onTeamPkUserDanger(jsonObject);
            } else if ("kill_micuser".equals(action)) {
                onTeamPkUserDie(jsonObject);
            } else if ("weapon_levelup".equals(action)) {//武器升级
                onTeamPkLevel(jsonObject);
            } else if ("skill_levelup".equals(action)) {//技能升级
                handleTeamSkill(jsonObject);
            } else if ("resurgence".equals(action)) {//复活
                handleTeamPkUserLive(jsonObject);
            } else if ("team_pk_addtime".equals(action)) {//加时
                handleTeamPkTimeChange(jsonObject);
            } else if ("apply_addtime".equals(action)) {
                onPkTimeAddApply(jsonObject);
            } else if ("team_pk_end".equals(action)) {//团队pk结束
                onTeamPkEnd(jsonObject);
            } else if ("team_pk_info".equals(action)) {
                handleTeamPkNum(jsonObject);
            } else if ("team_pk_myteam".equals(action)) {
                handleTeamPkTeamMine(jsonObject);
            } else if ("team_pk_over".equals(action)) {
                notifyTeamPkReset();
            } else if ("marry_ready".equals(action)) {
                // marry_ready and start_marry also pause and resume the local OWT publish while
                // the float window runs, through onRoomPause and onRoomResume.
                onRoomPause();
            } else if ("start_marry".equals(action)) {
                onRoomResume();
            } else if ("choose_lover".equals(action)) {
                handleMarryChoose(jsonObject);
            } else if ("marry_mvp".equals(action)) {
                handleMarryMvp(jsonObject);
            } else if ("result_public".equals(action)) {
                onMarryLoveData(jsonObject);
            } else if ("marry_add_value".equals(action)) {
                handleMarryLoverValue(jsonObject);
            } else if ("end_marry".equals(action)) {
                handleMarryEnd(jsonObject);
            } else if ("marry_over".equals(action)) {
                handleMarryOver();
            } else if ("change_video_status".equals(action)) {
                handleVideoCovers(jsonObject);
            } else if ("merry_choose_status".equals(action)) {
                //相亲选择结果
                handleMicUsers(jsonObject);
            } else if ("emcee_apply".equals(action)) {
                handleZhuChiApply(jsonObject);
            } else if ("emcee_change".equals(action)) {
                //主持人变更
                handleZhuChi(jsonObject);
            } else if ("emcee_cancel".equals(action)) {
                //取消主持
                handleEmceeCancel();
            } else if ("PushAdd".equals(action)) {
                handlePushAdd(jsonObject);
            } else if ("change_room_title".equals(action)) {
                handleRoomSettingChange(jsonObject);
            } else if ("change_room_type".equals(action)) {
                handleVoiceType(jsonObject);
            } else if ("create_secret_room".equals(action)) {
                handleIdMessage(jsonObject);
            } else if ("change_room_bg".equals(action)) {
                handleRoomImage(jsonObject);
            } else if ("new_avatar_rb".equals(action)) {
                handleAvatarRb(jsonObject);
            } else if ("reset_pic_banner".equals(action)) {
                handleRoomAdv(jsonObject);
            } else if ("redPackageUpdate".equals(action)) {
                //红包推送
                handleRedPack(msg);
            } else if ("open_next_turn".equals(action)) {
                //下一轮推送
                postRedPackUpdate(msg, true);
            } else if ("hongbao_rain_ready".equals(action)) {
                handleSidNum(jsonObject);
            }
        } catch (JSONException e) {

            Log.e("RoomService", e.toString(), e);
        }

    }


    /**
     * The socket send methods share one pattern: return when the socket is missing or closed,
     * build one JSON object whose action2 names the command, then write its text and log it. This
     * one agrees to pay for the current show.
     */
    public void sendAgreePayThisShow() {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action2", "agree_pay_this_show");
        } catch (JSONException e) {
        }
        String msg = jsonObject.toString();
        socketClient.send(msg);
        Log.d("RoomService", "send_msg: ->" + msg);
    }


    /**
     * <p>绑定监听回调</p>
     */
    public void bindStreamerListeners() {
        // Registers this service on the Agora streamer, so agoraEngine must already be set by
        // createAgoraClient or getAgoraClient. setupStreamer does the same.
        agoraEngine.getStreamer().setOnInfoListener(this);
        agoraEngine.getStreamer().setOnErrorListener(this);
        agoraEngine.setAgoraListener(this);
    }

    /**
     * Handles marry_mvp, whose data is an array of user ids. Empty ids are skipped, and a missing
     * or empty array sends nothing.
     */
    public void handleMarryMvp(JSONObject jsonObject) {
        JSONArray data = jsonObject.optJSONArray("data");
        if (data == null) {
            return;
        }
        int len = data.length();
        if (len <= 0) {
            return;
        }
        MarryMvpInfo info = new MarryMvpInfo();
        ArrayList<String> mvps = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            String id = data.optString(i);
            if (!StringUtil.isEmptyOrNull(id)) {
                mvps.add(id);
            }
        }
        info.mvps = mvps;
        if (activity != null) {
            activity.onMarryMvp(info);//告诉界面显示
        }
        if (floatServiceRunning) {
            onMarryMvp(info);
        }
    }

    /**
     * Sends marry_over.
     */
    public void sendMarryOver() {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action2", "marry_over");
        } catch (JSONException e) {
        }
        String msg = jsonObject.toString();
        socketClient.send(msg);
        Log.d("RoomService", "send_msg: ->" + msg);
    }

    /**
     * The new address takes effect on the next doConnect that builds a client, meaning the first
     * one or one after closeSocket.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * pk3_agree sends faqiren and jieshouren the same way as pk_agree, while pk3_tozhubo in
     * sendPk3Invite sends the third party under the key three.
     */
    public void sendPk3Agree(String payId, String gainId, String minte) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action2", "pk3_agree");
            jsonObject.put("faqiren", payId);
            jsonObject.put("jieshouren", gainId);

            jsonObject.put("time", minte);
        } catch (JSONException e) {
        }
        String msg = jsonObject.toString();
        socketClient.send(msg);
        Log.d("RoomService", "send_msg: ->" + msg);
    }

    /**
     * Calls resolveRoomMode with MODE_DEFAULT, so it returns "invalid" when the stored mode is 6
     * and extraId otherwise.
     */
    public String getRoomMode() {
        return resolveRoomMode(MODE_DEFAULT);//直接传一个默认值
    }

    /**
     * Initialises the OWT SDK with the application before taking its instance.
     */
    public OwtRtcEngine createRtcEngine() {
        OwtRtcEngine.initSdk(getApp());
        rtcEngine = OwtRtcEngine.getInstance();
        return rtcEngine;
    }

    /**
     * Handles marry_over by resetting the page and, while floating, the floating marry view.
     */
    public void handleMarryOver() {
        if (activity != null) {
            activity.onMarryOver();
        }

        if (floatServiceRunning) {
            onVoiceMarryReset();
        }
    }

    public void sendTeamPkOver() {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action2", "team_pk_over");
        } catch (JSONException e) {
        }
        String msg = jsonObject.toString();
        socketClient.send(msg);
        Log.d("RoomService", "send_msg: ->" + msg);
    }

    /**
     * One room number feeds both the join frame (through currentUserNumber) and extraId.
     */
    public void setRoomNumber(String roomOnlyNumber) {
        currentUserNumber = roomOnlyNumber;
        extraId = roomOnlyNumber;
    }

    /**
     * pk_agree answers a PK request. Luandou requests are answered by sendLuandouPkAgree, which
     * adds type luandou.
     */
    public void sendPkAgree(String payId, String gainId, String minte) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action2", "pk_agree");
            jsonObject.put("faqiren", payId);
            jsonObject.put("jieshouren", gainId);

            jsonObject.put("time", minte);
        } catch (JSONException e) {
        }
        String msg = jsonObject.toString();
        socketClient.send(msg);
        Log.d("RoomService", "send_msg: ->" + msg);
    }

    /**
     * <p>模式6只与模式6相容，不相容时返回 invalid</p>
     */
    public String resolveRoomMode(int mode) {
        // Examples: stored 6 with 6 gives extraId; stored 6 with 0, or stored 0 with 6, gives
        // "invalid"; stored 0 with 1 gives extraId.
        if (this.mode == 6 || mode == 6) {
            if(this.mode!=mode) {
                return "invalid";
            }
            return extraId;
        }
        return extraId;
    }
    /**
     * Viewer callback from setLittleMonk, used by showAudioViewer and hideLittleMonk.
     */
    private AudioFloatCallback audioViewer;
    private String roomId;
    public String targetUserId;
    /**
     * Set by setMode. 0 sends openRoomActivity to the live room and any other value to the voice
     * call; 1 also makes onDestroy send the closing invite.
     */
    private int callMode = 0;
    /**
     * Index of the last track that onMusicSelected played.
     */
    public int musicIndex = -1;

    /**
     * Installs an OWT observer. Auto-subscribe follows isUserViewActive, music statuses 2 and 3
     * both advance the playlist as onAudioMixingStatus does, and volume changes go to
     * onVolumeChanged.
     */
    public void initOwtClient() {
        rtcEngine = OwtRtcEngine.getInstance();
        OwtRtcEngine.getInstance().setClientObserver(new OWTClientObserver() {

            @Override
            public boolean isAutoSubscribe() {
                return RoomService.this.isUserViewActive();
            }

            @Override
            public void onMusicStatus(OwtMusicStatus status) {
                int musicStatus = status.status;
                if (musicStatus == 2) {
                    RoomService.this.advancePlaylist();
                } else if (musicStatus == 3) {
                    RoomService.this.advancePlaylist();
                }
            }

            @Override
            public void onVolumeChanged(double volum) {
                RoomService.this.onVolumeChanged(volum);
            }
        });
    }

    /**
     * Handles marry_ready. While the float window runs, the local OWT stream is unpublished until
     * onRoomResume.
     */
    public void onRoomPause() {
        if (activity != null) {
            activity.onMarryReady();
        }
        if (floatServiceRunning) {
            pausePublish();
        }
    }

    /**
     * Sends pk_over.
     */
    public void sendPkOver() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "pk_over");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    /**
     * Stores the ticket in chatRoomId, which getStreamUrl returns.
     */
    public void setTicket(String ticket) {
        this.chatRoomId = ticket;
    }

    /**
     * Returns onlineNumber, the latest viewer count.
     */
    public String getRoomTicket() {
        return onlineNumber;
    }

    /**
     * Calls createAgoraClient with this service's application context, which also stores the
     * result in agoraEngine.
     */
    public AgoraManager getAgoraClient() {
        return createAgoraClient(getApplicationContext());
    }

    /**
     * Handles result_public. A pair needs both userid and love_userid, and incomplete entries are
     * skipped. The pair list goes to the page and the floating view even when it is empty.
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
            if (object != null) {
                String userid = object.optString("userid");
                if (StringUtil.isEmptyOrNull(userid)) {
                    continue;
                }
                String loveid = object.optString("love_userid");
                if (StringUtil.isEmptyOrNull(loveid)) {
                    continue;
                }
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
        if (floatServiceRunning) {
            onMarryLoveResult(info);
        }
    }

    /**
     * Stops sending the OWT stream while the room is paused; startPublish() sends it again.
     */
    private void pausePublish() {
        getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OwtRtcEngine.getInstance().unpublish();
            }
        });
    }

    /**
     * Unpublishes and leaves the OWT room when the room connection is released.
     */
    private void stopPublishing() {
        getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OwtRtcEngine.getInstance().unpublish();
                OwtRtcEngine.getInstance().leaveRoom();
            }
        });
    }

    /**
     * The server blocked this client's IP: the room page is closed and the service stops, as
     * for an END message.
     */
    private void handleBlockIp() {
        if (activity != null) {
            activity.onForceClose();
        }
        stopSelf();
    }

    /**
     * The host (emcee) seat was given up.
     */
    private void handleEmceeCancel() {
        if (activity == null) {
            return;
        }
        activity.onZhuChiLeave();
    }

    /**
     * Publishes the local OWT stream on the executor. The engine is marked published only on
     * success, so a failed publish leaves the flag unchanged.
     */
    public void startPublish() {
        getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OwtRtcEngine.getInstance().publish(new OWTPublishListener() {
                    @Override
                    public void onPublishSuccess(OWTPublishListener.SuccessInfo successInfo) {
                        super.onPublishSuccess(successInfo);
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
     * The floating message list, or null when the float window is not running.
     */
    public RoomMsgRL getRoomMsgView() {
        if (floatServiceRunning) {
            return roomMsgView;
        }
        return null;
    }

    /**
     * Stores the Agora client, which bindStreamerListeners, onMusicSelected and the mute helpers
     * use.
     */
    public AgoraManager createAgoraClient(Context context) {
        agoraEngine = AgoraManager.getInstance(context);
        return agoraEngine;
    }

    /**
     * Handles start_marry. The page starts the game and, while the float window runs, the OWT
     * stream is published again.
     */
    public void onRoomResume() {
        if (activity != null) {
            activity.onMarryStart();
        }
        if (floatServiceRunning) {
            startPublish();
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Sends micOpt lianmai_apply naming usernumber.
     */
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
     * The floating mic controller, or null when the float window is not running.
     */
    public AudioUserViewController getAudioUserViewControl() {
        if (floatServiceRunning) {
            return audioUserViewControl;
        }
        return null;
    }

    public void setupStreamer() {
        agoraEngine.getStreamer().setOnInfoListener(this);
        agoraEngine.getStreamer().setOnErrorListener(this);
        agoraEngine.setAgoraListener(this);
    }

    /**
     * Set by setActivity. When it is null, onError falls back to sendVideoStop.
     */
    public void setStreamErrorListener(KSYStreamerJava.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Sends micOpt lianmai_apply with no user number.
     */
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
     * False when no list has been set.
     */
    public final boolean isInUserList(String userid) {
        ArrayList<String> list = userList;
        return list != null && list.contains(userid);
    }

    /**
     * Also sent by onError when the page gave no error listener.
     */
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

    /**
     * Sends microom_apply to ask for a mic position. The WithPos, WithGender and WithPosGender
     * variants add pos and from_gender.
     */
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

    /**
     * pos is added only when it is non-empty.
     */
    public void sendMicRoomApplyWithPos(String from_usernumber, String from_nickname, String pos) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "microom_apply");
                jo.put("from_usernumber", from_usernumber);
                jo.put("from_nickname", from_nickname);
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

    /**
     * Returns the call start time from setCallStartTime.
     */
    public long getStartTime() {
        return lastActiveTime;
    }

    /**
     * Returns floatServiceRunning.
     */
    public boolean isLive() {
        return floatServiceRunning;
    }

    /**
     * Sends marry_ready.
     */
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

    /**
     * pos and gender each go in only when non-empty.
     */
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

    /**
     * Sends team_pk_ready.
     */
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

    /**
     * Here from_gender is sent even when it is empty.
     */
    public void sendMicRoomApplyWithGender(String from_usernumber, String from_nickname, String gender) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "microom_apply");
                jo.put("from_usernumber", from_usernumber);
                jo.put("from_nickname", from_nickname);
                jo.put("from_gender", gender);
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    /**
     * True when the room number from setRoomNumber or setExtraId equals the one from releaseRoom;
     * false while extraId is null.
     */
    public boolean isCurrentRoom() {
        String roomNumber = this.extraId;
        return roomNumber != null && roomNumber.equals(currentRoomId);
    }

    /**
     * Sends public_result.
     */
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

    /**
     * A non-null controller replaces audioControl, so the lookups then use this one. Passing null
     * leaves audioControl as it was.
     */
    public void setAudioControl(com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController audioControl) {
        this.audioUserViewControl = audioControl;
        if (this.audioUserViewControl != null) {
            this.audioControl = null;
        }
    }

    /**
     * The pk_tozhubo variants differ by one extra key: type luandou here, samecity "1" in
     * sendSameCityPkInvite, mall_pk "1" in sendMallPkInvite, and none in sendPkInvite.
     */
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

    /**
     * Joins the blue team of a team PK; the id is sent only when it is non-empty. joinTeamPkRed
     * does the same with red.
     */
    public void joinTeamPkBlue(String pkid) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action2", "team_pk_join_team");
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

    // callMode 0 returns to the live room, otherwise to the voice call
    public void openRoomActivity(Context context) {
        // The room route needs extraId, and without it nothing opens. Both routes add
        // FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from a non-activity
        // context.
        if (callMode == 0) {
            if (!StringUtil.isEmptyOrNull(extraId)) {
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", extraId);
                intent.putExtra("MODE2", mode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WatchLiveActivity.start(context, intent);
            }
        } else {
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

    /**
     * Sends emcee_apply.
     */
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
     * Attaches the context and the server URL on the calling thread, then queues the join so it
     * runs after any earlier executor tasks.
     */
    public void joinRtcRoom(RoomInfo infoRoom) {
        roomInfo = infoRoom;
        OwtRtcEngine.getInstance().attachContext(getApplicationContext());
        OwtRtcEngine.getInstance().setServerUrl(ApiUrls.rtcUrl);
        getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OwtRtcEngine.getInstance().joinRoom(roomInfo.rtcroom, roomInfo.usernumber, null);
            }
        });
    }

    /**
     * Plays the chosen file through Agora when an Agora client exists, otherwise through OWT.
     * musicIndex changes only when the event has an item, while musicPlayItem takes the item even
     * when it is null.
     */
    public void onMusicSelected(MusicLocalSelectData event) {
        MusicPlayItem item = event.item;
        musicPlayItem = item;
        if (item != null) {
            String file = item.file;
            AgoraManager agora = this.agoraEngine;
            if (agora == null) {
                OwtRtcEngine.getInstance().playMusic(file);
            } else {
                agora.playBackgroundMusic(file);
            }
            musicIndex = event.index;
        }
    }

    /**
     * Only the anchor sends this frame, which sets both action and action2.
     */
    public void sendRedPackageEnd(boolean isAnchor) {
        if (!isAnchor) {
            return;
        }
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action", "redpackage_end");
                jo.put("action2", "redpackage_end");
            } catch (JSONException e) {
            }
            String sendContent = jo.toString();
            socketClient.send(sendContent);
            Log.d("RoomService", "send_msg: ->" + sendContent);
        }
    }

    /**
     * callMode chooses the route that openRoomActivity takes and, when it is 1, triggers the
     * closing invite in onDestroy.
     */
    public void setMode(int mode)
    {
        // The mode is stored in callMode.
        callMode = mode;
    }

    /**
     * pk3_tozhubo sends the third anchor under the key three.
     */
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
     * Wraps the room and the user number in a RoomInfo for joinRtcRoom.
     */
    public void joinRoom(String room, String user) {
        RoomInfo info = new RoomInfo();
        info.rtcroom = room;
        info.usernumber = user;
        joinRtcRoom(info);
    }

    /**
     * Sends accept_addtime with result "1"; sendRefuseAddTime sends "0".
     */
    public void sendAcceptAddTime(String pk_id)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "accept_addtime");
            json.put("team_pk_id", pk_id);
            json.put("result", "1");
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Answers an add-time apply with a refusal: the same accept_addtime action with result "0".
     */
    public void sendRefuseAddTime(String pk_id)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "accept_addtime");
            json.put("team_pk_id", pk_id);
            json.put("result", "0");
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Shows the floating viewer from setLittleMonk, if one is set.
     */
    public void showAudioViewer() {
        AudioFloatCallback viewer = audioViewer;
        if (viewer == null) {
            return;
        }
        viewer.show();
    }

    /**
     * Plain PK invite with no type key.
     */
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

    /**
     * Red-team counterpart of joinTeamPkBlue.
     */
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

    /**
     * Sends microom_agree with status "0"; sendMicroomAgree sends status "1".
     */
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

    /**
     * Kept for the showercateid key of the password frames.
     */
    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * Sends pk_refuse with type luandou. sendPkRefuse sends the plain variant and sendMallPkRefuse
     * the mall_pk variant.
     */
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

    /**
     * Sends micOpt lianmai_ann; the overload further down also sends usernumber.
     */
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

    /**
     * Sends wan_fromuser with the request id.
     */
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

    /**
     * Takes a user off the room's kick list. This goes over HTTP (live/unkickout), not the socket;
     * the result is only logged.
     */
    public void removeBlackUser(String roomnumber, String userid) {
        String url = ApiUrls.baseUrl + "v7/live/unkickout/" + roomnumber + "/" + userid + "?";
        HttpManager.getInstance(getApp()).getAsync(url, null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                Log.e(TAG, "unkickout failed", e);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                Log.d(TAG, "unkickout ->" + result);
            }
        });
    }

    /**
     * Marks the room the caller is leaving, so isCurrentRoom() is true for it while the float
     * window shows it.
     */
    public void releaseRoom(String roomnumber) {
        this.currentRoomId = roomnumber;
    }

    /**
     * Sends kickOut; the frame names only userid.
     */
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
    /**
     * Delay and period, in ms, of the connection check that doConnect schedules.
     */
    private static final long CHECK_INTERVAL = 5000L;
    private static final String UPU = "UPU";
    private static final String LIANMAI_USER = "lianmai_user";
    private String roomNumber;
    private SocketStatusData socketStatusData;
    /**
     * Set by doConnect when it reconnects an existing client, and cleared by onClose. onOpen tells
     * the page onReconnect(true) while it is set.
     */
    private boolean reconnecting = false;
    /**
     * Read by onClose to choose between the alert from onSocketClosed and a scheduled reconnect.
     */
    private boolean handleCloseByReason = false;
    private AgoraManager agoraManager;


    /**
     * Collects group 1 of each match in order, so regx must have a capture group. Example:
     * "<{u41}>x<{u42}>" with the pattern from decodeUnicodeTags gives [41, 42].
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
     * Sends switchChat for userid.
     */
    public void sendSwitchChat(String roomnumber, String userid) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "switchChat");
                j.put("userid", userid);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Prefers the application field when it is set, otherwise the service's own Application.
     */
    public Application getApp() {
        if (application == null) {
            return getApplication();
        }
        return application;
    }

    public RoomConnectionManager getRoomConnection() {
        return getRoomConnection2();
    }

    @Override
    public void doConnect() {
        // Each call records the connect time. When no scheduler exists, because this is the first
        // call or release has run, the checker starts: roomConnection runs every 5000 ms after a
        // 5000 ms delay.
        lastConnectTime = DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(getRoomConnection2(), CHECK_INTERVAL, CHECK_INTERVAL, TimeUnit.MILLISECONDS);
        }
        Log.d(TAG, address);
        // Clearing closing lets onClose schedule reconnects again after a release.
        closing = false;
        // With no client, one is built on address and connected; a bad URI is swallowed and
        // socketClient stays null. With an existing client, reconnect is called and reconnecting
        // is set.
        if (socketClient == null) {
            try {
                URI uri = new URI(address);
                socketClient = new WebSocketClient(uri, getDraft()) {
                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        RoomService.this.reconnecting = false;
                        Log.d(TAG, "onClose--->{" + code + "|" + remote + "|" + reason);
                        // On a close that release did not cause, the close time is stamped and the
                        // connection is marked down. Then either the close is reported or the
                        // checker is flagged to reconnect.
                        if (!RoomService.this.closing) {
                            RoomService.this.releaseState();
                            long currentMS = DateUtil.getCurrentMS();
                            RoomService.this.closeTime = DateUtil.formatDate(currentMS, "yyyy-MM-dd HH:mm:ss");
                            RoomService.this.getRoomConnection2().setLastActiveTime(currentMS);
                            RoomService.this.getRoomConnection2().setConnected(false);
                            if (RoomService.this.handleCloseByReason) {
                                RoomService.this.onSocketClosed(code, reason, remote);
                            } else {
                                // let the connection checker reconnect on its next run
                                RoomService.this.getRoomConnection2().setDisconnectTime(currentMS);
                                RoomService.this.getRoomConnection2().setNeedReconnect(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.d(TAG, "onError");
                    }

                    @Override
                    public void onMessage(String message) {
                        // The active time is stamped before dispatch, so the checker counts every
                        // frame as traffic.
                        RoomService.this.getRoomConnection2().setLastActiveTime(DateUtil.getCurrentMS());
                        RoomService.this.dispatchMessage(message);
                    }

                    @Override
                    public void onOpen(HandshakeData handshakedata) {
                        Log.d(TAG, "onOpen->{");
                        // A socket that opens after release is closed at once.
                        if (RoomService.this.closing) {
                            RoomService.this.closeSocket();
                            return;
                        }
                        long currentMS = DateUtil.getCurrentMS();
                        RoomService.this.openTime = DateUtil.formatDate(currentMS, "yyyy-MM-dd HH:mm:ss");
                        // Connection state is updated before resetState and sendIntoRoom, so code
                        // they call sees a live connection with no pending reconnect.
                        RoomService.this.getRoomConnection2().setNeedReconnect(false);
                        RoomService.this.getRoomConnection2().setLastActiveTime(currentMS);
                        RoomService.this.getRoomConnection2().setConnected(true);
                        RoomService.this.resetState();
                        RoomService.this.sendIntoRoom();
                        // A video_start requested while the socket was closed goes out right after
                        // the join frame.
                        if (RoomService.this.videoStartPending) {
                            RoomService.this.sendVideoStart();
                        }
                        if (RoomService.this.reconnecting) {
                            RoomActivity roomActivity = RoomService.this.activity;
                            if (roomActivity != null) {
                                roomActivity.onReconnect(true);
                            }
                        }
                    }
                };
                socketClient.connect();
            } catch (URISyntaxException e) {
            }
        } else {
            Log.d(TAG, "onReconnect--->{");
            reconnecting = true;
            socketClient.reconnect();
        }
    }

    /**
     * Stores the floating viewer callback that showAudioViewer and hideLittleMonk use.
     */
    public void setLittleMonk(AudioFloatCallback callLittleMonk) {
        this.audioViewer = callLittleMonk;
    }

    public void hideLittleMonk() {
        if (audioViewer == null) {
            return;
        }
        audioViewer.hide();
    }

    /**
     * Starts the floating window. The flag is set before the service starts, and the address and
     * room number are saved so updateSelfRoomFlag can later tell whether the room has changed.
     * PICPATH and NAME come from setStreamUrl and setDisplayName.
     */
    public void startFloatService(Context context) {
        this.appContext = context;
        floatServiceRunning = true;
        ownerRoomNumber = address;
        chatSource = currentUserNumber;
        Intent i = new Intent(appContext, AudioRoomFloatService.class);
        i.putExtra("PICPATH", imagePath);
        i.putExtra("NAME", displayName);
        appContext.startService(i);
    }

    /**
     * Stops the floating window. With no context saved by startFloatService, as on a second call,
     * only the flags and the viewer are reset.
     */
    public void stopFloatService() {
        floatServiceRunning = false;
        chatSource = null;
        hideLittleMonk();
        if (appContext != null) {
            Intent i = new Intent(appContext, AudioRoomFloatService.class);
            appContext.stopService(i);
            FloatWindowHelper.saveLayoutPosition(appContext);
        }
        appContext = null;
    }

    /**
     * Handles reset_pic_banner, where img_list is JSON text. A null result becomes an empty list,
     * and parse failures are logged.
     */
    public void handleRoomAdv(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<RoomAdv>>() {
            }.getType();
            ArrayList<RoomAdv> list = gson.fromJson(jsonObject.optString("img_list"), type);
            if (list == null) {
                list = new ArrayList<>();
            }
            activity.onAdvs(list);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Handles new_avatar_rb by passing avatar_rb to the page.
     */
    public void handleAvatarRb(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String avatar = jsonObject.optString("avatar_rb");
        activity.onPicUrl(avatar);
    }

    /**
     * Handles change_room_bg by passing img to the page.
     */
    public void handleRoomImage(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String img = jsonObject.optString("img");
        activity.onRoomImageUrl(img);
    }

    /**
     * Handles change_room_title. pwdstatus -1 sets pwdchanged with pwdnew null, 0 clears
     * pwdchanged, and 1 sets it with pwdnew taken from the frame. Any other value leaves both
     * fields as the new object holds them.
     */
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
        if ("-1".equals(pwdstatus)) {
            info.pwdchanged = true;
            info.pwdnew = null;
        } else if ("0".equals(pwdstatus)) {
            info.pwdchanged = false;
        } else if ("1".equals(pwdstatus)) {
            info.pwdchanged = true;
            info.pwdnew = jsonObject.optString("pwdnew");
        }
        activity.onRoomSetting(info);
    }

    /**
     * Handles create_secret_room by passing its id to the page.
     */
    public void handleIdMessage(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String id = jsonObject.optString("id");
        activity.onIdMessage(id);
    }

    /**
     * Handles choose_lover. choose_mic_no is 1-based in the frame and becomes 0-based, so "3"
     * gives 2. An empty or non-numeric value drops the frame.
     */
    public void handleMarryChoose(JSONObject jsonObject) {
        String micNo = jsonObject.optString("choose_mic_no");
        if (StringUtil.isEmptyOrNull(micNo)) {
            return;
        }
        MarryLoverInfo info = new MarryLoverInfo();
        try {
            info.mic_no = decrement(Integer.valueOf(micNo));
        } catch (Exception e) {
            return;
        }
        if (activity != null) {
            activity.onMarryLover(info);
        }
        if (floatServiceRunning) {
            onMarryLover(info);
        }
    }

    /**
     * Gives the marry end result to the floating mic view.
     */
    public void onMarryEnd(MarryEndInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setMarryEndInfo(info);
        }
    }

    /**
     * Gives the love result to the floating mic view.
     */
    public void onMarryLoveResult(MarryLoveResultInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setLoveResult(info);
        }
    }

    /**
     * Same as sendLianmaiAnnounce(String) but names the user.
     */
    public void sendLianmaiAnnounce(String roomnumber, String usernumber) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "micOpt");
                j.put("action", "lianmai_ann");
                j.put("usernumber", usernumber);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends pk_refuse with no type.
     */
    public void sendPkRefuse(String faqiren, String jieshouren, String time) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "pk_refuse");
                j.put("faqiren", faqiren);
                j.put("jieshouren", jieshouren);
                j.put("time", time);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends pk3_refuse with both sides and the time.
     */
    public void sendPk3Refuse(String faqiren, String jieshouren, String time) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "pk3_refuse");
                j.put("faqiren", faqiren);
                j.put("jieshouren", jieshouren);
                j.put("time", time);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * mall_pk "1" marks the invite; handlePkApply maps the same key to type 2 when such a frame
     * arrives.
     */
    public void sendMallPkInvite(String faqiren, String jieshouren, String time) {
        if (socketClient != null && socketClient.isOpen()) {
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
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendMallPkRefuse(String faqiren, String jieshouren, String time) {
        if (socketClient != null && socketClient.isOpen()) {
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
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * pos is sent as text.
     */
    public void sendClearPosPoint(int pos) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "clearpospoint");
                j.put("pos", String.valueOf(pos));
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }


    /**
     * The time goes under time_length.
     */
    public void sendTeamPkStart(String time, String roomnumber) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "team_pk_start");
                j.put("time_length", time);
                j.put("roomnumber", roomnumber);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendStartMarry() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "start_marry");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends the text END as a chat message.
     */
    public void sendEndMessage() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "sendMessage");
                j.put("msg", "END");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * The cover goes under coverpath.
     */
    public void sendChangeVideoStatus(String roomnumber, String cover) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "change_video_status");
                j.put("roomnumber", roomnumber);
                j.put("coverpath", cover);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends the title, intro, password status and category, then change_room_type only when
     * roomtypechanged is set. Each write checks the socket on its own.
     */
    public void sendChangeRoomTitle(ChangeRoomSettingData data) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "change_room_title");
                j.put("title", data.showtitle);
                j.put("intro", data.roomprofile);
                j.put("pwdstatus", data.pwdstatus);
                j.put("showercateid", data.cateid);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }

        if (data.roomtypechanged) {
            sendChangeRoomType(data.roomtype);
        }
    }

    /**
     * Sends microom_lock for one position.
     */
    public void sendMicroomLock(String pos) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_lock");
                j.put("pos", pos);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends microom_mute with mute "0"; sendMicroomMute sends "1".
     */
    public void sendMicroomUnmute(String pos) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_mute");
                j.put("pos", pos);
                j.put("mute", "0");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends microom_uservoice with voice "1"; sendMuteMicUser sends "0". onVolumeChanged and
     * onSpeakuserChange call both for the current user.
     */
    public void sendMicroomVoice(String currentOptUserId, String pos) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_uservoice");
                j.put("from_usernumber", currentOptUserId);
                j.put("pos", pos);
                j.put("voice", "1");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Removes a user from the wait list.
     */
    public void sendMicroomRemoveWait(String currentOptUserId) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_remove_wait");
                j.put("userid", currentOptUserId);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends microom_move to mic position mic_no.
     */
    public void sendMicroomMove(String mic_no) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_move");
                j.put("pos", mic_no);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    public void sendMicroomMute(String pos) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "microom_mute");
                j.put("pos", pos);
                j.put("mute", "1");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends change_room_type with the given type.
     */
    public void sendChangeRoomType(String type) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "change_room_type");
                j.put("type", type);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * While the socket is not open yet the frame is remembered; onOpen sends it after the join.
     */
    public void sendVideoStart() {
        // The flag is set before the check, so a closed socket leaves it set; it is cleared only
        // when the frame is written.
        videoStartPending = true;
        if (socketClient != null && socketClient.isOpen()) {
            videoStartPending = false;
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "clientAction");
                j.put("action", "video_start");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends hongbao qiang with pkID in par1 and "share" or "" in par2; par3 and par4 go empty.
     */
    public void sendRedPacketGrab(String time, String pkID, boolean shared) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "hongbao");
                j.put("action", "qiang");
                j.put("par1", pkID);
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
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * The mic number goes under usernumber, as a number.
     */
    public void sendLianmaiKick(int mic_no) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "micOpt");
                j.put("action", "lianmai_kick");
                j.put("usernumber", mic_no);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends start_secret_chat.
     */
    public void sendStartSecretChat() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "start_secret_chat");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }


    /**
     * Sends wan_fromshow with the id, user, title and amount.
     */
    public void sendWanFromShow(String id, String userid, String title, String money) {
        if (socketClient != null && socketClient.isOpen()) {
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
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Wraps msg as "SYS,|" + msg, the same shape as the SYS payloads that handleChatMessage reads
     * from r.
     */
    public void sendSystemMessage(String msg) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "sendMessage");
            json.put("msg", "SYS,|" + msg);
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    /**
     * Sends setadmin in both action keys, with the target id as currentOptUid.
     */
    public void sendSetAdmin(String roomnumber, String targetUserID) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "setadmin");
                j.put("action", "setadmin");
                j.put("currentOptUid", targetUserID);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends marry_choose for one user.
     */
    public void sendMarryChoose(String targetUserID) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "marry_choose");
                j.put("userid", targetUserID);
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Sends begin_pay_mode.
     */
    public void sendBeginPayMode() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject j = new JSONObject();
            try {
                j.put("action2", "begin_pay_mode");
            } catch (JSONException e) {
            }
            String msg = j.toString();
            socketClient.send(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        }
    }

    /**
     * Returns chatRoomId, which setTicket sets.
     */
    public String getStreamUrl() {
        return this.chatRoomId;
    }
    /**
     * Address and user number that reconnectRoom saves before it closes the socket.
     */
    private String lastAddress;
    private String lastUserNumber;

    public String chatRoomName;

    private String extraInfo;

    /**
     * Turns the room password off with pwdstatus -1.
     */
    public void sendPwdStatusOff() {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "change_room_title");
            json.put("pwdstatus", "-1");
            // showercateid is included only when cateId is set, matching sendPwdStatusOn.
            if (!StringUtil.isEmptyOrNull(cateId)) {
                json.put("showercateid", cateId);
            }
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    @Override
    public void setCanShowCloseTip(boolean canShowCloseTip) {
        // Stores the flag in autoRetry; reconnectRoom passes false.
        this.autoRetry = canShowCloseTip;
    }

    /**
     * Stops the float window before the service, so onDestroy finds the flag already cleared.
     */
    public void stopRoomService() {
        stopFloatService();
        stopSelf();
    }

    public void onMarryLoverValue(MarryLoverValueInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setLoverValueInfo(info);
        }
    }

    /**
     * Sends microom_uservoice with voice "0".
     */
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

    /**
     * Sends pwdstatus 1, with showercateid when cateId is set.
     */
    public void sendPwdStatusOn() {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "change_room_title");
            json.put("pwdstatus", "1");
            if (!StringUtil.isEmptyOrNull(cateId)) {
                json.put("showercateid", cateId);
            }
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    @Override
    public void closeSocket() {
        // Closes only an open socket, logging any close error, and always clears the field, so the
        // next doConnect builds a new client instead of reconnecting this one.
        if (socketClient != null) {
            if (socketClient.isOpen()) {
                try {
                    socketClient.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
        socketClient = null;
    }

    /**
     * Sends onetoone_switch_video with status off; the user id goes in when it is non-empty.
     */
    public void sendOneToOneVideoOff(String selfid) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "onetoone_switch_video");
            json.put("status", "off");
            if (!StringUtil.isEmptyOrNull(selfid)) {
                json.put("userid", selfid);
            }
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    /**
     * The floating mic view takes the per-position flags from merry_choose_status.
     */
    public void setAudioUserStatuses(ArrayList<Boolean> status) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setBoolStatuses(status);
        }
    }

    /**
     * Sends microom_top_wait for a user.
     */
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

    /**
     * Handles apply_addtime. It needs team_pk_id and time, else the frame is dropped. The matching
     * replies are sendAcceptAddTime and sendRefuseAddTime.
     */
    public void onPkTimeAddApply(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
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

    /**
     * Sends gift "3" with count 1 and no attach through sendGift.
     */
    public void sendDefaultGift(String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber) {
        int count = 1;
        int attach = 0;
        sendGift("3", count, attach, toId, toName, fromId, fromname, giftWord, showid, roomnumber);
    }

    /**
     * Sends user_lianmai_apply to one user, with the sender's number, id, avatar update time and
     * nickname.
     */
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

    /**
     * Rebuilds the socket unless the float window still holds this room. It saves the old address
     * and user, then closes the socket, which clears socketClient so doConnect makes a new client.
     * It then resets the manager's flags, stamps the connect time and connects.
     */
    public void reconnectRoom() {
        updateSelfRoomFlag();
        if (floatServiceRunning) {
            return;
        }
        lastAddress = address;
        lastUserNumber = currentUserNumber;
        closeSocket();
        closing = false;
        setCanShowCloseTip(false);
        getRoomConnection2().setConnected(false);
        getRoomConnection2().setClosed(false);
        getRoomConnection2().setConnectTime(DateUtil.getCurrentMS());//保存当前socket连接的时间戳
        getRoomConnection2().setReconnecting(true);
        doConnect();
    }

    public void onMarryMvp(MarryMvpInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setMvpInfo(info);
        }
    }

    /**
     * Sends microom_cancel for a user number.
     */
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

    /**
     * Handles danger_user, which needs team_pk_id. status is 0, or 3 when userid or mic_no is
     * empty. mic_no "4" gives pos 3, and a missing or bad value gives pos 0.
     */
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
        info.status = 0;
        if (StringUtil.isEmptyOrNull(userid)) {
            info.status = 3;
        }
        if (StringUtil.isEmptyOrNull(mic_no)) {
            info.status = 3;
        }
        info.pkid = pkid;
        info.userid = userid;
        try {
            int intValue = Integer.valueOf(mic_no);
            info.pos = decrement(intValue);
        } catch (Exception e) {
            info.pos = 0;
        }

        activity.onTeamPkUserDanger(info);
    }

    /**
     * Builds sendGift. topos goes in when a position is set, attach as text only when it is
     * positive, and roadpoints as [x, y] pairs from the first two values of each path point, for
     * example [[1.0,2.0],[3.0,4.0]]. sofaid is always 0.
     */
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
            json.put("sofaid", 0);
            if (!StringUtil.isEmptyOrNull(info.position)) {
                json.put("topos", info.position);
            }
            if (info.attach > 0) {
                json.put("attach", info.attach + "");
            }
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

    /**
     * Resets the floating marry view.
     */
    public void onVoiceMarryReset() {
        if (audioUserViewControl != null) {
            audioUserViewControl.resetVoiceMarry();
        }
    }

    /**
     * Sends microom_unlock for one position.
     */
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

    /**
     * Handles kill_micuser, which needs the pk id, the user id and mic_no. The 1-based mic_no
     * becomes 0-based, or 0 for a bad value.
     */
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

    /**
     * Fills a SendGiftInfo with no position or path and sends it.
     */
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
        info.position = null;
        info.roadpath = null;
        sendGiftInfo(info);
    }

    /**
     * Switches the room to type secretchat. paymode is "1" when pay is true and "2" otherwise, and
     * invite goes in when it is non-empty.
     */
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

    /**
     * Mutes local audio on each engine that exists; muteLocalVoice does the same.
     */
    public void muteLocalAudio() {
        if (agoraEngine != null) {
            agoraEngine.muteLocalAudio(true);
        }
        if (rtcEngine != null) {
            rtcEngine.muteAudio(true);
        }
    }

    /**
     * Handles team_pk_end. win blue gives 0, red 1, anything else -1. Numbers that fail to parse
     * become 0 and empty scores become "0"; blue maps to the left side and red to the right.
     */
    public void onTeamPkEnd(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        String win = jsonObject.optString("win");
        String time = jsonObject.optString("time");
        jsonObject.optString("win_userids");
        TeamPKEndInfo info = new TeamPKEndInfo();
        if ("blue".equals(win)) {
            info.winner = 0;
        } else if ("red".equals(win)) {
            info.winner = 1;
        } else {
            info.winner = -1;
        }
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
        info.valueright = value2;

        info.mvpuserid = jsonObject.optString("mvp");
        JSONArray array = jsonObject.optJSONArray("userinfo");
        if (array != null) {
            ArrayList<TeamPKEndInfo.StatusInfo> userinfos = new ArrayList<>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo != null) {
                    String mic_no = jo.optString("mic_no");
                    String userid = jo.optString("userid");
                    String is_save = jo.optString("is_save");
                    String is_alive = jo.optString("is_alive");
                    TeamPKEndInfo.StatusInfo statusInfo = new TeamPKEndInfo.StatusInfo();
                    // Each userinfo entry needs a numeric mic_no, which becomes 0-based.
                    statusInfo.mic_no = decrement(Integer.valueOf(mic_no));
                    statusInfo.is_alive = "1".equals(is_alive);
                    statusInfo.is_save = "1".equals(is_save);
                    statusInfo.userid = userid;
                    userinfos.add(statusInfo);
                }
            }
            info.userinfo = userinfos;
        }
        // pk_type luandou gives 1, anything else 0.
        String pk_type = jsonObject.optString("pk_type");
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

    /**
     * Same as sendGift, but with a drawn path sent as roadpoints.
     */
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
        info.roadpath = roadpath;
        info.position = null;
        sendGiftInfo(info);
    }

    // Replaces every "<{uXXXX}>" tag with the character of the hex code point XXXX.
    public String decodeUnicodeTags(String src) {

        // replace() swaps every occurrence at once, so a repeated tag is handled on its first pass
        // and later passes find nothing. For example, "a<{u41}>" becomes "aA" because 0x41 is 65.
        // A tag whose body is not hex, or not a code point (above 0x10FFFF), stays as plain text.
        List<String> li = findGroups(src, "\\<\\{u(.+?)\\}\\>");
        for (int i = 0; i < li.size(); i++) {
            String s = li.get(i);
            try {
                src = src.replace("<{u" + s + "}>",
                        new StringBuilder().appendCodePoint(
                                Integer.parseInt(new String(s), 16)).toString());
            } catch (IllegalArgumentException e) {
                // not a tag: left as it is
            }
        }
        return src;
    }

    public void onOrderViewReset() {
        if (audioUserViewControl != null) {
            audioUserViewControl.resetOrderView();
        }
    }

    /**
     * Handles weapon_levelup. team and lv are required. Red gives 1, blue and any other team 0,
     * and a bad level gives 0.
     */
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
        if ("blue".equals(team)) {
            info.team = 0;
        } else if ("red".equals(team)) {
            info.team = 1;
        } else {
            info.team = 0;
        }
        try {
            int level = Integer.valueOf(lv);
            info.level = level;
        } catch (Exception e) {
            info.level = 0;
        }
        activity.onTeamPkLevel(info);
    }

    /**
     * Same as muteLocalAudio.
     */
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
        // Uses the context of the application field when that is set, otherwise the service's own.
        if (application == null) {
            return super.getApplicationContext();
        } else {
            return application.getApplicationContext();
        }
    }

    /**
     * Sends sendKickback to toid.
     */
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

    /**
     * Sets the floating position's status to "4" when muted or "-4" when not, then redraws the
     * view and pushes the statuses.
     */
    public void setMicMute(String pos, boolean mute) {
        if (audioUserViewControl != null) {
            if (mute) {
                audioUserViewControl.setMicStatus(pos, "4");
            } else {
                audioUserViewControl.setMicStatus(pos, "-4");
            }
            audioUserViewControl.refreshMicUsers();
            audioUserViewControl.pushMicStatuses();
        }
    }

    /**
     * Handles team_pk_ready.
     */
    public void notifyTeamPkRefresh() {
        if (activity == null) {
            return;
        }
        activity.onTeamPkRefresh();
    }

    /**
     * Sends emcee_cancel.
     */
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

    /**
     * Sends lianmai_info with position disagree for one user.
     */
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

    /**
     * Loads the users on mic, the wait list and the per-position waits into the floating view,
     * then redraws it and pushes the statuses.
     */
    public void onMicStatus(MicStatusInfo info) {
        if (audioUserViewControl != null) {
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

    /**
     * Handles team_pk_over.
     */
    public void notifyTeamPkReset() {
        if (activity == null) {
            return;
        }
        activity.onTeamPkReset();
    }

    /**
     * Same as sendLianmaiDisagree but with no usernumber.
     */
    public void sendLianmaiDisagreeWithoutUser(String usernumber) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action2", "micOpt");
            json.put("action", "lianmai_info");
            json.put("position", "disagree");
        } catch (JSONException e) {

        }
        String str = json.toString();
        socketClient.send(str);
        Log.d(TAG, "send_msg: ->" + str);
    }

    /**
     * The floating view takes the values from info.micValues.
     */
    public void onMicValues(GenericLiveInfo info) {
        if (audioUserViewControl != null) {
            audioUserViewControl.setMicValues(info.micValues);
            audioUserViewControl.refreshValues();
        }
    }

    public void setExtraId(String roomnumber) {
        this.extraId = roomnumber;
    }
    public String roomExtra;
    private String extraText;

    /**
     * Public chat frame; msg is sent as given.
     */
    public void sendChatMessage(String msg) {

        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "sendMessage");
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
     * Stops reconnects and the OWT stream, unless the float window is running. closing makes
     * onClose and onOpen skip their work, the checker's keep-alive, auto-reconnect and active
     * flags go off, OWT unpublishes and leaves, and the scheduler stops. The socket itself is not
     * closed here.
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

    /**
     * Adds the floating admin tip only when the new admin is the current user.
     */
    public void onAddAdmin(AddAdmin addadmin) {
        if (roomMsgView != null) {
            if (addadmin.getUserid().equals(UserCache.getInstance().getCache().userid)) {
                roomMsgView.addRoomTip21();
            }
        }
    }

    public void setChatHelper(ChatMessageManager chatHelper) {
        this.chatAdapter = chatHelper;
    }

    /**
     * Adds the floating tip only when the removed admin is the current user.
     */
    public void onDelAdmin(DelAdmin deladmin) {
        if (roomMsgView != null) {
            if (deladmin.getUserid().equals(UserCache.getInstance().getCache().userid)) {
                roomMsgView.addRoomTip22();
            }
        }
    }

    /**
     * targetuid takes precedence; when it is empty the user's id is used, and when both are
     * missing guardTip keeps its value.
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
        // The list is stored before the checks, so the latest one is kept even while the view is
        // inactive.
        this.speakUsers = volumes;
        if (!isUserViewActive()) {
            return;
        }
        if (ListUtil.isEmptyOrNull(speakUsers)) {
            return;
        }
        for (SpeakUser su : speakUsers) {
            if ("0".equals(su.uid)) {//自己的音量
                // Same edge rule as onVolumeChanged: voice 1 on a rise from silence and voice 0 on
                // a fall to 0, each only when the user holds a mic position.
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
                            sendMuteMicUser(userCache.usernumber, getUserInfoByNumber(userCache.usernumber));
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
        // Clears the playing and paused flags of every cached track, saving only when the list has
        // entries.
        if (!ListUtil.isEmptyOrNull(musicPlayItemArrayList)) {
            for (MusicPlayItem item : musicPlayItemArrayList) {
                item.ispause = false;
                item.isplaying = false;
            }
            MusicPlayCache.saveCache(getApp(), musicPlayItemArrayList);//所有的播放状态都清掉
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start refreshes the user cache that the voice reporting reads.
        userCache = UserCache.getInstance().getCache();
        if (intent != null) {
            connectState = intent.getIntExtra("HASHCODE", 0);
        }

        // The first start stores instance and posts false; later starts post true, each with the
        // HASHCODE value.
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
        // Agora join and leave events go only to the page.
        if (activity != null) {
            activity.onUserJoin(username);
        }
    }

    @Override
    public void onUserLeave(String username) {
        if (activity != null) {
            activity.onUserLeave(username);
        }
    }

    /**
     * Also sent by onDestroy when mode is 6.
     */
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


    /**
     * Alerts with auth 1 are left out of the floating list.
     */
    public void showAlert(AlertInfo alertInfo) {
        if (roomMsgView != null) {
            if (alertInfo.auth == 1) {
                return;
            }
            roomMsgView.addAlertMsg(alertInfo);
        }
    }

    /**
     * Handles skill_levelup; team, lv, skill_levelup_time and current_time are all required. Bad
     * numbers become 0, and computeLevelTime turns the level and times into the shown level and
     * slot time. With lv 3, current 1000 and levelup 900, showlevel is 3 and showtime 10.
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

        int[] showLevel_n_Time = computeLevelTime(l_showtime_current,i_show, l_showtime_chaju);
        info.level = i_show;
        info.showlevel = showLevel_n_Time[0];
        info.showtime = showLevel_n_Time[1];
        activity.onTeamPkSkill(info);
    }

    /**
     * Handles team_pk_myteam: blue gives 0, red 1, anything else -1.
     */
    public void handleTeamPkTeamMine(JSONObject object) {
        if (activity == null) {
            return;
        }
        TeamPkTeamMineInfo info = new TeamPkTeamMineInfo();
        String myTeam = object.optString("my_team");
        if ("blue".equals(myTeam)) {
            info.selfteam = 0;
        } else if ("red".equals(myTeam)) {
            info.selfteam = 1;
        } else {
            info.selfteam = -1;
        }
        activity.onTeamPkMine(info);
    }

    /**
     * Sends hongbao fa with the total in par1, the count in par2, the type in par3 and the words
     * in par4.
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

    /**
     * Sends lianmai_info with position dissent; sendLianmaiInfo sends agree and
     * sendLianmaiDisagree sends disagree.
     */
    public void sendMicDissent(String roomnumber, String usernumber) {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "micOpt");
                jsonObject.put("action", "lianmai_info");
                jsonObject.put("usernumber", usernumber);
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
     * Handles team_pk_info. The shared current time feeds computeLevelTime for each team's skill
     * level and timestamp. A missing team object zeroes that side, and an empty num becomes "0".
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


    /**
     * Sends sendPrivateMessage to one user number.
     */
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

    /**
     * Sends onetoone_agree with status "0"; sendOnetooneAgree sends "1". Both add onetoone_voice
     * when isStarted is set.
     */
    public void sendOneToOneAgree() {
        if (socketClient != null && socketClient.isOpen()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action2", "onetoone_agree");
                jsonObject.put("status", "0");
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
     * Handles team_pk_addtime, which needs the pk id and a numeric time, else the frame is
     * dropped.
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
        // Agora video events go only to the page.
        if (activity != null) {
            activity.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onFirstFrameDecoded(RtcEngine rtcEngine, int uid) {
        if (activity != null) {
            activity.onFirstFrameDecoded(rtcEngine, uid);
        }
    }

    @Override
    public void onAudioMixingStatus(MusicBgStatus musicBgStatus) {
        // Agora's music status: 2 and 3 both advance the playlist, as in the OWT observer.
        if (musicBgStatus.status == 2) {
            advancePlaylist();
        } else if (musicBgStatus.status == 3) {
            advancePlaylist();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: the float window stops first and setHoldState(false) follows, so the
        // later release is not skipped.
        super.onDestroy();
        stopFloatService();
        // Calling shutdownNow after shutdown also drops tasks still queued.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        setHoldState(false);
        if (mode == 6) {//如果密授模式退出通知服务器
            sendEndSecretChat();
        }
        release();
        if (chatAdapter != null) {
            // The closing chat status goes out only when callMode is exactly 1. The adapter is
            // dropped either way, so nothing is sent after destroy.
            if (callMode == 1) {
                chatAdapter.ticketId = currentRoomId;
                chatAdapter.roomNumber = extraId;
                chatAdapter.valied = "0";
                chatAdapter.inviteType = "2";
                chatAdapter.sendInvite();
            }
            chatAdapter = null;
        }
        audioUserViewControl = null;

        // Each engine is released if it is set. The page and mode are cleared, RoomServiceStatus
        // is told, and instance is cleared last.
        if (agoraEngine != null) {
            agoraEngine.release();
        }
        if (rtcEngine != null) {
            rtcEngine.release();
        }

        activity = null;
        mode = 0;
        RoomServiceStatus.postDestory(connectState);
        instance = null;
    }


    @Override
    public void onError(int what, int msg1, int msg2) {
        // Streamer errors go to the page's listener, or end the video with video_stop when none is
        // set.
        if (errorListener != null) {
            errorListener.onError(what, msg1, msg2);
        } else {
            sendVideoStop();
        }
    }


    @Override
    public void onInfo(int what, int msg1, int msg2) {
        // Streamer info goes only to the page's listener.
        if (infoListener != null) {
            infoListener.onInfo(what, msg1, msg2);
        }
    }

    /**
     * Sends gift "65" with count 1.
     */
    public void sendSmallGift(String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber) {
        sendGift("65", 1, 0, toId, toName, fromId, fromname, giftWord, showid, roomnumber);
    }

    /**
     * Sends gift "90" with count 1.
     */
    public void sendLargeGift(String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber) {
        sendGift("90", 1, 0, toId, toName, fromId, fromname, giftWord, showid, roomnumber);
    }

    /**
     * Sends end_pay_mode.
     */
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

    /**
     * Stores imagePath, which startFloatService sends as PICPATH.
     */
    public void setStreamUrl(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Handles resurgence. team and mic_no are required. Red gives 1, blue or any other team 0, and
     * the 1-based mic_no becomes 0-based, or 0 for a bad value.
     */
    public void handleTeamPkUserLive(JSONObject object) {
        //{"team":"blue","mic_no":"3"}
        if (activity == null) {
            return;
        }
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
     * Handles team_pk_start, which needs team_pk_id. Parsing follows onTeamPkEnd: bad numbers give
     * 0, empty scores "0", blue is left and red right, each userinfo mic_no must be numeric and
     * becomes 0-based, and luandou gives type 1.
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
        info.valueright = red_value;

        info.mvpuserid = object.optString("mvp");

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

    /**
     * Handles team_pk_value; empty scores become "0".
     */
    public void handleTeamPkValue(JSONObject object) {
        if (activity == null) {
            return;
        }
        String blueValue = object.optString("blue_value");
        String redValue = object.optString("red_value");
        String mvp = object.optString("mvp");
        String valueLeft = StringUtil.isEmptyOrNull(blueValue) ? "0" : blueValue;
        String valueRight = StringUtil.isEmptyOrNull(redValue) ? "0" : redValue;
        TeamPKValueInfo info = new TeamPKValueInfo();
        info.valueleft = valueLeft;
        info.valueright = valueRight;
        info.mvpuserid = mvp;
        activity.onTeamPkValue(info);
    }

    /**
     * Floating copy of a public message. The content is looked up as an emoji or shaizi svga code.
     * On a match, the animation plays on the sender's mic position when the sender holds one,
     * otherwise it becomes an svga line. audioUserViewControl must be set for that path.
     */
    public void showPublicMsg(PublicMsg publicMsg) {
        if (roomMsgView != null) {
            EmojiSvgaItem emojiSvgaItem = null;
            String fromid = publicMsg.getFromid();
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

    public void setNick(String nick)
    {
        this.nick = nick;
    }

    public void setUserList(ArrayList<String> users)
    {
        userList = users;
    }

    /**
     * Builds sendTuYaGift. Each DrawData becomes an object with gift id, count, attach and its
     * roadpoints as [x, y] pairs, and the list goes under data when it is non-empty.
     */
    public void sendTuYaGift(SendTuYaGiftInfo sendTuYaGiftInfo)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }


        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "sendTuYaGift");
            json.put("touserid", sendTuYaGiftInfo.toId);
            json.put("showid", sendTuYaGiftInfo.showid);
            json.put("tousername", sendTuYaGiftInfo.toName);
            json.put("fromuserid", sendTuYaGiftInfo.fromId);
            json.put("fromusername", sendTuYaGiftInfo.fromname);
            json.put("giftwords", sendTuYaGiftInfo.giftWord);
            json.put("sofaid", 0);
            if (!StringUtil.isEmptyOrNull(sendTuYaGiftInfo.position))
            {
                json.put("topos", sendTuYaGiftInfo.position);
            }
            if (sendTuYaGiftInfo.drawData != null && !sendTuYaGiftInfo.drawData.isEmpty())
            {
                JSONArray data = new JSONArray();
                for (DrawData dd : sendTuYaGiftInfo.drawData)
                {
                    JSONObject dddata = new JSONObject();
                    dddata.put("giftid", dd.getGiftid());
                    dddata.put("giftnum", dd.getGiftnum());
                    dddata.put("attach", dd.getAttach());
                    JSONArray roadPoints = new JSONArray();
                    for (List<Float> point : dd.getPoints())
                    {
                        JSONArray roadPoint = new JSONArray();
                        roadPoint.put(point.get(0));
                        roadPoint.put(point.get(1));
                        roadPoints.put(roadPoint);
                    }
                    dddata.put("roadpoints", roadPoints);
                    data.put(dddata);
                }
                json.put("data",data);
            }
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * 将表情等特殊字符转为 <{u十六进制码}> 形式
     */
    public String escapeSpecialChars(String src)
    {
        // Inverse of decodeUnicodeTags. Code points picked by isEmojiCodePoint become <{u hex}>
        // tags with lowercase hex, and the rest are copied. Example: "hi" followed by U+2600 gives
        // "hi<{u2600}>". A null input returns null.
        if (src == null) return null;
        StringBuilder ab = new StringBuilder(src.length());
        int codePoint = 0;
        int cp = 0;
        int count = src.codePointCount(0, src.length());
        // sp counts code points, and offsetByCodePoints turns it into a char index, so a surrogate
        // pair is read as one code point.
        for (int sp = 0; sp < count; sp++)
        {
            cp = src.offsetByCodePoints(0, sp);
            codePoint = src.codePointAt(cp);
            if (isEmojiCodePoint(codePoint))
            {
                String escape = Integer.toHexString(codePoint);
                ab.append("<{u");
                ab.append(escape);
                ab.append("}>");
            } else
            {
                // Every code point at or above 0x10000 is escaped above, so only BMP values reach
                // here and the char cast keeps them unchanged.
                char ch = (char) codePoint;
                ab.append(ch);
            }
        }
        return ab.toString();
    }

    /**
     * Code points in these ranges are escaped. Every code point at or above 0x10000 qualifies, and
     * the surrogate range matches only unpaired surrogates, since codePointAt joins pairs into one
     * code point.
     */
    private boolean isEmojiCodePoint(int codePoint)
    {
        return codePoint >= 0x2600 && codePoint <= 0x27BF
                || codePoint == 0x303D
                || codePoint == 0x2049
                || codePoint == 0x203C
                || codePoint >= 0x2000 && codePoint <= 0x200F
                || codePoint >= 0x2028 && codePoint <= 0x202F
                || codePoint == 0x205F
                || codePoint >= 0x2065 && codePoint <= 0x206F
                || codePoint >= 0x2100 && codePoint <= 0x214F
                || codePoint >= 0x2300 && codePoint <= 0x23FF
                || codePoint >= 0x2B00 && codePoint <= 0x2BFF
                || codePoint >= 0x2900 && codePoint <= 0x297F
                || codePoint >= 0x3200 && codePoint <= 0x32FF
                || codePoint >= 0xD800 && codePoint <= 0xDFFF
                || codePoint >= 0xE000 && codePoint <= 0xF8FF
                || codePoint >= 0xFE00 && codePoint <= 0xFE0F
                || codePoint >= 0x10000;
    }

    private void resetState()
    {
    }

    private void onRawText(String text)
    {
    }

    private void releaseState()
    {
    }

    /**
     * Adds a gift line to the floating list.
     */
    public void onGiftMsg(SGGInfo sggInfo)
    {
        if (roomMsgView != null)
        {
            roomMsgView.addGiftMsg(sggInfo);
        }
    }

    public void sendTuYaGiftMessage(String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber, List<DrawData> drawData)
    {
        SendTuYaGiftInfo sendTuYaGiftInfo = new SendTuYaGiftInfo();
        sendTuYaGiftInfo.toId = toId;
        sendTuYaGiftInfo.toName = toName;
        sendTuYaGiftInfo.fromId = fromId;
        sendTuYaGiftInfo.fromname = fromname;
        sendTuYaGiftInfo.giftWord = giftWord;
        sendTuYaGiftInfo.showid = showid;
        sendTuYaGiftInfo.roomnumber = roomnumber;
        sendTuYaGiftInfo.drawData = drawData;

        sendTuYaGiftInfo.position = null;
        sendTuYaGift(sendTuYaGiftInfo);
    }

    /**
     * Sends micOpt lianmai_end; sendMicEndForUser adds usernumber.
     */
    public void sendMicEnd()
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "micOpt");
            json.put("action", "lianmai_end");
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    public void onSkkMsg(SKKInfo skkInfo)
    {
        if (roomMsgView != null)
        {
            roomMsgView.addSkkMsg(skkInfo);
        }
    }

    /**
     * Lines with needTip set are not added.
     */
    public void onSysInfo(SYSInfo sysInfo)
    {
        if (roomMsgView != null && !sysInfo.isNeedTip())
        {
            roomMsgView.addSysMsg(sysInfo);
        }
    }

    public void onWelcome(WelcomInfo welcomInfo)
    {

        if (roomMsgView != null)
        {
            roomMsgView.addWelcomeMsg(welcomInfo);
        }
    }

    public void onVerboseMsg(VerboseInfo verboseInfo)
    {

        if (roomMsgView != null)
        {
            roomMsgView.addVerboseMsg(verboseInfo);
        }
    }

    public void onMarryLover(MarryLoverInfo info)
    {
        if (audioUserViewControl != null)
        {
            audioUserViewControl.setLoverInfo(info);
        }
    }

    /**
     * Sends microom_agree with status "1".
     */
    public void sendMicroomAgree(String from_userid)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "microom_agree");
            json.put("from_userid", from_userid);
            json.put("status", "1");
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Sends time_add with the pk id and the room number.
     */
    public void sendTimeAdd(String roomnumber, String pk_id)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "time_add");
            json.put("team_pk_id", pk_id);
            json.put("roomnumber", roomnumber);
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    public void sendPkFinishTimeout()
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "pk_finish_timeout");
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    public void sendMicEndForUser(String roomnumber, String usernumber)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "micOpt");
            json.put("action", "lianmai_end");
            json.put("usernumber", usernumber);
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Sends apply_addtime to ask for extra team PK time.
     */
    public void sendAddTime(String pk_id)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "apply_addtime");
            json.put("team_pk_id", pk_id);
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Sends clientAction add_fav; the number and the nickname each go in only when non-empty.
     */
    public void sendAddFav(String usernumber, String nickname)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "clientAction");
            json.put("action", "add_fav");
            if (!StringUtil.isEmptyOrNull(usernumber))
            {
                json.put("usernumber", usernumber);
            }

            if (!StringUtil.isEmptyOrNull(nickname))
            {
                json.put("nickname", nickname);
            }
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    public void sendTeamPkEnd(String pk_id)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "team_pk_end");
            json.put("team_pk_id", pk_id);
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * This frame sets only action, not action2.
     */
    public void sendOpenNextTurn(String game_id,String need_gift_balance,String get_gift_balance)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action", "open_next_turn");
            json.put("game_id", game_id);
            json.put("need_gift_balance", need_gift_balance);
            json.put("get_gift_balance", get_gift_balance);
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Turns a 1-based mic number from the server into a 0-based index, so 1 gives 0.
     */
    private int decrement(int i)
    {
        return --i;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding returns null, so the service is used only as a started service.
        return null;
    }

    public void sendOnetooneAgree()
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "onetoone_agree");
            json.put("status", "1");
            if (isStarted)
            {
                json.put("onetoone_voice", "1");
            }
        } catch (JSONException e)
        {
        }
        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }


    public void sendOnetooneSwitchVideo(String selfid)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "onetoone_switch_video");
            json.put("status", "on");
            if (!StringUtil.isEmptyOrNull(selfid))
            {
                json.put("userid", selfid);
            }
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Stored in isStarted, which adds onetoone_voice to the join and agree frames.
     */
    public void setOnlyVoice(boolean onlyvoice)
    {
        this.isStarted = onlyvoice;
    }

    /**
     * Stored in isClosed, which adds onetoone_call to one-to-one joins.
     */
    public void setOtoCall(boolean otoCall)
    {
        this.isClosed = otoCall;
    }

    /**
     * Stored in connected, which marks the join frame with onetoone.
     */
    public void setOtoRoom(boolean otoRoom)
    {
        this.connected = otoRoom;
    }

    /**
     * 设置房间页面，并把它作为推流信息/错误监听
     */
    public void setActivity(RoomActivity activity)
    {
        // A page that implements only one of the two listener interfaces leaves the other listener
        // as it was; null clears both.
        this.activity = activity;
        if (activity == null)
        {
            setStreamInfoListener(null);
            setStreamErrorListener(null);
        } else
        {
            if (activity instanceof KSYStreamerJava.OnInfoListener)
            {
                setStreamInfoListener((KSYStreamerJava.OnInfoListener) activity);
            }
            if (activity instanceof KSYStreamerJava.OnErrorListener)
            {
                setStreamErrorListener((KSYStreamerJava.OnErrorListener) activity);
            }
        }
    }

    @Override
    public void onNeedRepublishStreamUrl(String streamUrl)
    {

    }

    @Override
    public void onSelfLeave()
    {

    }

    @Override
    public void onUserEnableVideo(String uid, boolean enable)
    {

    }

    /**
     * Stored in lastActiveTime and read back by getStartTime.
     */
    public void setCallStartTime(long mNowCallStartTimeMs)
    {
        lastActiveTime = mNowCallStartTimeMs;
    }

    public void sendMarryEnd()
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "marry_end");
        } catch (JSONException e)
        {
        }
        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    public void sendPkFinish()
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "pk_finish");
        } catch (JSONException e)
        {
        }
        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Sends pk_agree with type luandou.
     */
    public void sendLuandouPkAgree(String faqiren, String jieshouren, String time)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "pk_agree");
            json.put("faqiren", faqiren);
            json.put("jieshouren", jieshouren);
            json.put("time", time);
            json.put("type", "luandou");
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Sends lianmai_info with position agree for one user.
     */
    public void sendLianmaiInfo(String roomnumber, String usernumber)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put("action2", "micOpt");
            json.put("action", "lianmai_info");
            json.put("usernumber", usernumber);
            json.put("position", "agree");
        } catch (JSONException e)
        {
        }

        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * Handles guard_ok. from, fromnickname, to and tonickname are required; the avatar times are
     * optional.
     */
    public void handleKaiShouHu(JSONObject object)
    {
        if (activity == null)
        {
            return;
        }
        String from_userid = object.optString("from");
        if (StringUtil.isEmptyOrNull(from_userid))
        {
            return;
        }
        String from_nickname = object.optString("fromnickname");
        if (StringUtil.isEmptyOrNull(from_nickname))
        {
            return;
        }
        String touserid = object.optString("to");
        if (StringUtil.isEmptyOrNull(touserid))
        {
            return;
        }
        String tonickname = object.optString("tonickname");
        if (StringUtil.isEmptyOrNull(tonickname))
        {
            return;
        }
        String fromavatarupdatetime = object.optString("fromavatarupdatetime");
        String toavatarupdatetime = object.optString("toavatarupdatetime");
        KaiShouHuInfo info = new KaiShouHuInfo();
        info.fromuserid = from_userid;
        info.fromnickname = from_nickname;
        info.fromavatarupdatetime = fromavatarupdatetime;
        info.touserid = touserid;
        info.tonickname = tonickname;
        info.toavatarupdatetime = toavatarupdatetime;
        activity.onKaiShouHu(info);
    }

    /**
     * Handles PushAdd, whose pushadd value is required.
     */
    public void handlePushAdd(JSONObject object)
    {
        if (activity == null)
        {
            return;
        }
        String pushadd = object.optString("pushadd");
        if (StringUtil.isEmptyOrNull(pushadd))
        {
            return;
        }
        activity.onPushAddress(pushadd);
    }

    /**
     * Handles emcee_change by passing the user id and nickname to the page.
     */
    public void handleZhuChi(JSONObject object)
    {
        if (activity == null)
        {
            return;
        }
        ZhuChiInfo zhuChiInfo = new ZhuChiInfo();
        zhuChiInfo.userid = object.optString("userid");
        zhuChiInfo.nickname = object.optString("nickname");
        activity.onZhuChi(zhuChiInfo);
    }

    /**
     * Handles hongbao_rain_ready; num and left_time default to 0.
     */
    public void handleSidNum(JSONObject object)
    {
        if (activity == null)
        {
            return;
        }
        String sid = object.optString("sid");
        int num = object.optInt("num", 0);
        long left_time = object.optLong("left_time", 0L);
        activity.showHongBaoRain(sid, num, left_time);
    }

    /**
     * Handles emcee_apply by passing the user id and nickname to the page.
     */
    public void handleZhuChiApply(JSONObject object)
    {
        if (activity == null)
        {
            return;
        }
        ZhuChiApplyInfo info = new ZhuChiApplyInfo();
        info.userid = object.optString("userid");
        info.nickname = object.optString("nickname");
        activity.onZhuChiApply(info);
    }

    /**
     * Handles end_marry. The win object gives both users and their genders; without it, an empty
     * MarryEndInfo is still sent.
     */
    public void handleMarryEnd(JSONObject object)
    {
        JSONObject data = object.optJSONObject("win");
        MarryEndInfo endInfo = new MarryEndInfo();
        if (data != null)
        {
            String giftid = object.optString("giftid");
            String useridA = data.optString("userid");
            String genderA = data.optString("gender");
            String useridB = data.optString("love_userid");
            String genderB = data.optString("love_gender");
            endInfo.useridA = useridA;
            endInfo.genderA = genderA;
            endInfo.useridB = useridB;
            endInfo.genderB = genderB;
        }
        if (activity != null)
        {
            activity.onMarryEnd(endInfo);
        }

        if (floatServiceRunning)
        {
            onMarryEnd(endInfo);
        }
    }

    /**
     * Handles merry_choose_status. Each data value "1" becomes true and anything else false; a
     * missing or empty array sends nothing.
     */
    public void handleMicUsers(JSONObject object)
    {
        JSONArray data = object.optJSONArray("data");
        if (data == null)
        {
            return;
        }
        int length = data.length();
        if (length <= 0)
        {
            return;
        }
        ArrayList<Boolean> mList = new ArrayList<>();
        for (int i = 0; i < length; i++)
        {
            String b = data.optString(i);
            if ("1".equals(b))
            {
                mList.add(true);
            } else
            {
                mList.add(false);
            }
        }
        if (activity != null)
        {
            activity.onBoolList(mList);
        }

        if (floatServiceRunning)
        {
            setAudioUserStatuses(mList);
        }
    }

    /**
     * Handles marry_add_value, passing four team values as text; without data nothing is sent.
     */
    public void handleMarryLoverValue(JSONObject object)
    {
        JSONObject data = object.optJSONObject("data");
        if (data == null)
        {
            return;
        }
        MarryLoverValueInfo valueInfo = new MarryLoverValueInfo();
        valueInfo.team1value = data.optString("team1");
        valueInfo.team2value = data.optString("team2");
        valueInfo.team3value = data.optString("team3");
        valueInfo.team4value = data.optString("team4");
        if (activity != null)
        {
            activity.onMarryLoverValue(valueInfo);
        }

        if (floatServiceRunning)
        {
            onMarryLoverValue(valueInfo);
        }
    }

    /**
     * Handles change_video_status. Each data element must be an object carrying roomnumber and
     * coverpath.
     */
    public void handleVideoCovers(JSONObject object)
    {
        if (activity == null)
        {
            return;
        }
        JSONArray data = object.optJSONArray("data");
        if (data == null)
        {
            return;
        }
        int length = data.length();
        VideoCoverInfo videoCoverInfo = new VideoCoverInfo();
        ArrayList<VideoCoverInfo.VideoCover> mList = new ArrayList<>();
        for (int i = 0; i < length; i++)
        {
            VideoCoverInfo.VideoCover info = new VideoCoverInfo.VideoCover();
            JSONObject cover = data.optJSONObject(i);
            String roomnumber = cover.optString("roomnumber");
            String coverpath = cover.optString("coverpath");
            info.roomnumber = roomnumber;
            info.coverpath = coverpath;
            mList.add(info);
        }
        videoCoverInfo.covers = mList;
        activity.onVideoCover(videoCoverInfo);
    }

    /**
     * Handles change_room_type. The frame is kept in pendingJson, and the microom_auth strings
     * become the position roles, an empty list when missing.
     */
    public void handleVoiceType(JSONObject object)
    {
        pendingJson = object;
        VoiceTypeInfo info = new VoiceTypeInfo();
        info.type = object.optString("type");
        JSONArray jsonArray = object.optJSONArray("microom_auth");
        ArrayList<String> strings = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() != 0)
        {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++)
            {
                String string = jsonArray.optString(i);
                strings.add(string);
            }
        }
        info.auths = strings;
        if (activity != null)
        {
            activity.onVoiceType(info);
        }
        if (floatServiceRunning)
        {
            applyVoiceType(info);
        }
    }

    /**
     * Switches the floating view's mode and its position roles.
     */
    public void applyVoiceType(VoiceTypeInfo info)
    {
        if (audioUserViewControl != null)
        {
            audioUserViewControl.switchMode(info.type);
            audioUserViewControl.setSeatRoles(info.auths);
        }
    }

    /**
     * Asks the page to refresh its audio users.
     */
    public void refreshAudioUsers()
    {
        if (activity == null)
        {
            return;
        }
        activity.refreshAudioUsers();
    }

    /**
     * Writes floatServiceRunning directly, without starting or stopping the float service.
     * handleKickOut and onDestroy pass false so that release proceeds.
     */
    public void setHoldState(boolean prepareHold)
    {
        floatServiceRunning = prepareHold;
    }
}
