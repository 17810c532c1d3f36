package com.bratetix.commonapp.module.room.controller;
import android.app.Service;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.agora.AgoraManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.chat.send.ChatMessageManager;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.PlayListChangeData;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionCallback;
import com.bratetix.commonapp.pojo.room.DrawData;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.ImagePath;
import com.bratetix.live.entity.KickOutInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.UserLianMaiApplyInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.rtcowt.OwtRtcEngine;
import com.bratetix.websocket.drafts.WebSocketDraft;
import com.bratetix.websocket.client.WebSocketClient;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.util.DateUtil;
import lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service that owns the room WebSocket. It builds outgoing actions and routes each incoming
 * "action2" to the attached activity and, when running, the floating view.
 */
public class RoomService extends Service implements RoomConnectionCallback, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener {


    private static final String LUANDOU_PK_TYPE = "luandou";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ON = 1;
    private static final String sfmTag = "SFM";
    protected RoomActivity activity;
    private WebSocketClient socketClient;
    private boolean connected = false;
    private boolean isStarted = false;
    private boolean isClosed = false;
    private String address;
    private String currentUserNumber;
    private String nick;
    private String token;
    private String userNumber;
    private String userId;
    private WebSocketDraft draft;
    private String source;
    private String chatSource;
    private int connectState;
    protected ArrayList<String> userList;

    private JSONObject micInfoJson;
    private JSONObject pendingJson;
    private String alternateNumber;

    private String extraId;
    private int mode = MODE_DEFAULT;
    private boolean closing = false;
    private long lastActiveTime;
    private ChatMessageManager chatAdapter;
    private AgoraManager agoraEngine;
    private OwtRtcEngine rtcEngine;
    public String currentRoomId;
    private AudioUserViewController audioUserViewControl;
    private KSYStreamerJava.OnErrorListener errorListener;
    private KSYStreamerJava.OnInfoListener infoListener;
    private AudioUserViewController audioControl;

