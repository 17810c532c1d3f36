package com.bratetix.commonapp.module.room.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionCallback;
import com.bratetix.commonapp.module.room.viewer.audio.AudioFloatCallback;
import com.bratetix.commonapp.pojo.room.DrawData;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.live.entity.KaiShouHuInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.SendTuYaGiftInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.VideoCoverInfo;
import com.bratetix.live.entity.VoiceTypeInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.ZhuChiApplyInfo;
import com.bratetix.live.entity.ZhuChiInfo;
import com.bratetix.websocket.client.WebSocketClient;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the room's socket client and sends room actions as JSON text over it. Incoming room events
 * are handed to the current RoomActivity and to the message view. It also registers the activity
 * as the streamer info and error listener.
 */
public class RoomService extends Service implements RoomConnectionCallback, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener
{
    public static final String EXCEPTION_MARK = "exception";
    private WebSocketClient socketClient;


    private static final String CMD_SYS = "SYS";
    private static final String CMD_SYS2 = "SYS2";
    private static final String CMD_GLBSYS = "GLBSYS";
    private static final String CMD_END = "END";
    private static final String CMD_SKK = "SKK";
    private static final String CMD_SAN = "SAN";
    private static final String sfmTag = "SFM";

    private String chatSource;
    private String nick;

    public void setNick(String nick)
    {
        this.nick = nick;
    }

    private ExecutorService executor;
    protected ArrayList<String> userList;

    public void setUserList(ArrayList<String> users)
    {
        userList = users;
    }


    protected RoomActivity activity;

    private AudioUserViewController audioControl;

    private AudioUserViewController audioUserViewControl;


    private String currentRoomId;


    private boolean connected = false;
    private boolean isStarted = false;
    private boolean isClosed = false;


    public boolean audioEnabled = false;

    private long lastActiveTime;
    private RoomInfo roomInfo;
    private String extraId;
    private UserCache userCache;

    private AudioFloatCallback audioViewer;

    private boolean floatServiceRunning = false;
    private int activeCount = 0;

    private RoomMsgRL roomMsgView;
    private String coverTag;
    private JSONObject pendingJson;

    public String imagePath;

    public MusicPlayItem musicPlayItem;
    public int playIndex = -1;

    public void sendTuYaGift(SendTuYaGiftInfo sendTuYaGiftInfo)
    {
        // Like every send below, this drops the message without queuing or reporting when there is
        // no open socket.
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
            // sofaid is always sent as 0 from this path.
            json.put("sofaid", 0);
            if (!StringUtil.isEmptyOrNull(sendTuYaGiftInfo.position))
            {
                json.put("topos", sendTuYaGiftInfo.position);
            }
            // The "data" key is left out entirely when drawData is null or empty.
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
                    // Each point must hold at least two entries, and only the first two are sent
                    // as [x, y]. A shorter list throws IndexOutOfBoundsException, which the
                    // JSONException catch does not handle.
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

        // If any put above throws JSONException, the fields added so far are still sent.
        String message = json.toString();
        socketClient.send(message);
        Log.d("RoomService", "send_msg: ->" + message);
    }

    /**
     * 将表情等特殊字符转为 <{u十六进制码}> 形式
     */
    public String escapeSpecialChars(String src)
    {
        // A null input returns null rather than an empty string.
        if (src == null) return null;
        StringBuilder ab = new StringBuilder(src.length());
        int codePoint = 0;
        int cp = 0;
        int count = src.codePointCount(0, src.length());
        // The loop counts code points, not chars, so each surrogate pair is read once as a single
        // code point. Each step maps the code point index back to a char offset from the start of
        // the string.
        for (int sp = 0; sp < count; sp++)
        {
            cp = src.offsetByCodePoints(0, sp);
            codePoint = src.codePointAt(cp);
            // Every code point at or above 0x10000 is escaped, so the char cast in the else branch
            // only sees BMP values and loses nothing. An unpaired surrogate comes back from
            // codePointAt as itself and also lands in the escaped 0xD800-0xDFFF range.
            if (isEmojiCodePoint(codePoint))
            {
                // The hex is lowercase with no padding: 0x1F600 becomes "<{u1f600}>" and 0x2600
                // becomes "<{u2600}>". Whatever decodes this must accept variable-length hex.
                String escape = Integer.toHexString(codePoint);
                ab.append("<{u");
                ab.append(escape);
                ab.append("}>");
            } else
            {
                char ch = (char) codePoint;
                ab.append(ch);
            }
        }
        return ab.toString();
    }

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

    public void onGiftMsg(SGGInfo sggInfo)
    {
        if (roomMsgView != null)
        {
            roomMsgView.addSggMsg(sggInfo);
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

        // A null position means sendTuYaGift leaves out "topos". roomnumber is set on the info
        // object but sendTuYaGift never puts it into the message.
        sendTuYaGiftInfo.position = null;
        sendTuYaGift(sendTuYaGiftInfo);
    }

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

    public void onSysInfo(SYSInfo sysInfo)
    {
        // System messages are shown in the message view only when isNeedTip() is false.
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
            audioUserViewControl.setMarryLover(info);
        }
    }

    public void setMode(int mode)
    {
        // The mode is stored in activeCount.
        activeCount = mode;
    }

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
            // roomnumber is not used. Only usernumber goes into the message.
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
            // Empty or null values are left out of the message rather than sent as empty strings.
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

    public void sendOpenNextTurn(String game_id,String need_gift_balance,String get_gift_balance)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            // This message is keyed by "action" alone, with no "action2" field, unlike the other
            // sends here.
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

