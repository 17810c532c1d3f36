package com.bratetix.commonapp.module.room.controller;
import android.app.Service;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicLocalSelectData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.PlayListChangeData;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionCallback;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionManager;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.CostumFlyMsgExtra;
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
import com.bratetix.websocket.drafts.WebSocketDraft;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background holder of the room socket, streaming and audio callbacks. It forwards parsed room
 * events to the attached RoomActivity when there is one, and to the floating views while
 * floatServiceRunning is set.
 */
public class RoomService extends Service implements RoomConnectionCallback, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener {
    public static boolean enabled = true;
    private static final String sfmTag = "SFM";
    private static final String CMD_UAA = "UAA";
    private static RoomService instance;
    public String currentRoomId;
    protected RoomActivity activity;
    private boolean floatServiceRunning = false;
    private RoomConnectionManager roomConnection;
    private AgoraManager agoraEngine;
    private boolean autoRetry = false;
    private boolean paused = false;
    private int reconnectCount = 0;
    private UserCache userCache;
    private AudioUserViewController audioControl;
    public boolean audioEnabled = false;
    private String address;
    private String currentUserNumber;
    private String ownerRoomNumber;
    private String chatSource;
    private String lastConnectTime;
    private String openTime;
    private String closeTime;
    private String onlineNumber;
    private String guardTip;
    private String cachedMessage;
    private JSONObject roomJson;
    private ScheduledExecutorService scheduler;
    private RoomInfo roomInfo;
    private PlayListChangeData playListChange;
    /**
     * -1 means no track has been chosen yet.
     */
    public int playIndex = -1;