    private UserCache userCache;
    private PlayListChangeData playListChange;
    private boolean audienceInfoSaved = false;
    private ArrayList<SpeakUser> speakUsers;
    private boolean floatServiceRunning = false;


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
            // source is added only when non-empty.
            if (!StringUtil.isEmptyOrNull(source)) {
                jsonObject.put("source", source);
            }
            // The one-to-one flags are sent only while connected; call and voice flags also need
            // isClosed and isStarted.
            if (connected) {
                jsonObject.put("onetoone", "1");
                if (isClosed) {
                    jsonObject.put("onetoone_call", "1");
                }
                if (isStarted) {
                    jsonObject.put("onetoone_voice", "1");
                }

            }
            String msg = jsonObject.toString();
            socketClient.send(msg);
            //日志里不输出token
            jsonObject.put("token", "***");
            Log.d("RoomService", "send_msg: ->" + jsonObject.toString());
            // Entry time and a gift count of 0 are written to the audience cache while
            // audienceInfoSaved is false.
            if (!audienceInfoSaved) {
                //记录进房时间和送礼数
                HashMap<String, Object> infoMap = SaveCache.getAudienceInfo();
                infoMap.put("time", DateUtil.getCurrentMS());
                infoMap.put("send_gift", Long.valueOf(0));
                SaveCache.saveAudienceInfo(infoMap);
                Log.d("RoomService", "redpack:保存进房信息 ->" + infoMap);
            }

        } catch (JSONException e) {
            Log.e("RoomService", e.toString(), e);
        }
    }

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
        // The regex ",\\|" splits on the two-character sequence ",|", not on a comma or a pipe
        // alone.
        String[] split = r.split(",\\|");
        ImagePath pathmsg = new Gson().fromJson(msg, ImagePath.class);
        // When Gson yields null for the message, nothing is shown, not even the summary.
        if (pathmsg != null) {
            SGGInfo sggInfo = parseGiftInfo(split);
            List<DrawData> temp = pathmsg.roadpoints;
            for (DrawData c : temp) {
                // parseGiftInfo runs again for every road point so each point gets its own
                // SGGInfo; reusing one object would let later points overwrite earlier ones.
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
                    activity.t1(weizhiinfo);
                }

                // Each point is also forwarded to the floating view while it is running.
                if (floatServiceRunning) {
                    showGiftInfo(weizhiinfo);
                }
            }


            // The summary object carries the whole point list in drawData and is sent after all
            // per-point objects.
            sggInfo.setFromlevelanchor(fromlevelanchor);
            sggInfo.setImg(uimg);
            sggInfo.setImgh(uimgh);

            sggInfo.setTime(DateUtil.getCurrentMS());
            sggInfo.setState(state);
            sggInfo.setNeed_show(need_show);
            sggInfo.drawData = temp;
            if (activity != null) {
                activity.Y2(sggInfo);
            }
        }
    }

    private void showBeginPay(String money) {
        if (activity == null) {
            return;
        }
        BeginPayInfo info = new BeginPayInfo();
        // Mode "2" marks the room pay prompt; showBeginShowPay uses "1" for the pay-to-start-show
        // prompt.
        info.mode = "2";
        info.setPrice(money);
        activity.j1(info);
    }

    private void showTopUsers(JSONObject jsonObject) {
        if (activity == null) {
            return;
        }
        JSONArray arr = jsonObject.optJSONArray("users");
        ArrayList<RoomTopUser> users = null;
        // A missing or empty "users" array leaves users null, and null is still passed on to the
        // activity. Entries that fail to parse are skipped.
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

        activity.X2(users);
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
        activity.j1(info);
    }

    /**
     * ------------------------------------
     * 显示连麦申请
     */
    private void showLianMaiApply(String usernumber, String userId, String update_avatar_time, String nickname) {
        if (activity == null) {
            return;
        }
        UserLianMaiApplyInfo info = new UserLianMaiApplyInfo();
        info.userid = userId;
        info.usernumber = usernumber;
        info.nickname = nickname;
        info.update_avatar_time = update_avatar_time;
        activity.a3(info);
    }

    /**
     * --------------------------------------------------------
     * 结束付费
     */
    private void endPay() {
        if (activity == null) {
            return;
        }
        activity.o1();
    }

    private void handleKickOut(String code, String msg) {
        // Hold state is cleared and resources are released before the UI is told, and stopSelf
        // runs even when no activity is attached.
        setHoldState(false);
        release();
        if (activity != null) {
            KickOutInfo info = new KickOutInfo();
            info.setCode(code);
            // An empty or null server message falls back to the built-in kick text; without an
            // activity no text is built at all.
            if (StringUtil.isEmptyOrNull(msg)) {
                msg = activity.getResources().getString(R.string.room_tip_kick);
            }
            info.setMsg(msg);
            // Tag mapping: "no_guizu" gives 1, "sfm_user_no_money" gives 2, and every other code,
            // "onetoone_refuse" included, gives 0.
            if ("no_guizu".equals(code)) {
                info.setTag(1);
            } else if ("sfm_user_no_money".equals(code)) {
                info.setTag(2);
            } else if ("onetoone_refuse".equals(code)) {
                info.setTag(0);
            } else {
                info.setTag(0);
            }
            activity.P1(info);
        }
        // The service stops itself after a kick whether or not a UI was notified.
        stopSelf();
    }

    /**
     * ---------------------------------------
     * 显示警告信息
     */
    private void showAlertMessage(String msg) {
        AlertInfo info = new AlertInfo();
        info.setMsg(msg);
        // Alerts raised locally always carry auth -1.
        info.auth = -1;
        if (activity != null) {
            activity.r1(info);
        }

        if (floatServiceRunning) {
            showAlert(info);
        }
    }

    private void showGameWin(String id, String img, String price) {
        if (activity == null) {
            return;
        }
        GameWinInfo info = new GameWinInfo();
        info.setGiftid(id);
        info.setGiftimg(img);
        info.setGiftprice(price);
        activity.q1(info);
    }

    private void handleInfoAlert(JSONObject jsonObject) {
        String msg = jsonObject.optString("msg");
        AlertInfo info = new AlertInfo();
        info.setMsg(msg);
        // Only auth "1" maps to 1; any other value, including a missing one, gives -1.
        String auth = jsonObject.optString("auth");
        if ("1".equals(auth)) {
            info.auth = 1;
        } else {
            info.auth = -1;
        }
        if (activity != null) {
            activity.r1(info);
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
        VerboseInfo info = new VerboseInfo();
        info.setMsg(msg);
        if (activity != null) {
            activity.J1(info);
        }

        if (floatServiceRunning) {
            notifyVerbose(info);
        }
    }

    private void dispatchMessage(String msg) {
        // Any message whose text contains "giftAnnounce" anywhere is left out of the log, not only
        // those with that action.
        if(!msg.contains("giftAnnounce")) {
            Log.i("RoomService", "onMessage--->" + msg);
        }

        Gson gson = new Gson();
        CostumFlyMsgExtra extra = null;
        // A Gson failure only logs and leaves extra null; the JSON dispatch below still runs and
        // handlers then receive a null extra.
        try {
            extra = gson.fromJson(msg, CostumFlyMsgExtra.class);
        } catch (Exception e) {
            Log.e("RoomService", e.toString(), e);
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (extra != null) {
                // Keys starting with a digit ("9l", "9t", "9b", "9r") are copied onto extra by
                // hand after the Gson parse.
                extra.setNl(jsonObject.optString("9l"));
                extra.setNt(jsonObject.optString("9t"));
                extra.setNb(jsonObject.optString("9b"));
                extra.setNr(jsonObject.optString("9r"));
            }
            // Routing is by "action2". Unknown actions fall through every branch and are ignored.
            String action = jsonObject.optString("action2");

            if ("infoAlert".equals(action)) {
                handleInfoAlert(jsonObject);
            } else if ("remindbalance".equals(action)) {//余额不足提醒
                handleAlert(jsonObject);
            } else if ("userInfoUpdate".equals(action)) {
                // userInfoUpdate takes its payload from "data", while alluserInfoUpdate below
                // takes it from "msg".
                dispatchCommand(jsonObject.optString("action"), jsonObject.optString("data"), extra);
            } else if ("alluserInfoUpdate".equals(action)) {
                dispatchCommand(jsonObject.optString("action"), jsonObject.optString("msg"), extra);
            } else if ("sendGiftResult".equals(action)) {
                //打赏成功后
                handleChatMessage(jsonObject, extra, msg);

            } else if ("welcome".equals(action)) {
                // Welcome handling runs before the one-to-one handling for the same message.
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
                sendPing();
            } else if ("guard_ok".equals(action)) {
                handleGuardOk(jsonObject);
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
                // The luandou variant is tagged with pk_type before sharing handlePkApply with the
                // normal PK apply.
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
                // Plain and _pc PK values go to the same handler, unlike start and end, which pass
                // a PC flag.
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
                handleTeamPkReady();
            } else if ("team_pk_start".equals(action)) {
                handleTeamPkStart(jsonObject);
            } else if ("team_pk_value".equals(action)) {
                handleTeamPkValue(jsonObject);
            } else if ("danger_user".equals(action)) {
                handleDangerUser(jsonObject);
            } else if ("kill_micuser".equals(action)) {
                handleKillMicUser(jsonObject);
            } else if ("weapon_levelup".equals(action)) {//武器升级
                handleWeaponLevelUp(jsonObject);
            } else if ("skill_levelup".equals(action)) {//技能升级
                handleTeamSkill(jsonObject);
            } else if ("resurgence".equals(action)) {//复活
                handleResurgence(jsonObject);
            } else if ("team_pk_addtime".equals(action)) {//加时
                handleTeamPkTimeChange(jsonObject);
            } else if ("apply_addtime".equals(action)) {
                handleApplyAddTime(jsonObject);
            } else if ("team_pk_end".equals(action)) {//团队pk结束
                handleTeamPkEnd(jsonObject);
            } else if ("team_pk_info".equals(action)) {
                handleTeamPkNum(jsonObject);
            } else if ("team_pk_myteam".equals(action)) {
                handleTeamPkMyTeam(jsonObject);
            } else if ("team_pk_over".equals(action)) {
                handleTeamPkOver();
            } else if ("marry_ready".equals(action)) {
                onRoomPause();
            } else if ("start_marry".equals(action)) {
                onRoomResume();
            } else if ("choose_lover".equals(action)) {
                handleChooseMic(jsonObject);
            } else if ("marry_mvp".equals(action)) {
                handleMarryMvp(jsonObject);
            } else if ("result_public".equals(action)) {
                onMarryLoveData(jsonObject);
            } else if ("marry_add_value".equals(action)) {
                handleMarryAddValue(jsonObject);
            } else if ("end_marry".equals(action)) {
                handleMarryEnd(jsonObject);
            } else if ("marry_over".equals(action)) {
                handleMarryOver();
            } else if ("change_video_status".equals(action)) {
                handleVideoStatusChange(jsonObject);
            } else if ("merry_choose_status".equals(action)) {
                //相亲选择结果
                handleMerryChooseStatus(jsonObject);
            } else if ("emcee_apply".equals(action)) {
                handleEmceeApply(jsonObject);
            } else if ("emcee_change".equals(action)) {
                //主持人变更
                handleEmceeChange(jsonObject);
            } else if ("emcee_cancel".equals(action)) {
                //取消主持
                handleEmceeCancel();
            } else if ("PushAdd".equals(action)) {
                handlePushAdd(jsonObject);
            } else if ("change_room_title".equals(action)) {
                handleRoomSetting(jsonObject);
            } else if ("change_room_type".equals(action)) {
                handleRoomTypeChange(jsonObject);
            } else if ("create_secret_room".equals(action)) {
                handleIdMessage(jsonObject);
            } else if ("change_room_bg".equals(action)) {
                handleImage(jsonObject);
            } else if ("new_avatar_rb".equals(action)) {
                handleAvatar(jsonObject);
            } else if ("reset_pic_banner".equals(action)) {
                handleAdvList(jsonObject);
            } else if ("redPackageUpdate".equals(action)) {
                //红包推送
                handleRedPack(msg);
            } else if ("open_next_turn".equals(action)) {
                //下一轮推送
                postRedPackUpdate(msg, true);
            } else if ("hongbao_rain_ready".equals(action)) {
                handleHongbaoRainReady(jsonObject);
            }
        } catch (JSONException e) {

            Log.e("RoomService", e.toString(), e);
        }

    }


    public void sendAgreePayThisShow() {
        // With no open socket the request is dropped silently, not queued.
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // put with a String value does not throw here, so the empty catch never runs in
            // practice.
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
        // agoraEngine must be set before this is called; all three callbacks route back to this
        // service.
        agoraEngine.getStreamer().setOnInfoListener(this);
        agoraEngine.getStreamer().setOnErrorListener(this);
        agoraEngine.setAgoraListener(this);
    }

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
            // Empty or null ids are dropped, so the list can be empty even when data had entries.
            if (!StringUtil.isEmptyOrNull(id)) {
                mvps.add(id);
            }
        }
        info.mvps = mvps;
        // The activity and the floating service each receive the same info object when both are
        // present.
        if (activity != null) {
            activity.X1(info);//告诉界面显示
        }
        if (floatServiceRunning) {
            notifyMarryMvp(info);
        }
    }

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

    public void setAddress(String address) {
        this.address = address;
    }

    public void sendPk3Agree(String payId, String gainId, String minte) {
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Same payload as sendPkAgree, differing only in the action2 value.
            jsonObject.put("action2", "pk3_agree");
            jsonObject.put("faqiren", payId);
            jsonObject.put("jieshouren", gainId);

            // The duration goes out under "time" as the caller's string, unchanged.
            jsonObject.put("time", minte);
        } catch (JSONException e) {
        }
        String msg = jsonObject.toString();
        socketClient.send(msg);
        Log.d("RoomService", "send_msg: ->" + msg);
    }

    public String getRoomMode() {
        // MODE_DEFAULT is 0, so this yields "invalid" whenever the stored mode is 6, and extraId
        // otherwise.
        return resolveRoomMode(MODE_DEFAULT);//直接传一个默认值
    }

    public OwtRtcEngine createRtcEngine() {
        // The SDK must be initialised before getInstance is asked for the engine.
        OwtRtcEngine.initSdk(getApp());
        rtcEngine = OwtRtcEngine.getInstance();
        return rtcEngine;
    }

    public void handleMarryOver() {
        if (activity != null) {
            activity.Y1();
        }

        // The room-end notice goes only to the floating service; the activity gets its own call
        // above.
        if (floatServiceRunning) {
            onRoomEnd();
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

    public void setRoomNumber(String roomOnlyNumber) {
        currentUserNumber = roomOnlyNumber;
    }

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
        // Mode 6 matches only mode 6. With this.mode 6 and argument 0 the result is "invalid";
        // with both 6, or neither 6, the result is extraId.
        if (this.mode == 6 || mode == 6) {
            if(this.mode!=mode) {
                return "invalid";
            }
            return extraId;
        }
        return extraId;
    }

}