    private int decrement(int i)
    {
        // Returns i - 1; the caller's variable is unchanged.
        return --i;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported, so this service can only be used as a started service.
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
            // onetoone_voice is added only when setOnlyVoice(true) was called last.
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
            // userid is sent only when selfid is non-empty.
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

    public void setOnlyVoice(boolean onlyvoice)
    {
        // This flag is stored in isStarted. sendOnetooneAgree reads it to decide whether to add
        // onetoone_voice.
        this.isStarted = onlyvoice;
    }

    public void setOtoCall(boolean otoCall)
    {
        // This value is kept in isClosed.
        this.isClosed = otoCall;
    }

    public void setOtoRoom(boolean otoRoom)
    {
        // This value is kept in connected.
        this.connected = otoRoom;
    }

    /**
     * 设置房间页面，并把它作为推流信息/错误监听
     */
    public void setActivity(RoomActivity activity)
    {
        this.activity = activity;
        // A null activity clears both stream listeners. Otherwise only the interfaces the activity
        // implements are registered. If it implements neither, the listeners set earlier stay in
        // place.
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

    public void sendLianmaiInfo(String roomnumber, String usernumber)
    {
        if (socketClient == null || !socketClient.isOpen())
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            // roomnumber is not used here. The message carries usernumber and a fixed position of
            // "agree".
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

    public void handleKaiShouHu(JSONObject object)
    {
        if (activity == null)
        {
            return;
        }
        // optString returns "" for a missing key, so an absent or empty from, fromnickname, to or
        // tonickname drops the whole event. The avatar update times may be empty.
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

    public void handlePushAdd(JSONObject object)
    {
        if (activity == null)
        {
            return;
        }
        String pushadd = object.optString("pushadd");
        // An empty pushadd is ignored, so the activity never receives "".
        if (StringUtil.isEmptyOrNull(pushadd))
        {
            return;
        }
        activity.onPushAdd(pushadd);
    }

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

    public void handleSidNum(JSONObject object)
    {
        if (activity == null)
        {
            return;
        }
        String sid = object.optString("sid");
        // Missing values arrive as 0, and a missing sid arrives as "".
        int num = object.optInt("num", 0);
        long left_time = object.optLong("left_time", 0L);
        activity.onSidNum(sid, num, left_time);
    }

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

    public void handleMarryEnd(JSONObject object)
    {
        JSONObject data = object.optJSONObject("win");
        MarryEndInfo endInfo = new MarryEndInfo();
        // When "win" is absent, an empty MarryEndInfo is still passed on to both the activity and
        // the float path.
        if (data != null)
        {
            String giftid = object.optString("giftid");
            String useridA = data.optString("userid");
            String genderA = data.optString("gender");
            String useridB = data.optString("love_userid");
            String genderB = data.optString("love_userid");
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
            // This calls the overload that takes a MarryEndInfo, not this method again. The
            // argument type does not match JSONObject.
            handleMarryEnd(endInfo);
        }
    }

    public void handleMicUsers(JSONObject object)
    {
        JSONArray data = object.optJSONArray("data");
        if (data == null)
        {
            return;
        }
        int length = data.length();
        // A missing or empty array notifies neither the activity nor the float path.
        if (length <= 0)
        {
            return;
        }
        ArrayList<Boolean> mList = new ArrayList<>();
        for (int i = 0; i < length; i++)
        {
            // Only the string "1" counts as true. optString turns a numeric 1 into "1", so numeric
            // 1 also counts, while everything else, including missing entries, becomes false. The
            // list keeps the array's order and length.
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
            activity.onMicStatus(mList);
        }

        if (floatServiceRunning)
        {
            onBoolStatus(mList);
        }
    }

    public void handleMarryLoverValue(JSONObject object)
    {
        JSONObject data = object.optJSONObject("data");
        // A missing "data" object means no update at all. A missing team key arrives as "".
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
            // Each entry must be a JSON object. optJSONObject returns null for anything else, and
            // the next line dereferences it.
            JSONObject cover = data.optJSONObject(i);
            String roomnumber = cover.optString("roomnumber");
            String coverpath = cover.optString("coverpath");
            info.roomnumber = roomnumber;
            info.coverpath = coverpath;
            mList.add(info);
        }
        videoCoverInfo.covers = mList;
        activity.onVideoCovers(videoCoverInfo);
    }

    public void handleVoiceType(JSONObject object)
    {
        // The raw message is stored before anything else, even when no activity is attached.
        pendingJson = object;
        VoiceTypeInfo info = new VoiceTypeInfo();
        info.type = object.optString("type");
        JSONArray jsonArray = object.optJSONArray("microom_auth");
        // auths is never null; it is an empty list when microom_auth is absent or empty.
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

    public void applyVoiceType(VoiceTypeInfo info)
    {
        // This does nothing until audioUserViewControl has been set.
        if (audioUserViewControl != null)
        {
            // The mode is switched before the seat roles are applied.
            audioUserViewControl.switchMode(info.type);
            audioUserViewControl.setSeatRoles(info.auths);
        }
    }

    public void refreshAudioUsers()
    {
        if (activity == null)
        {
            return;
        }
        activity.refreshAudioUsers();
    }

    public void setHoldState(boolean prepareHold)
    {
        // While this is true, the handlers below also apply updates to the float-view path, in
        // addition to the activity. This happens even when no activity is set.
        floatServiceRunning = prepareHold;
    }

}