    private void advancePlaylist() {
        ArrayList<MusicPlayItem> cache = MusicPlayCache.getCache(getApp());
        // On an empty or missing playlist, playIndex and playListChange are left untouched and no
        // events are posted.
        if (ListUtil.isEmptyOrNull(cache)) {
            return;
        }
        int size = cache.size();
        if (playListChange == null) {
            playListChange = new PlayListChangeData();
        }
        // old_index is captured before playIndex moves, so listeners receive both the previous and
        // the new position in one event.
        playListChange.old_index = playIndex;
        int playmode = MusicPlayCache.getPlayMode(getApp()).playmode;
        // Mode 0 steps forward and wraps, e.g. size 5: -1 -> 0, 4 -> 0. Mode 2 keeps the current
        // index and only lifts the initial -1 to 0. Mode 1 picks at random and may pick the same
        // track again. Any other mode leaves playIndex unchanged.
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
        // Exactly one item ends up with isplaying true. The cache is saved only after all flags
        // are updated, so the stored list never has two playing items.
        for (int i = 0; i < size; i++) {
            MusicPlayItem musicPlayItem = cache.get(i);
            if (i == playIndex) {
                musicPlayItem.isplaying = true;
                MusicLocalSelectData event = new MusicLocalSelectData();
                event.index = i;
                event.item = musicPlayItem;
                // With no activity attached, the selection is handled directly on the single
                // executor, because nothing would receive the EventBus post.
                if (activity == null) {
                    getSingleExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            onMusicLocalSelect(event);
                        }
                    });
                } else {
                    EventBus.getDefault().post(event);
                }
            } else {
                musicPlayItem.isplaying = false;
            }
        }
        EventBus.getDefault().post(playListChange);
        MusicPlayCache.saveCache(getApp(), cache);
    }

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

    private void handleOneToOne(JSONObject json) {
        if (activity == null) {
            return;
        }
        String optString = json.optString("onetoone_user");
        activity.onUserId(optString);
    }


    private void onRoomRefresh() {
        if (activity != null) {
            activity.onRoomRefresh();
        }
    }

    private void onVolumeChanged(double volumn) {
        // This is edge-triggered. The start or stop voice message is sent only when the state
        // flips between sound (volume > 0) and silence, not on every volume sample. A volume of
        // exactly 0 counts as silence.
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
                        stopMicroomVoice(userCache.usernumber, userNumberByNumber);
                    }
                }
                audioEnabled = false;
            }
        }
    }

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
     * The flag is recomputed from scratch each time. It is true only when the connected address is
     * the owner's room and the chat source is the current user. It gates every floating-view copy
     * of room events.
     */
    private void updateSelfRoomFlag() {
        floatServiceRunning = false;
        if (address.equals(ownerRoomNumber) && currentUserNumber.equals(chatSource)) {
            floatServiceRunning = true;
        }
    }

    private void onSocketClosed(int code, String reason, boolean remote) {
        // The close code, reason and remote flag are logged as strings, along with the connect,
        // open and close times, before the user is alerted.
        HttpManager.getInstance(getApp()).logWebsocketConnect(lastConnectTime, openTime, closeTime, address, currentUserNumber, String.valueOf(code), reason, String.valueOf(remote));
        showAlert(activity.getResources().getString(R.string.socket_close_tip));
    }

    private void notifyActivityPanel() {
        if (activity == null) return;
        activity.onStreamPushed();
    }

    private void dispatchCommand(String key, String data, CostumFlyMsgExtra extra) {
        switch (key) {
            case "video_stop": {
                if (activity != null) {
                    activity.onVideoStop();
                }
                break;
            }
            case "video_start": {
                if (activity != null) {
                    activity.onVideoStart();
                }
                break;
            }
            case "lianmai_user": {
                // Empty data still produces a leave-mic event, with XiaMaiInfo's default index.
                if (StringUtil.isEmptyOrNull(data)) {
                    XiaMaiInfo info = new XiaMaiInfo();
                    if (activity != null) {
                        activity.onXiaMai2(info);
                    }
                    break;
                }
                // The payload is split on ",|". For example ",|,|2" gives ["", "", "2"]: an empty
                // first field means leaving the mic at index 2, and "u,|url,|1" means joining at
                // index 1.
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
                // An unparsable index is ignored here, and the join proceeds with the default
                // index.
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
            // The service is released before the activity hears of it, so the activity sees an
            // already torn-down connection.
            case CMD_UAA: {
                release();
                if (activity != null) {
                    activity.onUaa(null);
                }
                break;
            }
            case "HBF": {
                try {
                    // HBF data is "<time>,|<json>". Only the first ",|" separates them, so the
                    // JSON part may itself contain ",|".
                    int index = data.indexOf(",|");
                    String time = data.substring(0, index);
                    data = data.substring(index + 2, data.length());
                    JSONObject json = new JSONObject(data);
                    int code = json.optInt("code");
                    // Only code 200 is acted on. Any other code drops the message silently.
                    if (code == 200) {
                        String ann = json.optString("ann");
                        String balance = json.optString("balance");
                        String uuid = json.optString("uuid");
                        String isbroadcast = json.optString("isbroadcast");
                        String roomnumber = json.optString("roomnumber");
                        // ann fields: 0 is the sender name, 2 the sender id and 3 the word. Field
                        // 1 is not used.
                        String[] fs = ann.split(",\\|");
                        HBFInfo info = new HBFInfo();
                        info.setTime(time);
                        info.setFromname(fs[0]);
                        info.setFromid(fs[2]);
                        info.setWord(fs[3]);
                        info.setUuid(uuid);
                        info.setFromyue(balance);
                        info.setRoomnumber(roomnumber);
                        // This writes into the shared extra, so later readers see the room number
                        // when the sender gave none.
                        if (StringUtil.isEmptyOrNull(extra.getSkiproomnumber())) {
                            extra.setSkiproomnumber(info.getRoomnumber());
                        }
                        info.setExtra(extra);
                        // isbroadcast "0" is a room-local fall. Any other value, including an
                        // empty string, is treated as a service-wide rain.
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
            case "gettopall": {
                GetTopAllInfo info = new GetTopAllInfo();
                info.setJson(data);
                if (activity != null) {
                    activity.onTopAll(info);
                }
                break;
            }
            case "ULT": {
                // ULT fields are split on "-". Index 0 is ignored and index 4 (the tip) is
                // optional.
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
     * Same field layout as the SGG branch of handleChatMessage, but without gift id, image, count,
     * sender anchor level or chat attributes.
     */
    private SGGInfo parseGiftInfo(String[] fs) {
        SGGInfo info = new SGGInfo();
        info.setGiftcateid(fs[10]);
        // fs[3] and fs[5] are "-" separated user descriptors. Index 0 is the id, fs[5] index 1 is
        // the sender level, and fs[5] index 5 is the sender's user number.
        String[] ss = fs[3].split("-");
        info.setToid(ss[0]);
        String tolevel = ss[5];
        info.setToname(fs[4]);
        String[] fsf = fs[5].split("-");
        String fromlevel = fsf[1];
        UserCache userCache = UserCache.getInstance();
        // When the current user is the sender, the cached rank is refreshed from the gift message
        // as a side effect.
        if (userCache.usernumber.equals(fsf[5])) {
            userCache.rank_id = fromlevel;
        }
        info.setFromid(fsf[0]);
        info.setFromlevel(fromlevel);
        info.setFromname(fs[6]);
        try {
            // fs[7] holds "multiple|money". If it is missing, both reward fields stay unset.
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
        // Trailing fields may be absent. Fields 16, 18 and 19 then read "exception", while field
        // 15 is simply left unset.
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
     * Both an existing instance and the global enabled switch are required.
     */
    public static boolean isServiceRunning() {
        return instance != null && enabled;
    }

    private void handleWelcome(JSONObject json) {
        String source = json.optString("source");
        json.optString("nickname");
        String data = json.optString("data");
        String totalpeople = json.optString("totalpeople");
        String guardNum = json.optString("guibin_num");
        // This local shadows the guardTip field, which is not updated here. guibin_num feeds
        // onCount and guard_num feeds onCountText.
        String guardTip = json.optString("guard_num");
        String uimg = json.optString("uimg");
        String uimgh = json.optString("uimgh");
        String chat_bg_color = json.optString("chat_bg_color");
        JSONObject topinfo = json.optJSONObject("topinfo");
        // Only the Gson parse and welcome display sit inside the try. Counts below are still
        // delivered when data fails to parse.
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
                showWelcome(info);
            }
        } catch (Exception e) {
            Log.e("RoomService", e.toString(), e);
        }
        if (!StringUtil.isEmptyOrNull(totalpeople)) {
            onlineNumber = totalpeople;
            if (activity != null) {
                activity.onCount2(totalpeople);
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

    private WebSocketDraft draft;

    /**
     * Created on first use and reused afterwards.
     */
    private WebSocketDraft getDraft() {
        if (draft == null) {
            draft = new WebSocketDraft();
        }
        return draft;
    }

    private void showGiftError(String data) {
        if (activity == null) {
            return;
        }
        // "1" selects the generic gift-error text. Any other data is shown verbatim as the
        // message.
        if (data.equals("1")) {
            showAlert(activity.getResources().getString(R.string.room_tip_error_gift));
        } else {
            showAlert(data);
        }
    }

    /**
     * Created on first use with this service as its callback, then reused.
     */
    private RoomConnectionManager getRoomConnection2() {
        if (roomConnection == null) {
            roomConnection = new RoomConnectionManager(this);
        }
        return roomConnection;
    }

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

        // chatlevel is field 7 of the "-" split of chatuserinfo, and stays null when that field is
        // absent.
        String chatlevel = null;
        try {
            String chatuserinfo = json.optString("chatuserinfo");
            chatlevel = chatuserinfo.split("-")[7];
        } catch (Exception e) {
        }
        // The branches match on the prefix of r (indexOf == 0), so the order of tests matters
        // wherever one prefix begins another.
        if (r.indexOf("SGG") == 0) {
            String[] fs = r.split(",\\|");
            fs[0].replace("SGG", "");
            String giftid = fs[10];
            // Gift category "114" is routed entirely to showSggPath, and none of the SGGInfo
            // fields below are built for it.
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
                info.setTime(DateUtil.getCurrentMS());
                info.setState(state);
                info.setNeed_show(needShow);
                if (activity != null) {
                    activity.onGift3(info);
                }
                if (floatServiceRunning) {
                    showGift(info);
                }
            }

        } else if (r.indexOf(sfmTag) == 0) {

            String[] fs = r.split(",\\|");
            SFMInfo info = new SFMInfo();
            // For SFM, fs[0] is the tag followed by the room number, e.g. "SFM123" gives "123".
            info.setRoomnumber(fs[0].replace(sfmTag, ""));
            info.setMsg(convertMsg(fs[1]));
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
            // Guard or fan-club opening is detected by fixed phrases in the message text, so it
            // depends on the exact server wording.
            if (info.getMsg().contains("开通了守护") || info.getMsg().contains("开通了粉丝团")) {
                if (activity != null) {
                    activity.onGuardOpened();
                }
            }
        } else if (r.indexOf("END") == 0) {
            // The activity is told to close before the service stops itself.
            if (activity != null) {
                activity.onForceClose();
            }
            stopSelf();
        } else if (r.indexOf("SYS") == 0 && r.indexOf("SYS2") != 0) {
            String[] fs = r.split(",\\|");
            SYSInfo info = new SYSInfo();
            info.setMsg(fs[1]);
            try {
                // needTip is true only when field 2 is exactly "1". A missing field keeps
                // SYSInfo's default.
                needTip = "1".equals(fs[2]);
                info.setNeedTip(needTip);
            } catch (Exception e) {
            }
            if (activity != null) {
                activity.onSysInfo(info);
            }
            // msgtype fav_add is an additional signal on top of the normal SYS display.
            if ("fav_add".equals(msgType)) {
                if (activity != null) {
                    activity.onFavAdd();
                }
            }
            if (floatServiceRunning) {
                showSysInfo(info);
            }
        } else if (r.indexOf("SYS2") == 0) {
            String[] fs = r.split(",\\|");
            SYSInfo info = new SYSInfo();
            info.setMsg(fs[1]);
            info.setNeedTip(true);
            if (activity != null) {
                activity.onSysInfo(info);
            }
            if (floatServiceRunning) {
                showSysInfo(info);
            }
        }
    }

    private void handleCmdNotify(String all) {
        if (activity == null) {
            return;
        }
        activity.onCmdNotify();
    }


}
