/*
 * Runs a long-lived Android service that owns the chat WebSocket and turns incoming
 * gzip-compressed JSON frames and Smack messages into local database rows, notifications and
 * EventBus events, alongside periodic background refreshes. Frames go from the socket client to
 * dispatchMessage, which routes them by action to handlers that mostly end in processChatMessage.
 * That method writes Conversation and ChatTable rows through XmppManager's per-user database and
 * posts update events for the UI. EventBus subscribers receive login, logout, group-edit and query
 * requests, plus the results of group-list, offline and history fetches, and feed those results
 * back through the same message path. Shared state ties these paths together: socketConnectData,
 * the unread counters, the LaBa list and the last processed message id. socketConnectData must be
 * set, by login or from the cached value, before message handling or notifications run.
 */
package com.bratetix.commonapp.application;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationStatus;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.laba.LaBaListCache;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.DaoJuCheck;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.chatgroup.ChatGroupApi;
import com.bratetix.commonapp.module.chatgroup.event.AppBackForeEvent;
import com.bratetix.commonapp.module.chatgroup.event.ChangeSelfNewMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.CheckGroupHistoryFinishEvent;
import com.bratetix.commonapp.module.chatgroup.event.CheckGroupListMsgFinishEvent;
import com.bratetix.commonapp.module.chatgroup.event.DismissGroupEvent;
import com.bratetix.commonapp.module.chatgroup.event.EditGroupDataEvent;
import com.bratetix.commonapp.module.chatgroup.event.ExitGroupEvent;
import com.bratetix.commonapp.module.chatgroup.event.GoInviteFriendEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupHistoryMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupInfoChangeEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupListMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.InviteMemberResultEvent;
import com.bratetix.commonapp.module.chatgroup.event.KickGroupMemberEvent;
import com.bratetix.commonapp.module.chatgroup.event.KickMemberSuccessEvent;
import com.bratetix.commonapp.module.chatgroup.event.NewVisitorMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.OfflineMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.SetGroupNoticeEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupListMsgData;
import com.bratetix.commonapp.module.city.list.CityDataSyncer;
import com.bratetix.commonapp.module.city.list.CityQueryData;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.gift.GiftQueryData;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.launcher.welcome.WelcomeImgLoader;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.QueryUnReadData;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.message.UnReadChatTotalData;
import com.bratetix.commonapp.module.message.activity.labahall.LabaListData;
import com.bratetix.commonapp.module.message.chat.UpdateItemEvent;
import com.bratetix.commonapp.module.message.chat.event.CheckOfflineMsgFinishEvent;
import com.bratetix.commonapp.module.message.chat.event.RefreshApplyListEvent;
import com.bratetix.commonapp.module.message.chat.event.RefreshGroupShowEvent;
import com.bratetix.commonapp.module.message.chat.event.SendFailEvent;
import com.bratetix.commonapp.module.message.fragment.dynamictip.NoticeUnreadData;
import com.bratetix.commonapp.module.network.NetWorkChangeReceiver;
import com.bratetix.commonapp.module.network.NetWorkStatus;
import com.bratetix.commonapp.module.personalfunc.mydaoju.CheckDaoJuEvent;
import com.bratetix.commonapp.module.personalfunc.mydaoju.ShowDaoJuTipEvent;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoRequester;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyHorseHelper;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomController;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserQueryData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.versioncheck.AppUpdateManager;
import com.bratetix.commonapp.module.versioncheck.FindLocalApkStatus;
import com.bratetix.commonapp.module.versioncheck.VersionCheckStatus;
import com.bratetix.commonapp.module.zuojia.ZuoJiaHorseManager;
import com.bratetix.commonapp.module.zuojia.ZuoJiaQueryData;
import com.bratetix.commonapp.navigation.launch.config.ConfigLoader;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.event.ConnectSocketEvent;
import com.bratetix.commonbase.event.FireBaseTokenData;
import com.bratetix.commonbase.event.NetConnectEvent;
import com.bratetix.commonbase.event.NetErrorEvent;
import com.bratetix.huawei.HuaWeiHelper;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.XmppPreActivity;
import com.bratetix.smack.db.XmppDataBase;
import com.bratetix.smack.db.table.ChatRecordTable;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.event.ChatOrderRefData;
import com.bratetix.smack.event.FileReceiveEvent;
import com.bratetix.smack.event.NewXmppMessageEvent;
import com.bratetix.smack.event.SocketConnectData;
import com.bratetix.smack.event.XmppDisConnectData;
import com.bratetix.smack.event.XmppEvent;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.socket.ChatReceiveJson;
import com.bratetix.smack.xml.ExtraInfoXML;
import com.bratetix.smack.xml.FileXML;
import com.bratetix.smack.xml.GiftXML;
import com.bratetix.smack.xml.HongBaoXML;
import com.bratetix.smack.xml.InformXML;
import com.bratetix.smack.xml.InviteInfoXML;
import com.bratetix.smack.xml.LocationInfoXML;
import com.bratetix.smack.xml.UserInfoXML;
import com.bratetix.websocket.drafts.WebSocketDraft;
import com.bratetix.websocket.client.impl.AppWebSocketClient;
import com.bratetix.websocket.handshake.HandshakeData;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.okhttp.simple.HttpCallback;
import lib.util.Base64;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.FileUtil;
import lib.util.ListUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;
import lib.util.gzip.GzipUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the service itself is the 30-second task handed to its scheduler in
 * onCreate. run() then uses elapsed time to decide which periodic refreshes are due.
 */
public class AppService extends Service implements Runnable {

    public static final String TAG = "AppService";
    /**
     * Login data for the chat connection: user id, token, host, push switch and notification
     * icons. Set by onLoginSuccess or restored from SaveCache in onCreate, and cleared in
     * disconnectXmpp. Most message handlers dereference it, and the Smack listeners drop messages
     * while it is null.
     */
    private SocketConnectData socketConnectData;
    private GiftLoader giftManager;

    /**
     * Periods checked by run(), which fires every 30 s, so each refresh happens on the first tick
     * at or after its period: 600,000 ms, 1,200,000 ms and 1,800,000 ms.
     */
    private long syncIntervalMs = 10 * 60 * 1000L;
    private long giftIntervalMs = 20 * 60 * 1000L;
    private long versionIntervalMs = 30 * 60 * 1000L;

    /**
     * Time of the last periodic refresh of each kind. onCreate seeds all three with the current
     * time, so nothing runs on the first ticks after start.
     */
    private long lastSyncTime;
    private long lastGiftTime;
    private long lastVersionTime;

    /**
     * Created lazily in startGroupCheck. It is a cached pool, so each group check runs on a pooled
     * thread instead of the EventBus delivery thread.
     */
    private ExecutorService threadPool;
    private CityDataSyncer cityListManager;
    private WelcomeImgLoader welcomeManager;
    private ZuoJiaHorseManager zuoJiaManager;
    private UserRemoteManager userInfoManager;
    private MessageManager messageManager;
    private AppUpdateManager versionCheckManager;

    /**
     * Single-thread scheduler that calls run(). Created once in onCreate and shut down and nulled
     * in onDestroy.
     */
    private ScheduledExecutorService scheduler;
    private AmapLocator locationManager;
    /**
     * Wi-Fi and mobile validity flags rewritten by updateNetworkStatus. shouldReconnect reads them
     * to decide whether another socket retry is attempted.
     */
    private NetWorkStatus netWorkStatus;

    /**
     * Created once in connectWebSocket and then reused: later connects call reconnect() on this
     * client instead of building a new one.
     */
    private AppWebSocketClient webSocketClient;
    private WebSocketDraft webSocketDraft;

    private MessageListener messageListener;
    private ChatMessageListener chatMessageListener;
    private ChatManager chatManager;
    private ChatManagerListener chatManagerListener;
    private XMPPTCPConnection xmppConnection;
    private MultiUserChat multiUserChat;

    private ReconnectionManager reconnectionManager;
    private MultiUserChatManager multiUserChatManager;
    private ChatGroupApi chatGroupManager;
    /**
     * Newest-first list of LaBa items shared by the Smack group listener and processChatMessage.
     * Every change happens under synchronized(this), and only copies are handed out of the lock.
     */
    private ArrayList<LaBaItemData> labaItems;
    /**
     * Id of the placeholder notification built in showForegroundPlaceholder, taken from the
     * current time in seconds.
     */
    private int notifyId;
    /**
     * Parts of the total unread badge. sysUnreadCount is 0 or 1 depending on whether the latest
     * system message was read; chatUnreadCount and noticeUnreadCount come from result events.
     * notifyUnreadTotal adds all three.
     */
    private int sysUnreadCount = 0;
    private int chatUnreadCount = 0;
    private TotalUnReadData totalUnReadData;
    /**
     * One reused instance posted to report socket progress: connectFailed after repeated
     * reconnects, and isCheckMsgFinish once a group or offline message check ends.
     */
    private ConnectSocketEvent connectSocketEvent;
    private LabaListData labaListData;
    private Toast toast;
    private MyLiangHaoRequester liangHaoDaoJuManager;
    private MyHorseHelper zuoJiaDaoJuManager;
    private ShowDaoJuTipEvent showDaoJuTipEvent;
    /**
     * Last message id captured when the socket closes. When it is non-empty, resolveLastMsgId
     * prefers it over the value read from SaveCache.
     */
    private String lastMsgIdOverride;
    /**
     * Set to true by closeWebSocket so shouldReconnect stops retrying; connectWebSocket resets it
     * to false.
     */
    private boolean closedManually;

    private int noticeUnreadCount = 0;


    /**
     * Returns the id to resume offline-message sync from: the override captured at socket close if
     * it is non-empty, otherwise the persisted last id.
     */
    private String resolveLastMsgId() {
        if (StringUtil.isEmptyOrNull(lastMsgIdOverride)) {
            return SaveCache.getLastMsgId(getApplication());
        }
        return lastMsgIdOverride;
    }

    /**
     * Posts a notification for one peer conversation, but only while the app is in the background.
     * The id is remoteid.hashCode(), so each new message from the same peer replaces that peer's
     * earlier notification instead of stacking. Tapping it opens XmppPreActivity with an XmppEvent
     * of type 2 naming the peer.
     */
    private void showConversationNotification(Conversation conversation) {
        if (PackageUtil.isForeground(getApplicationContext())) {
            return;
        }

        int id = conversation.remoteid.hashCode();
        Intent intent = new Intent(getApplication(), XmppPreActivity.class);
        XmppEvent xmppEvent = new XmppEvent();
        xmppEvent.type = 2;
        xmppEvent.userid = conversation.remoteid;
        xmppEvent.username = conversation.remotename;
        intent.putExtra("XMPPEVENT", xmppEvent);
        postNotification(conversation.remotename, conversation.text, id, intent);
    }

    /**
     * Reads the body field from a JSON string. Malformed JSON or a missing field yields an empty
     * string rather than null.
     */
    private String parseBody(String json) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            body = jsonObject.optString("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Builds a notification that opens XmppPreActivity. For type "1", the room number becomes both
     * the notification id and the event's room, with event type 0. Any other type uses event type
     * 1 and an id from the current time in seconds; for example, 5,000,123 ms gives 5000. If the
     * room number is not an integer, the parse failure is swallowed, the time-based id stays, and
     * the event's type and room are left unset.
     */
    private void showNotification(String title, String content, String type, String roomnumber) {
        int id = (int) (DateUtil.getCurrentMS() / 1000);
        Intent intent = new Intent(getApplication(), XmppPreActivity.class);
        XmppEvent xmppEvent = new XmppEvent();
        if (type.equals("1")) {//链接到房间
            try {
                id = Integer.parseInt(roomnumber);
                xmppEvent.roomnumber = roomnumber;
                xmppEvent.type = 0;
            } catch (Exception e) {
            }
        } else {
            xmppEvent.type = 1;
        }
        intent.putExtra("XMPPEVENT", xmppEvent);
        postNotification(title, content, id, intent);
    }

    /**
     * Chooses the text that replaces a screenshotted chat item. A picture item (its text equals
     * the picture label) or an empty text gets hint parts 3 and 4; any other text gets all four
     * parts in order.
     */
    private String buildScreenshotHint(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.equals(getResources().getString(R.string.module_smack_pic))) {
                return getResources().getString(R.string.screen_shot_hint_3) + getResources().getString(R.string.screen_shot_hint_4);
            }
            return getResources().getString(R.string.screen_shot_hint_1) +
                    getResources().getString(R.string.screen_shot_hint_2) +
                    getResources().getString(R.string.screen_shot_hint_3) +
                    getResources().getString(R.string.screen_shot_hint_4);
        }
        return getResources().getString(R.string.screen_shot_hint_3) + getResources().getString(R.string.screen_shot_hint_4);
    }

    /**
     * Handles a status-4 version event: it reuses or creates the update manager, hands it the
     * status and starts the APK download.
     */
    private void handleVersionCheck(VersionCheckStatus event) {
        if (versionCheckManager == null) {
            versionCheckManager = new AppUpdateManager(getApplication());
        }
        versionCheckManager.setVersionStatus(event);
        versionCheckManager.downloadApk();
    }

    //发送邀请组员
    private void sendInviteJoinGroup(String groupid, String member) {
        // Sends an inviteJoinGroup action over the chat connection, and only while the WebSocket
        // is open. After a send that does not throw, an InviteMemberResultEvent with isInviteOk
        // true is posted at once, without waiting for a server reply. A send that throws is
        // swallowed, so no result event follows it.
        if (webSocketClient == null || !webSocketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", "inviteJoinGroup");
            json.put("groupid", groupid);
            json.put("member", member);
        } catch (JSONException e) {
        }
        try {
            String msg = json.toString();
            XmppManager.getInstance(getApplication()).sendMessage(msg);
            InviteMemberResultEvent inviteMemberResultEvent = new InviteMemberResultEvent();
            inviteMemberResultEvent.isInviteOk = true;
            EventBus.getDefault().post(inviteMemberResultEvent);
            Log.d(TAG, "send_msg: ->" + msg);
        } catch (Exception e) {
        }
    }


    /**
     * Builds a launcher notification on channel "1", calls startForeground with it, then calls
     * stopForeground(true). That takes the service out of the foreground state and removes the
     * notification again. Any exception from these calls is swallowed so onCreate continues.
     */
    private void showForegroundPlaceholder() {
        notifyId = (int) (DateUtil.getCurrentMS() / 1000);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "1");
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(getResources().getString(R.string.Appservice_notify_title));
        mBuilder.setContentText(getResources().getString(R.string.Appservice_notify_content));

        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(getApplication(), LauncherActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifyId,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            startForeground(notifyId, mBuilder.build());
            stopForeground(true);
        } catch (Exception e) {
        }


    }

    /**
     * Sends a kickGroup action for one member while the socket is open. No result event is posted
     * here; KickMemberSuccessEvent is posted only when a kick_success frame arrives.
     */
    private void sendKickGroup(String groupid, String member) {
        if (webSocketClient == null || !webSocketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", "kickGroup");
            json.put("groupid", groupid);
            json.put("member", member);
        } catch (JSONException e) {
        }
        try {
            String msg = json.toString();
            XmppManager.getInstance(getApplication()).sendMessage(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        } catch (Exception e) {
        }
    }

    /**
     * Detaches the listener from the multi-user chat and leaves it if one exists, ignoring
     * NotConnectedException. It then drops the manager and listener references, so
     * getMessageListener builds a fresh listener next time.
     */
    private void removeGroupChatListeners() {
        if (multiUserChatManager != null) {
            multiUserChatManager = null;
        }
        if (multiUserChat != null) {
            multiUserChat.removeMessageListener(messageListener);
            try {
                multiUserChat.leave();
            } catch (SmackException.NotConnectedException e) {
            }
        }
        if (messageListener != null) {
            messageListener = null;
        }
    }

    /**
     * Downloads fileurl into the temp directory under a name made by Base64-encoding the URL, then
     * copies it to tempFile and posts a FileReceiveEvent for userId. Callers have already stored
     * tempFile's path in the message, so the chat item points at a file that only exists after
     * this callback runs. A failed copy is ignored and the event is still posted.
     */
    private void downloadFile(final String userId, String fileurl, final String tempFile) {
        String filename = Base64.encode(fileurl.getBytes());
        String file = StoragePaths.tempPath + filename;
        HttpManager.getInstance(getApplication()).downloadFile(fileurl, file, new HttpCallback() {
            @Override
            public void onFileSaved(String filePath) {
                super.onFileSaved(filePath);
                try {
                    FileUtil.copyFile(file, tempFile);
                } catch (IOException e) {
                }
                FileReceiveEvent fileReceiveEvent = new FileReceiveEvent();
                fileReceiveEvent.userid = userId;
                EventBus.getDefault().post(fileReceiveEvent);
            }
        });
    }

    /**
     * Logs one offline message for tracing: the body text when present, otherwise the gift name,
     * and nothing for other kinds.
     */
    private void logChatMessage(ChatReceiveJson msgData) {
        if (msgData.body != null) {
            LogUtil.log("msg_id..." + msgData.msg_id + "..." + msgData.action + "..." + msgData.body.content);
        } else if (msgData.giftinfo != null) {
            LogUtil.log("msg_id..." + msgData.msg_id + "..." + msgData.action + "..." + msgData.giftinfo.getGiftname());
        }
    }

    /**
     * Lazily builds the Smack chat-manager listener, which attaches getChatMessageListener() to
     * each chat it is told about, whether created locally or remotely.
     */
    private ChatManagerListener getChatManagerListener() {
        if (chatMessageListener == null) {
            chatManagerListener = new ChatManagerListener() {
                @Override
                public void chatCreated(final Chat chat, final boolean createdLocally) {
                    chat.addMessageListener(getChatMessageListener());
                }
            };
        }
        return chatManagerListener;
    }

    /**
     * Lazily builds the one-to-one Smack listener and routes each message by the sender's local
     * part, the text before "@". "admin" and "pubsub" messages become notifications only when
     * socketConnectData.isPushOn is true; every other sender is handled as a user message.
     * Messages that arrive while socketConnectData is null are dropped.
     */
    private ChatMessageListener getChatMessageListener() {
        if (chatMessageListener == null) {
            chatMessageListener = new ChatMessageListener() {
                @Override
                public void processMessage(Chat chat, Message message) {
                    if (socketConnectData == null) {
                        return;
                    }
                    String userid = message.getFrom().split("@")[0];
                    Log.d(TAG, userid);
                    if (userid.equals("admin")) {
                        if (socketConnectData.isPushOn) {
                            handleAdminMessage(message);
                        }
                    } else if (userid.equals("pubsub")) {
                        if (socketConnectData.isPushOn) {
                            handlePubsubMessage(message);
                        }
                    } else {
                        handleUserMessage(userid, message);
                    }
                }
            };
        }
        return chatMessageListener;
    }

    /**
     * Lazily builds the group-chat listener. Each message goes to handleLabaMessage unless
     * socketConnectData is null.
     */
    private MessageListener getMessageListener() {
        if (messageListener == null) {
            messageListener = new MessageListener() {
                @Override
                public void processMessage(Message message) {
                    if (socketConnectData == null) {
                        return;
                    }
                    handleLabaMessage(message);
                }
            };
        }
        return messageListener;
    }

    /**
     * Creates the WebSocket draft once and reuses it for the client.
     */
    private WebSocketDraft getDraft() {
        if (webSocketDraft == null) {
            webSocketDraft = new WebSocketDraft();
        }
        return webSocketDraft;
    }

    /**
     * Posts the sum of the three unread counters; for example, 1 system + 4 chat + 2 notice = 7.
     * The same TotalUnReadData instance is reused for every post.
     */
    private void notifyUnreadTotal() {
        int total = sysUnreadCount + chatUnreadCount + noticeUnreadCount;
        if (totalUnReadData == null) {
            totalUnReadData = new TotalUnReadData();
        }
        totalUnReadData.unread = total;
        EventBus.getDefault().post(totalUnReadData);
    }

    /**
     * Turns an admin push into a notification. The body is JSON with title, content and type;
     * roomnumber is read only for type "1". Malformed JSON leaves all fields empty, and
     * showNotification still runs with them.
     */
    private void handleAdminMessage(Message message) {
        String title = "";
        String content = "";
        String type = "";
        String roomnumber = "";

        try {
            JSONObject jsonObject = new JSONObject(message.getBody());
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            type = jsonObject.optString("type");
            if (type.equals("1")) {
                roomnumber = jsonObject.optString("roomnumber");
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString(), e);
        }
        showNotification(title, content, type, roomnumber);
    }

    /**
     * Stores a one-to-one message received over Smack. A first pass reads the known extensions
     * (userinfo, fileinfo, giftinfo, locationinfo, informinfo) into XML objects and starts
     * downloads for files and location pictures. The message is then classified, and every kind
     * except inform updates the peer's Conversation, adds a ChatTable row, posts
     * NewXmppMessageEvent and may post a notification.
     */
    private void handleUserMessage(String userid, Message message) {
        //收到消息通知
        List<ExtensionElement> extensionElements = message.getExtensions();
        DefaultExtensionElement defaultExtensionElement;
        String avatar_old = "";
        String remoteName_old = "";
        String remoteAvatar = "";
        String remoteName = "";
        UserInfoXML userInfoXML = null;

        String remoteid = userid;
        FileXML fileXML = null;
        GiftXML giftXML = null;
        LocationInfoXML locationInfoXML = null;
        InformXML informXML = null;
        try {
            Iterator<ExtensionElement> it = extensionElements.iterator();
            while (it.hasNext()) {
                ExtensionElement extension = it.next();
                // Only DefaultExtensionElement values can be read by name, so other extension
                // types are skipped.
                if (!(extension instanceof DefaultExtensionElement)) {
                    continue;
                }
                defaultExtensionElement = (DefaultExtensionElement) extension;
                if (defaultExtensionElement.getElementName().equals("userinfo")) {
                    userInfoXML = new UserInfoXML();
                    avatar_old = defaultExtensionElement.getValue("avatar");
                    userInfoXML.setAvatar(avatar_old);
                    remoteName_old = defaultExtensionElement.getValue("name");
                    userInfoXML.setName(remoteName_old);
                } else if (defaultExtensionElement.getElementName().equals("fileinfo")) {
                    fileXML = new FileXML();
                    fileXML.setFilename(defaultExtensionElement.getValue("filename"));
                    // A missing or non-numeric type or reviewcount throws here. The outer catch
                    // logs it and ends the loop, so extensions after this one are not read.
                    fileXML.setType(Integer.valueOf(defaultExtensionElement.getValue("type")));
                    try {
                        // A bad time value falls back to 0 instead of aborting the loop.
                        fileXML.setTime(Long.valueOf(defaultExtensionElement.getValue("time")));
                    } catch (Exception e) {
                        fileXML.setTime(0L);
                    }
                    fileXML.setReviewcount(Integer.valueOf(defaultExtensionElement.getValue("reviewcount")));
                    fileXML.setPicid(defaultExtensionElement.getValue("picid"));

                    // The remote URL is swapped for a local path named after the current
                    // millisecond, and the download fills that path later.
                    String fileurl = fileXML.getFilename();
                    File tempFile = new File(buildLocalPath(DateUtil.getCurrentMS() + ""));
                    fileXML.setFilename(tempFile.getAbsolutePath());
                    downloadFile(userid, fileurl, tempFile.getAbsolutePath());
                } else if (defaultExtensionElement.getElementName().equals("giftinfo")) {
                    giftXML = new GiftXML();
                    giftXML.setGiftid(defaultExtensionElement.getValue("giftid"));
                    giftXML.setGiftcount(defaultExtensionElement.getValue("giftcount"));
                    giftXML.setGiftname(defaultExtensionElement.getValue("giftname"));
                    giftXML.setGiftpic(defaultExtensionElement.getValue("giftpic"));
                    giftXML.setGiftpic(defaultExtensionElement.getValue("giftpic"));
                } else if (defaultExtensionElement.getElementName().equals("locationinfo")) {
                    locationInfoXML = new LocationInfoXML();
                    locationInfoXML.setPicpath(defaultExtensionElement.getValue("picpath"));
                    locationInfoXML.setLat(defaultExtensionElement.getValue("lat"));
                    locationInfoXML.setLng(defaultExtensionElement.getValue("lng"));
                    locationInfoXML.setAddress(defaultExtensionElement.getValue("address"));
                    //下载图片
                    String fileurl = locationInfoXML.getPicpath();
                    File tempFile = new File(buildLocalPath(DateUtil.getCurrentMS() + ""));
                    locationInfoXML.setPicpath(tempFile.getAbsolutePath());
                    downloadFile(userid, fileurl, tempFile.getAbsolutePath());

                } else if (defaultExtensionElement.getElementName().equals("informinfo")) {
                    informXML = new InformXML();
                    informXML.setPicscreenshotid(defaultExtensionElement.getValue("picscreenshotid"));
                    informXML.setInformtype(defaultExtensionElement.getValue("informtype"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        // The avatar URL is built from the sender id and the avatar value carried in userinfo.
        // Without userinfo, the name and avatar stay empty.
        if (userInfoXML != null) {//如果有值
            remoteName = userInfoXML.getName();
            remoteAvatar = ApiUrls.avatarUrl(userid, userInfoXML.getAvatar());
        }
        long time = DateUtil.getCurrentMS();
        int type = 0;
        String filepath = null;
        String text = null;
        long interval = 0;
        // -1 marks a message that has no file review count.
        int reviewcount = -1;
        String giftname = null;
        String giftid = null;
        String giftcount = null;
        String giftpic = null;
        String informtype = null;

        if (fileXML != null) {
            type = fileXML.getType();
            filepath = fileXML.getFilename();
            interval = fileXML.getTime();
            reviewcount = fileXML.getReviewcount();
            // File types map to preview text: 1 picture, 2 voice, 15 gif, 14 video. Other types
            // leave the text null.
            switch (type) {
                case 1:
                    text = getResources().getString(R.string.module_smack_pic);
                    break;
                case 2:
                    text = getResources().getString(R.string.module_smack_voice);
                    break;
                case 15:
                    text = getResources().getString(R.string.module_smack_gif);
                    break;
                case 14:
                    text = getResources().getString(R.string.module_smack_video);
                    break;
            }
        } else if (giftXML != null) {
            // Gifts use type 3. giftname gets a line break and the count, so name "Rose" with
            // count "5" becomes "Rose\nx5".
            type = 3;
            text = getResources().getString(R.string.chat_send_gift_receive);
            // Falls back to the generic gift label when the receive string resource is empty.
            if (StringUtil.isEmptyOrNull(text)) {
                text = getResources().getString(R.string.module_smack_gift);
            }
            giftid = giftXML.getGiftid();
            giftcount = giftXML.getGiftcount();
            giftname = giftXML.getGiftname() + "\nx" + giftcount;
            giftpic = giftXML.getGiftpic();
        } else if (locationInfoXML != null) {
            filepath = locationInfoXML.getPicpath();
        } else if (informXML != null) {
            informtype = informXML.getInformtype();
            type = 5;
        } else {
            text = message.getBody();
        }
        if (type == 5) {//通知，不存数据库
            // Only inform type "1" has an effect here: it tells listeners about the sender through
            // ChatOrderRefData. Other inform types are dropped.
            if ("1".equals(informtype)) {
                //发送广播，通知出去
                ChatOrderRefData chatOrderRefData = new ChatOrderRefData();
                chatOrderRefData.remoteuserid = remoteid;
                EventBus.getDefault().post(chatOrderRefData);
            }

        } else {
            ConversationDao conversationDao = XmppManager.getInstance(getApplication()).getDatabase(socketConnectData.userid).getConversationDao();
            Conversation conversation = conversationDao.findByRemoteId(remoteid);
            if (conversation == null) {//如果查询后没有记录
                // A new conversation starts with one unread and is inserted first so it gets an
                // id; the update below then fills in the remaining fields.
                conversation = new Conversation();
                conversation.unreadcount = 1;
                long newid = conversationDao.insert(conversation);
                conversation.id = newid;
            } else {
                // An existing conversation gains one unread per message, so 4 becomes 5.
                int old_unread = conversation.unreadcount;
                int unread = old_unread + 1;
                conversation.unreadcount = unread;
            }
            conversation.remoteavatar = remoteAvatar;
            conversation.remoteid = remoteid;
            conversation.remotename = remoteName;
            conversation.time = time;
            conversation.type = type;
            conversation.file = filepath;

            conversation.text = text;
            conversation.giftid = giftid;
            conversation.giftname = giftname;
            conversation.giftcount = giftcount;
            conversation.giftpic = giftpic;
            //写回住数据库
            conversationDao.update(conversation);

            ChatTable table = new ChatTable();
            table.remotename = remoteName;
            table.conversation_id = conversation.id;
            table.remoteavatar = remoteAvatar;
            table.remoteid = remoteid;
            table.time = time;
            table.issend = false;
            table.success = true;
            table.type = type;
            table.file = filepath;
            table.interval = interval;
            table.text = text;
            table.giftid = giftid;
            table.giftname = giftname;
            table.giftcount = giftcount;
            table.giftpic = giftpic;
            table.reviewcount = reviewcount;

            // Saves the message row linked to the conversation id, then tells the UI which peer
            // has news before a notification may be posted.
            XmppManager.getInstance(getApplication()).getDatabase(socketConnectData.userid).getChatDao().insert(table);
            EventBus.getDefault().post(new NewXmppMessageEvent(remoteid));
            showConversationNotification(conversation);

        }

    }

    /**
     * Extracts title, type, content and roomnumber from the raw stanza XML with regular
     * expressions. Each pattern needs at least one character after the tag name, such as an
     * attribute, so "<title xmlns='a'>Hi</title>" yields "Hi". When a pattern matches more than
     * once the last match wins, and a missing tag leaves the empty default. type must be a single
     * digit and roomnumber only digits.
     */
    private void handlePubsubMessage(Message message) {
        String title = "";
        String type = "";
        String content = "";
        String roomnumber = "";
        XmlStringBuilder xml = message.toXML();
        String exp = "<title.+>(.+)</title>";
        Pattern pat = Pattern.compile(exp);
        Matcher mat = pat.matcher(xml);
        while (mat.find()) {
            title = mat.group(1);
        }
        exp = "<type.+>([0-9])</type>";
        pat = Pattern.compile(exp);
        mat = pat.matcher(xml);
        while (mat.find()) {
            type = mat.group(1);
        }
        exp = "<content.+>(.+)</content>";
        pat = Pattern.compile(exp);
        mat = pat.matcher(xml);
        while (mat.find()) {
            content = mat.group(1);
        }
        exp = "<roomnumber.+>([0-9]+)</roomnumber>";
        pat = Pattern.compile(exp);
        mat = pat.matcher(xml);
        while (mat.find()) {
            roomnumber = mat.group(1);
        }
        showNotification(title, content, type, roomnumber);
    }

    /**
     * Adds a LaBa item from group chat to the shared list. Sender fields come from the userinfo
     * extension, and the avatar value is expanded with ApiUrls.avatarUrl. Empty bodies are
     * ignored. The new item goes to the front, and a copy of the list is published to XmppManager,
     * saved to LaBaListCache and posted as LabaListData.
     */
    private void handleLabaMessage(Message message) {
        String avatar = "";
        String nickname = "";
        String pid = "";
        String time = "";
        String roomnumber = "";

        try {
            List<ExtensionElement> extensions = message.getExtensions();
            for (ExtensionElement extension : extensions) {
                if (extension instanceof DefaultExtensionElement) {
                    DefaultExtensionElement defaultExtensionElement = (DefaultExtensionElement) extension;
                    if (defaultExtensionElement.getElementName().equals("userinfo")) {
                        avatar = defaultExtensionElement.getValue("avatar");
                        nickname = defaultExtensionElement.getValue("name");
                        pid = defaultExtensionElement.getValue("userid");
                        time = defaultExtensionElement.getValue("time");
                        roomnumber = defaultExtensionElement.getValue("roomnumber");
                        Log.d(TAG, pid + "|" + time);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        avatar = ApiUrls.avatarUrl(pid, avatar);
        String lba_content = message.getBody();
        if (!StringUtil.isEmptyOrNull(lba_content)) {
            LaBaItemData data = new LaBaItemData();
            data.content = lba_content;
            data.roomnumber = roomnumber;
            data.time = time;
            User user = new User();
            user.id = pid;
            user.nickname = nickname;
            user.update_avatar_time = avatar;

            data.user = user;

            ArrayList<LaBaItemData> snapshot;
            // The list is shared with processChatMessage, so the insert and the copy happen under
            // the same lock; code outside the lock only sees the copy.
            synchronized (this) {
                if (labaItems == null) {
                    labaItems = new ArrayList<>();
                }
                labaItems.add(0, data);
                snapshot = new ArrayList<>(labaItems);
            }
            XmppManager.getInstance(getApplication()).laBaItems = snapshot;
            LaBaListCache.saveCache(getApplication(), snapshot);
            if (labaListData == null) {
                labaListData = new LabaListData();
            }
            labaListData.list = snapshot;
            EventBus.getDefault().post(labaListData);
        }
    }

    /**
     * Posts EditGroupDataEvent only when the frame reports api_code "200" and concerns a group.
     */
    private void handleGroupEditSave(boolean isgroup, ChatReceiveJson msgData) {
        if (!"200".equals(msgData.api_code)) {
            return;
        }
        if (isgroup) {//群组
            EditGroupDataEvent event = new EditGroupDataEvent();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Creates or refreshes the local conversation for a group after a create or changeInfo frame.
     * A new group is inserted as conver_type 1 with name, picture, notice and to-do flag, and its
     * event carries only the group id. An existing group gets its name, notice and flag updated,
     * and its event also carries messageType 1, the new name and the notice. is_todo must be
     * non-null; "1" means true.
     */
    private void handleGroupInfoChange(ChatReceiveJson msgData) {
        String name = msgData.name;
        ConversationDao conversationDao = XmppManager.getInstance(getApplication()).getDatabase(socketConnectData.userid).getConversationDao();
        String groupid = ChatMessage.genGroupId(msgData.getGroupId());
        Conversation conversation = conversationDao.findByGroupId(groupid);

        GroupInfoChangeEvent event = new GroupInfoChangeEvent(groupid);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.groupname = name;
            conversation.groupid = groupid;
            conversation.grouppic = msgData.image;//群头像
            conversation.conver_type = 1;
            conversation.time = DateUtil.getCurrentMS();
            conversation.type = 0;
            conversation.announcement = msgData.announcement;
            conversation.announcement_time = msgData.announcement_time;
            conversation.is_todo = msgData.is_todo.equals("1");
            conversationDao.insert(conversation);
        } else {
            conversation.groupname = name;
            conversation.announcement = msgData.announcement;
            conversation.announcement_time = msgData.announcement_time;
            conversation.is_todo = msgData.is_todo.equals("1");
            conversationDao.update(conversation);
            event.messageType = 1;
            event.newname = name;
            event.groupid = conversation.groupid;
            event.announcement = msgData.announcement;
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Posts a NewXmppMessageEvent with no peer and messageType 1, asking listeners to reload.
     */
    private void handleRememberChange(ChatReceiveJson msgData) {
        NewXmppMessageEvent event = new NewXmppMessageEvent(null);
        event.messageType = 1;
        EventBus.getDefault().post(event);
    }

    /**
     * Shows the JSON body as a short toast from a new thread. Looper.prepare lets that thread
     * create a Toast, and Looper.loop keeps it running its message queue so the toast can be
     * shown.
     */
    private void showGroupRemind(String json) {
        final String content = parseBody(json);
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                Toast.makeText(getApplication(), content, Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Routes a hongbao frame. A recipient id containing "G" marks a group; a missing frame or an
     * empty recipient is treated as one-to-one.
     */
    private void handleHongbao(ChatReceiveJson msgData) {
        if (msgData == null || StringUtil.isEmptyOrNull(msgData.to)) {
            handleHongbaoMessage(false, true, msgData);
            return;
        }
        if (msgData.to.contains("G")) {
            handleHongbaoMessage(true, true, msgData);
        } else {
            handleHongbaoMessage(false, true, msgData);
        }
    }

    /**
     * Reports a successful invite; the JSON itself is not inspected.
     */
    private void handleInviteResult(String json) {
        InviteMemberResultEvent inviteMemberResultEvent = new InviteMemberResultEvent();
        inviteMemberResultEvent.isInviteOk = true;
        EventBus.getDefault().post(inviteMemberResultEvent);
    }

    private void handleKickSuccess(ChatReceiveJson msgData) {
        EventBus.getDefault().post(new KickMemberSuccessEvent());
    }

    /**
     * Recomputes network flags for one network from a ConnectivityManager callback. When the
     * network is connected and available, it marks Wi-Fi or mobile as valid and, if logged in,
     * resumes offline sync from resolveLastMsgId and reconnects the socket. It then sets
     * App.isNetConnected and posts NetConnectEvent. Otherwise, or when no NetworkInfo is returned,
     * it clears the flags and posts NetErrorEvent. A valid mobile network also shows the 4G toast.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateNetworkStatus(Network network) {
        if (netWorkStatus == null) {
            netWorkStatus = new NetWorkStatus();
        }
        // Both flags start false, so a connected network of another type ends with neither flag
        // set.
        netWorkStatus.isWifiValied = false;
        netWorkStatus.is4GValied = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
        if (networkInfo != null) {
            if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netWorkStatus.isWifiValied = true;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netWorkStatus.is4GValied = true;
                }
                if (socketConnectData != null) {
                    syncGroupMessages(resolveLastMsgId());
                    //重新连接socket
                    connectWebSocket();
                }
                App.getApp().isNetConnected = true;
                NetConnectEvent netConnectEvent = new NetConnectEvent();
                EventBus.getDefault().post(netConnectEvent);

            } else {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netWorkStatus.isWifiValied = false;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netWorkStatus.is4GValied = false;
                }
                App.getApp().isNetConnected = false;
                NetErrorEvent netErrorEvent = new NetErrorEvent();
                EventBus.getDefault().post(netErrorEvent);

            }
        } else {//无网络
            netWorkStatus.isWifiValied = false;
            netWorkStatus.is4GValied = false;
            App.getApp().isNetConnected = false;
            NetErrorEvent netErrorEvent = new NetErrorEvent();
            EventBus.getDefault().post(netErrorEvent);
        }
        if (netWorkStatus.is4GValied) {
            showNet4gTip();
        }
    }

    /**
     * Updates the cached balance only when the frame targets the logged-in user, then posts
     * NotifyUserData so screens redraw.
     */
    private void updateBalance(String to, String balance) {
        if (to.equals(UserCache.getInstance().getCache().userid)) {
            UserCache.getInstance().getCache().balance = balance;
            NotifyUserData data = new NotifyUserData();
            data.userCache = UserCache.getInstance().getCache();
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Uses the same thread-and-Looper approach as showGroupRemind, showing the frame's msg as a
     * long toast.
     */
    private void showRemindToast(final ChatReceiveJson msg) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                Toast.makeText(getApplication(), msg.msg, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Surfaces a server send_fail reason; empty reasons are dropped.
     */
    private void handleSendFail(String msg) {
        if (StringUtil.isEmptyOrNull(msg)) {
            return;
        }
        SendFailEvent sendFailEvent = new SendFailEvent();
        sendFailEvent.tip = msg;
        EventBus.getDefault().post(sendFailEvent);
    }

    /**
     * Plain chat and group chat share processChatMessage with the hongbao and system flags off.
     */
    private void handleChatMessage(boolean isgroup, ChatReceiveJson msgData) {
        processChatMessage(isgroup, false, false, msgData);
    }

    private void handleHongbaoMessage(boolean isgroup, boolean isHong, ChatReceiveJson msgData) {
        processChatMessage(isgroup, isHong, false, msgData);
    }

    /**
     * Central handler for chat, group, hongbao and system frames. It normalizes direction and
     * classifies the payload into a numeric type, then takes one of three paths. It updates an
     * existing item (screenshots, invalid invites, hongbao status changes), or adds the message to
     * the room-chat LaBa list, or stores a new message. Storing means updating the Conversation,
     * inserting a ChatTable row, advancing the last message id, posting UI events and updating the
     * shared ChatRecordTable time. socketConnectData must be set.
     */
    private void processChatMessage(boolean isgroup, boolean isHong, boolean isSys, ChatReceiveJson msgData) {
        // System frames addressed to a different user are dropped; an empty userid means the frame
        // is for everyone.
        if (isSys) {
            if (!StringUtil.isEmptyOrNull(msgData.userid) && !msgData.userid.equals(socketConnectData.userid)) {
                return;
            }
        }
        boolean isSelf = false;
        // Marks the echo of a status-0 hongbao that the current user sent, so it is handled as
        // outgoing.
        if (isHong && msgData.hongbaoinfo != null && msgData.hongbaoinfo.getStatus() == 0 && msgData.from.equals(socketConnectData.userid)) {//是自己发的
            isSelf = true;
        }

        // For outgoing frames, from and to are swapped so that from names the other side, which
        // becomes remoteid. For example, from "me" and to "G12" become from "G12" and to "me". The
        // recipient's userinfo replaces the sender's when present.
        boolean isOutMessage = msgData.isSysSend() || isSelf;
        if (isOutMessage) {
            String temp = msgData.from;
            msgData.from = msgData.to;
            msgData.to = temp;
            if (msgData.to_userinfo != null) {
                msgData.userinfo = msgData.to_userinfo;
            }

        }
        String remoteid = msgData.from;

        XmppDataBase dataBase = XmppManager.getInstance(getApplication()).getDatabase(socketConnectData.userid);

        // For this user's own group messages, the sent row already exists locally. It is found by
        // group and by the send time in userinfo, then given the server time and msg_id, and a
        // ChangeSelfNewMsgEvent carries the old and new times to the UI. Nothing else is stored in
        // that case. If no row matches, the message is stored as a new one further down.
        if (isgroup && !msgData.isRoomChat()) {
            if (!isSys && remoteid.equals(socketConnectData.userid) && !isHong) {//如果是群消息，处理一下是否需要组合
                // The saved last id advances even when no local row is found.
                saveLastMsgId(msgData.msg_id);
                ChatTable table = dataBase.getChatDao().findByGroupAndTime(msgData.to, Long.valueOf(msgData.userinfo.getTime()));
                if (table != null) {//找到了
                    ChangeSelfNewMsgEvent event = new ChangeSelfNewMsgEvent();
                    event.time_old = table.time;
                    // Server ts is in seconds; for example, "1700" gives 1,700,000 ms.
                    table.time = Long.valueOf(msgData.ts) * 1000;
                    table.msg_id = msgData.msg_id;
                    dataBase.getChatDao().update(table);
                    event.msg_id = msgData.msg_id;
                    event.time = table.time;
                    if (msgData.fileinfo != null) {//有文件
                        event.fileUrl = msgData.fileinfo.getFilename();
                    }
                    EventBus.getDefault().post(event);
                    return;
                }
            }
        }

        ExtraInfoXML extrainfo = msgData.extrainfo;
        UserInfoXML userinfo = msgData.userinfo;
        FileXML fileinfo = msgData.fileinfo;
        GiftXML giftinfo = msgData.giftinfo;
        LocationInfoXML locationinfo = msgData.locationinfo;
        InformXML informinfo = msgData.informinfo;
        InviteInfoXML inviteinfo = msgData.inviteinfo;
        HongBaoXML hongBaoXML = msgData.hongbaoinfo;

        String remoteid_old = "";
        String avatar_old = "";
        String remoteName_old = "";
        String remoteAvatar = "";
        String remoteName = "";
        // In one-to-one chats, and for group messages that are not hongbao, the sender id in
        // userinfo takes priority over from.
        if (userinfo != null && (!StringUtil.isEmptyOrNull(userinfo.getUserid())) && (!isHong || !isgroup)) {//抢红包时取from为发送id
            remoteid = userinfo.getUserid();
        }

        String fileurl = null;
        try {
            // Files and location pictures are downloaded into the chat directory under a name
            // taken from the current millisecond. The row keeps that local path while fileurl
            // keeps the remote one. Group downloads are reported under the group id, so the
            // FileReceiveEvent names the group.
            if (fileinfo != null) {
                fileurl = fileinfo.getFilename();
                File tempFile = new File(buildLocalPath(DateUtil.getCurrentMS() + ""));
                fileinfo.setFilename(tempFile.getAbsolutePath());
                if (isgroup) {
                    downloadFile(msgData.to, fileurl, tempFile.getAbsolutePath());
                } else {
                    downloadFile(remoteid, fileurl, tempFile.getAbsolutePath());
                }
            } else if (locationinfo != null) {
                fileurl = locationinfo.getPicpath();
                File tempFile = new File(buildLocalPath(DateUtil.getCurrentMS() + ""));
                locationinfo.setPicpath(tempFile.getAbsolutePath());
                if (isgroup) {
                    downloadFile(msgData.to, fileurl, tempFile.getAbsolutePath());
                } else {
                    downloadFile(remoteid, fileurl, tempFile.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        if (userinfo != null) {
            remoteid_old = remoteid;
            avatar_old = userinfo.getAvatar();
            remoteName_old = userinfo.getName();
            remoteName = remoteName_old;
            remoteAvatar = ApiUrls.avatarUrl(remoteid_old, avatar_old);
        }

        // A missing or non-numeric ts falls back to the local clock.
        long time;
        try {
            time = Long.valueOf(msgData.ts) * 1000;
        } catch (Exception e) {
            time = DateUtil.getCurrentMS();
        }

        int conver_type = 0;
        int type = 0;

        String filepath = null;
        String text = null;

        long interval = 0;
        int reviewcount = -1;
        String msg_id = msgData.msg_id;

        String giftname = null;
        String giftid = null;
        String giftcount = null;
        String giftpic = null;
        String address = null;
        String lat = null;
        String lng = null;
        String picid = null;
        String informtype = null;
        String valied = null;
        String ticketId = null;
        String roomnumber = null;
        String price = null;
        String intro = null;
        String btnname = null;
        String netimg = null;
        String extraName = null;
        String vailddate = null;
        String dynamicid = null;
        String productid = null;
        String userpageid = null;
        String hongbao_words = null;
        // Integer.MIN_VALUE marks a row that is not a hongbao, so it cannot collide with the
        // status values 0 to 3 checked below.
        int hongbao_status = Integer.MIN_VALUE;
        String hongbao_money = null;
        String hongbao_id = null;
        String url = null;
        String is_video = null;

        // Payload kinds are tested in a fixed order, and the first one present sets the type.
        // Hongbao is 16; a file is 1, 2, 14 or 15; a gift is 3; a location is 4; an inform is 5;
        // an invite is 6, 7 or 9. Extrainfo is 0 or one of 10 to 13 and 17 to 19, a system frame
        // is 8, and anything else is plain text with type 0.
        if (hongBaoXML != null) {
            if (isOutMessage) {
                text = getResources().getString(R.string.chat_send_hongbao_out);
                // An outgoing hongbao changes this user's balance, so the profile is reloaded.
                refreshUserInfo();
            } else {
                text = getResources().getString(R.string.chat_send_hongbao_receive);
            }
            hongbao_id = hongBaoXML.getSid();
            hongbao_money = hongBaoXML.getBalance();
            hongbao_status = hongBaoXML.getStatus();
            hongbao_words = hongBaoXML.getWords();
            type = 16;
        } else if (fileinfo != null) {
            type = fileinfo.getType();
            filepath = fileinfo.getFilename();
            interval = fileinfo.getTime();
            reviewcount = fileinfo.getReviewcount();
            picid = fileinfo.getPicid();
            switch (type) {
                case 1:
                    text = getResources().getString(R.string.module_smack_pic);
                    break;
                case 2:
                    text = getResources().getString(R.string.module_smack_voice);
                    break;
                case 15:
                    text = getResources().getString(R.string.module_smack_gif);
                    break;
                case 14:
                    text = getResources().getString(R.string.module_smack_video);
                    break;
            }
        } else if (giftinfo != null) {
            type = 3;
            // Group gift text includes the sender's name, so userinfo must be present for group
            // gifts.
            if (isgroup) {
                text = String.format(getString(R.string.chat_send_gift_receive_g), userinfo.getName());
            } else {
                text = getString(R.string.chat_send_gift_receive);
            }
            if (StringUtil.isEmptyOrNull(text)) {
                text = getResources().getString(R.string.module_smack_gift);
            }
            giftid = giftinfo.getGiftid();
            giftcount = giftinfo.getGiftcount();
            giftname = giftinfo.getGiftname() + "\nx" + giftcount;
            giftpic = giftinfo.getGiftpic();
        } else if (locationinfo != null) {
            filepath = locationinfo.getPicpath();
            type = 4;
            text = locationinfo.getAddress();
            address = locationinfo.getAddress();
            lat = locationinfo.getLat();
            lng = locationinfo.getLng();
        } else if (informinfo != null) {
            picid = informinfo.getPicscreenshotid();
            informtype = informinfo.getInformtype();
            type = 5;
        } else if (inviteinfo != null) {
            ticketId = inviteinfo.getTicketid();
            valied = inviteinfo.getValied();
            roomnumber = inviteinfo.getRoomnumber();
            String invite_type = inviteinfo.getInvite_type();
            // invite_type "0", "1" and "2" map to types 6, 7 and 9. Any other value leaves type 0
            // with no text.
            if ("0".equals(invite_type)) {
                type = 6;
                text = getResources().getString(R.string.module_smack_room_1v1);
            } else if ("1".equals(invite_type)) {
                type = 7;
                text = getResources().getString(R.string.module_smack_room_paidan);
            } else if ("2".equals(invite_type)) {
                type = 9;
                text = getResources().getString(R.string.module_smack_voice_call);
            }

        } else if (extrainfo != null) {
            type = 0;
            text = msgData.body == null ? "" : msgData.body.content;
            price = extrainfo.getPrice();
            intro = extrainfo.getIntro();
            btnname = extrainfo.getBtnname();
            netimg = extrainfo.getImg();
            extraName = extrainfo.getName();
            vailddate = extrainfo.getVailddate();
            dynamicid = extrainfo.getDynamicid();
            productid = extrainfo.getProductid();
            userpageid = extrainfo.getUserid();
            url = extrainfo.getUrl();
            // Only the first matching extrainfo kind sets the type. Point reviews take dynamicid
            // from post_id instead.
            if (extrainfo.isYXTProduct()) {
                type = 10;
            } else if (extrainfo.isZuoJia()) {
                type = 11;
            } else if (extrainfo.isGuiZu()) {
                type = 12;
            } else if (extrainfo.isLiangHao()) {
                type = 13;
            } else if (extrainfo.isXuanJue()) {
                type = 17;
            } else if (extrainfo.isDianPing()) {
                type = 18;
                dynamicid = extrainfo.getPost_id();
            } else if (extrainfo.isDynamic()) {
                type = 19;
                is_video = extrainfo.is_video;
            }
        } else if (isSys) {
            type = 8;
            text = msgData.sys_text;
        } else {
            type = 0;
            text = msgData.body == null ? "" : msgData.body.content;
        }

        // Room-chat group messages are not stored as chats. Non-empty text is pushed onto the LaBa
        // list, which is trimmed to the 30 newest items, so adding a 31st drops the oldest. The
        // method returns either way.
        if (isgroup && msgData.isRoomChat()) {//是聊天室
            if (!StringUtil.isEmptyOrNull(text)) {
                LaBaItemData data = new LaBaItemData();
                data.content = text;
                data.time = String.valueOf(time);
                User user = new User();
                user.id = remoteid;
                user.nickname = remoteName;
                if (userinfo != null) {
                    user.update_avatar_time = userinfo.getAvatar();
                    data.roomnumber = userinfo.getRoomnumber();
                } else {
                    user.update_avatar_time = "0";
                }
                data.user = user;

                ArrayList<LaBaItemData> snapshot;
                synchronized (this) {
                    if (labaItems == null) {
                        labaItems = new ArrayList<>();
                    }
                    labaItems.add(0, data);
                    while (labaItems.size() > 30) {
                        labaItems.remove(labaItems.size() - 1);
                    }
                    snapshot = new ArrayList<>(labaItems);
                }
                XmppManager.getInstance(getApplication()).laBaItems = snapshot;
                LaBaListCache.saveCache(getApplication(), snapshot);
                if (labaListData == null) {
                    labaListData = new LabaListData();
                }
                labaListData.list = snapshot;
                EventBus.getDefault().post(labaListData);
            }
            return;
        }


        if (type == 5) {//通知，不存数据库
            //截屏通知，此通知不保存。只需要改变chat中item样式即可。
            if ("0".equals(informtype)) {
                // Screenshot notices (inform type "0") mark the one-to-one row whose id is picid
                // and rewrite its text with buildScreenshotHint; picid must be numeric. Group
                // screenshot notices change nothing.
                if (!isgroup) {
                    ChatTable table = dataBase.getChatDao().findById(Long.valueOf(picid));
                    if (table != null) {
                        table.isScreenshoted = true;
                        String screen_shot_text = buildScreenshotHint(table.text);
                        table.text = screen_shot_text;
                        dataBase.getChatDao().update(table);
                        UpdateItemEvent updateItemEvent = new UpdateItemEvent();
                        updateItemEvent.chatMessage = table;
                        EventBus.getDefault().post(updateItemEvent);
                    }
                }

            } else if ("1".equals(informtype)) {
                //发送广播，通知出去
                ChatOrderRefData chatOrderRefData = new ChatOrderRefData();
                chatOrderRefData.remoteuserid = remoteid;
                EventBus.getDefault().post(chatOrderRefData);
            }

        } else if (type == 6 && !InviteInfoXML.isValied(valied)) {
            // An invalid 1v1 invite (type 6) only updates the stored invite with the same ticket
            // id; no new row is added.
            ChatTable table = dataBase.getChatDao().findByTicketId(ticketId);
            if (table != null) {
                table.valied = valied;
                dataBase.getChatDao().update(table);
                UpdateItemEvent updateItemEvent = new UpdateItemEvent();
                updateItemEvent.chatMessage = table;
                EventBus.getDefault().post(updateItemEvent);
            }
        } else if (type == 9 && !InviteInfoXML.isValied(valied)) {
            // An invalid voice-call invite updates the stored row. If no row exists, it sends a
            // placeholder row with id -1 that carries the ticket id and the valid flag, so
            // listeners still learn of it. The floating audio room is released when it shows the
            // same room.
            ChatTable table = dataBase.getChatDao().findByTicketId(ticketId);
            if (table != null) {
                table.valied = valied;
                dataBase.getChatDao().update(table);
            } else {
                table = new ChatTable();
                table.id = -1;
                table.valied = valied;
                table.ticket_id = ticketId;
            }
            UpdateItemEvent updateItemEvent = new UpdateItemEvent();
            updateItemEvent.chatMessage = table;
            EventBus.getDefault().post(updateItemEvent);
            //如果语音聊天室正在聊天，收到信息直接取消
            if (AudioRoomController.getInstance().isFloatShowing() && roomnumber.equals(AudioRoomController.getInstance().getRoomNumber())) {
                AudioRoomController.getInstance().release();
            }
        } else if (type == 16 && hongbao_status == 1) {
            // Hongbao status changes update the existing row instead of adding one. Status 1 also
            // stores the money and returns early, while 3 and 2 update the status only. Statuses 1
            // and 3 also reload the user's balance.
            ChatTable table = dataBase.getChatDao().findByHongbaoId(hongbao_id);
            if (table != null) {//找到了
                table.hongbao_status = hongbao_status;
                table.hongbao_money = hongbao_money;
                dataBase.getChatDao().update(table);
                UpdateItemEvent updateItemEvent = new UpdateItemEvent();
                updateItemEvent.chatMessage = table;
                EventBus.getDefault().post(updateItemEvent);
            }
            refreshUserInfo();
            return;
        } else if (type == 16 && hongbao_status == 3) {
            ChatTable table = dataBase.getChatDao().findByHongbaoId(hongbao_id);
            if (table != null) {//找到了
                table.hongbao_status = hongbao_status;
                dataBase.getChatDao().update(table);
                UpdateItemEvent updateItemEvent = new UpdateItemEvent();
                updateItemEvent.chatMessage = table;
                EventBus.getDefault().post(updateItemEvent);
            }
            refreshUserInfo();
        } else if (type == 16 && hongbao_status == 2) {
            ChatTable table = dataBase.getChatDao().findByHongbaoId(hongbao_id);
            if (table != null) {//更新item
                table.hongbao_status = hongbao_status;
                dataBase.getChatDao().update(table);
                UpdateItemEvent updateItemEvent = new UpdateItemEvent();
                updateItemEvent.chatMessage = table;
                EventBus.getDefault().post(updateItemEvent);
            }
        } else {

            // Group messages can arrive through the socket, offline sync and group checks. A
            // stored row with the same msg_id means the message is already saved.
            if (isgroup) {
                ChatTable chatTable = dataBase.getChatDao().findByMsgId(msg_id);
                if (chatTable != null) {
                    return;
                }
            }

            // A valid incoming voice call opens VoiceCallActivity when no room or call screen is
            // active; userinfo is needed here for the avatar.
            if (type == 9 && isVoiceCallAllowed()) {
                //开启语音聊天
                User user = new User();
                user.id = remoteid;
                user.nickname = remoteName;
                user.update_avatar_time = userinfo.getAvatar();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("USERID", remoteid);
                intent.putExtra("USERINFO", user);
                intent.putExtra("TICKETID", ticketId);
                intent.putExtra("ROOMNUMBER", roomnumber);
                intent.putExtra("MODE", 1);
                VoiceCallActivity.start(getApplicationContext(), intent);
            }

            ConversationDao conversationDao = dataBase.getConversationDao();


            Conversation conversation = null;
            // Group conversations are keyed by group id: for an own hongbao echo that is remoteid
            // after the swap, otherwise the to field.
            if (isgroup) {
                if (isSelf) {
                    conversation = conversationDao.findByGroupId(remoteid);
                } else {
                    conversation = conversationDao.findByGroupId(msgData.to);
                }
            } else {
                conversation = conversationDao.findByRemoteId(remoteid);
            }
            // A message counts as unread when it is a system message or comes from someone else.
            int unread = 0;
            if (isSys || !remoteid.equals(socketConnectData.userid)) {
                unread = 1;
            }

            if (conversation == null) {//如果查询后没有记录
                conversation = new Conversation();
                conversation.unreadcount = unread;
                // Text from a visitor is not persisted: the new conversation is not inserted, and
                // later writes for it are skipped too.
                if (!(msgData.isVisitor() && type == 0)) {
                    long newid = conversationDao.insert(conversation);
                    conversation.id = newid;
                }

            } else {
                int old_unread = conversation.unreadcount;
                // Group-list replays (isRecentMsg), and any frame with unread above 0, carry an
                // unread count that replaces the stored value; other messages add to it. For
                // example, stored 4 plus a live message from another user gives 5, while a
                // replayed message with unread 2 gives 2.
                if (msgData.unread > 0 || msgData.isRecentMsg) {
                    unread = msgData.unread;
                } else {
                    unread += old_unread;
                }

                conversation.unreadcount = unread;
            }
            boolean issend = false;
            if (isgroup) {
                conver_type = 1;
            } else {
                conver_type = 0;
            }
            conversation.conver_type = conver_type;
            // Only a message at least as new as the conversation's current time changes its
            // preview and may trigger a notification. For example, with conversation time 5,000, a
            // message at 4,000 is still saved as a row below but leaves the preview alone.
            if (time >= conversation.time) {//新消息更新列表
                issend = remoteid.equals(socketConnectData.userid) || isOutMessage;
                if (!StringUtil.isEmptyOrNull(msgData.getGroupName())) {
                    conversation.groupname = msgData.getGroupName();
                }

                // When the frame has no picture, group conversations fall back to the cached group
                // avatar map.
                if (!StringUtil.isEmptyOrNull(msgData.getGroupPic())) {
                    conversation.grouppic = msgData.getGroupPic();
                } else if (isgroup) {
                    HashMap<String, String> groupAvatarCache = SaveCache.getGroupAvatarCache(getApplication());
                    String tpic = null;
                    if (isSelf) {
                        tpic = groupAvatarCache.get(remoteid);
                    } else {
                        tpic = groupAvatarCache.get(msgData.to);
                    }
                    if (!StringUtil.isEmptyOrNull(tpic)) {
                        conversation.grouppic = tpic;
                    }
                }


                conversation.remoteavatar = remoteAvatar;
                // System messages are listed under their target (to) rather than the sender, and
                // they do not set issend.
                if (isSys) {
                    conversation.remoteid = msgData.to;
                } else {
                    conversation.remoteid = remoteid;
                    conversation.issend = issend;
                }
                if (isgroup) {
                    if (isSelf) {
                        conversation.groupid = remoteid;
                    } else {
                        conversation.groupid = msgData.to;
                    }
                }
                conversation.remotename = remoteName;
                conversation.time = time;
                conversation.type = type;
                conversation.file = filepath;

                conversation.text = text;
                conversation.giftid = giftid;
                conversation.giftname = giftname;
                conversation.giftcount = giftcount;
                conversation.giftpic = giftpic;
                conversation.address = address;
                conversation.lat = lat;
                conversation.lng = lng;
                showConversationNotification(conversation);
            }

            //写回住数据库
            if (!(msgData.isVisitor() && type == 0)) {
                conversationDao.update(conversation);
            }


            ChatTable table = new ChatTable();
            table.fileurl = fileurl;

            table.remotename = remoteName;
            table.conversation_id = conversation.id;
            table.remoteavatar = remoteAvatar;
            // For system messages, a provided image is also saved into the group avatar cache,
            // keyed by the target id; the fallback above reads from that cache.
            if (isSys) {
                table.remoteid = msgData.to;

                //更新imageurl
                if (!StringUtil.isEmptyOrNull(msgData.image)) {
                    HashMap<String, String> groupAvatarCache = SaveCache.getGroupAvatarCache(getApplication());
                    groupAvatarCache.put(msgData.to, msgData.image);
                    SaveCache.saveGroupAvatarCache(getApplication(), groupAvatarCache);
                }

            } else {
                table.remoteid = remoteid;
                table.issend = remoteid.equals(socketConnectData.userid) || isOutMessage;
            }
            if (isgroup) {
                if (isSelf) {
                    table.groupid = remoteid;
                } else {
                    table.groupid = msgData.to;
                }
            }
            table.conver_type = conversation.conver_type;
            table.time = time;
            table.success = true;
            table.type = type;
            table.file = filepath;
            table.interval = interval;
            table.text = text;
            table.giftid = giftid;
            table.giftname = giftname;
            table.giftcount = giftcount;
            table.giftpic = giftpic;
            table.address = address;
            table.lat = lat;
            table.lng = lng;
            table.reviewcount = reviewcount;
            table.picid = picid;
            table.isScreenshoted = false;
            table.valied = valied;
            table.ticket_id = ticketId;
            table.roomnumber = roomnumber;
            table.price = price;
            table.intro = intro;
            table.btnname = btnname;
            table.netimg = netimg;
            table.validtime = vailddate;
            table.extraname = extraName;
            table.userpageid = userpageid;
            table.productid = productid;
            table.dynamicid = dynamicid;
            table.hongbao_words = hongbao_words;
            table.hongbao_status = hongbao_status;
            table.hongbao_money = hongbao_money;
            table.hongbao_id = hongbao_id;
            table.url = url;
            table.is_video = is_video;

            table.msg_id = msgData.msg_id;

            // Visitor text is only handed to listeners live, as NewVisitorMsgEvent. Every other
            // message is inserted and advances the saved last message id.
            if (msgData.isVisitor() && type == 0) {
                if (!(msgData.isOfflineMsg || msgData.isRecentMsg)) {
                    NewVisitorMsgEvent newVisitorMsgEvent = new NewVisitorMsgEvent();
                    newVisitorMsgEvent.chat = table;
                    EventBus.getDefault().post(newVisitorMsgEvent);
                }

            } else {
                dataBase.getChatDao().insert(table);

                saveLastMsgId(msgData.msg_id);
            }

            // UI events are posted only for live messages; messages from offline and recent
            // batches post no per-message event.
            if (!(msgData.isOfflineMsg || msgData.isRecentMsg)) {
                if (isgroup) {

                    if (msgData.isVisitor() && type == 0) {
                        NewXmppMessageEvent newXmppMessageEvent = new NewXmppMessageEvent(remoteid, false, 1, true);
                        EventBus.getDefault().post(newXmppMessageEvent);
                    } else if (isSelf) {
                        //是自己发送的红包
                        EventBus.getDefault().post(new NewXmppMessageEvent(remoteid, isOutMessage && isSelf, 1));
                    } else {
                        EventBus.getDefault().post(new NewXmppMessageEvent(msgData.to, isOutMessage && isSelf, 1));
                    }

                } else {
                    EventBus.getDefault().post(new NewXmppMessageEvent(remoteid, isOutMessage && isSelf));
                }

            }
            // ChatRecordTable holds one row whose lastmsg_time is the time of the message
            // processed last. sendPresence sends it as lastOnlineTime in seconds.
            ChatRecordTable chatRecordTable = dataBase.getChatRecordDao().findFirst();
            if (chatRecordTable == null) {
                chatRecordTable = new ChatRecordTable();
                chatRecordTable.type = 0;
                chatRecordTable.lastmsg_time = time;
                if (!(msgData.isVisitor() && type == 0)) {
                    dataBase.getChatRecordDao().insert(chatRecordTable);
                }
            } else {
                chatRecordTable.lastmsg_time = time;
                if (!(msgData.isVisitor() && type == 0)) {
                    dataBase.getChatRecordDao().update(chatRecordTable);
                }

            }
        }
    }

    /**
     * Parses one decompressed frame with Gson and routes it by action. A ping is answered with a
     * ping, and presence and online_status frames are ignored. Hello frames are handled as
     * one-to-one chat addressed to the current user, and unknown actions are dropped.
     */
    private void dispatchMessage(String text) {
        ChatReceiveJson msgData = new Gson().fromJson(text, ChatReceiveJson.class);
        if (msgData != null) {
            if (msgData.isPing()) {
                sendPing();
            } else if ("presence".equals(msgData.action)) {

            } else if ("chat".equals(msgData.action)) {
                handleChatMessage(false, msgData);
            } else if ("hello".equals(msgData.action)) {
                msgData.to = UserCache.getInstance().getCache().userid;
                handleChatMessage(false, msgData);
            } else if ("groupchat".equals(msgData.action)) {
                handleChatMessage(true, msgData);
            } else if ("rememberchange".equals(msgData.action)) {
                handleRememberChange(msgData);
            } else if ("groupCreateSuccess".equals(msgData.action)) {
                handleGroupInfoChange(msgData);
            } else if ("changeInfo".equals(msgData.action)) {
                handleGroupInfoChange(msgData);
            } else if ("send_fail".equals(msgData.action)) {
                handleSendFail(msgData.msg);
            } else if ("hongbao".equals(msgData.action)) {
                handleHongbao(msgData);
            } else if ("online_status".equals(msgData.action)) {
                //暂不处理
            } else if ("reflush_balance".equals(msgData.action)) {
                updateBalance(msgData.userid, msgData.balance);
            } else if ("remind".equals(msgData.action)) {
                showRemindToast(msgData);
            } else if ("kick_success".equals(msgData.action)) {
                handleKickSuccess(msgData);
            } else if ("sys_info".equals(msgData.action)) {
                processChatMessage(true, false, true, msgData);
            } else if ("groupRemind".equals(msgData.action)) {
                showGroupRemind(text);
            } else if ("chatGroup_editsave".equals(msgData.action)) {
                handleGroupEditSave(true, msgData);//群组存保存
            } else if ("reflush_apply_list".equals(msgData.action)) {
                EventBus.getDefault().post(new RefreshApplyListEvent());
            } else if ("reflush_group_show".equals(msgData.action)) {
                RefreshGroupShowEvent refreshGroupShowEvent = new RefreshGroupShowEvent();
                refreshGroupShowEvent.groupid = msgData.to;
                EventBus.getDefault().post(refreshGroupShowEvent);
            }

        }

    }

    /**
     * Replies to a server ping while the socket is open; send errors are swallowed.
     */
    private void sendPing() {
        if (webSocketClient == null || !webSocketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ping");
        } catch (JSONException e) {
        }
        try {
            String msg = json.toString();
            XmppManager.getInstance(getApplication()).sendMessage(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the city syncer on first use and starts a sync with it.
     */
    private void queryCity() {
        if (cityListManager == null) {
            cityListManager = new CityDataSyncer(getApplication());
        }
        cityListManager.start();
    }

    /**
     * Creates the gift loader on first use and reloads all gifts.
     */
    private void queryGift() {
        if (giftManager == null) {
            giftManager = new GiftLoader(getApplication());
        }
        giftManager.loadAll();
    }

    /**
     * Creates the ZuoJia manager on first use and reloads its data.
     */
    private void queryZuoJia() {
        if (zuoJiaManager == null) {
            zuoJiaManager = new ZuoJiaHorseManager(getApplication());
        }
        zuoJiaManager.reload();
    }

    /**
     * Reloads configuration with a fresh ConfigLoader on each call.
     */
    private void runDataSync() {
        new ConfigLoader(getApplication()).loadConfig();

    }

    /**
     * Starts a full group-list check unless one is already running. App.isCheckingGroupMsg
     * prevents overlapping checks and is cleared in onGroupListMsgEvent. The fetch runs on the
     * thread pool, and its result comes back as GroupListMsgEvent.
     */
    private void startGroupCheck() {
        LogUtil.log("group...time..." + DateUtil.getCurrentMS());
        if (App.getApp().isCheckingGroupMsg) {
            return;
        }
        if (connectSocketEvent == null) {
            connectSocketEvent = new ConnectSocketEvent();
        }
        connectSocketEvent.isCheckMsgFinish = false;
        App.getApp().isCheckingGroupMsg = true;
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getApplication());
        }
        if (chatGroupManager == null) {
            chatGroupManager = new ChatGroupApi(getApplication());
        }
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                chatGroupManager.fetchGroupListMsg();
            }
        });
    }

    /**
     * Requests messages newer than last_msg_id, and the results arrive as OfflineMsgEvent. With no
     * id there is nothing to resume from, so no request is made and no finish event follows.
     */
    private void syncGroupMessages(String last_msg_id) {
        if (StringUtil.isEmptyOrNull(last_msg_id)) {
            return;
        }
        if (connectSocketEvent == null) {
            connectSocketEvent = new ConnectSocketEvent();
        }
        connectSocketEvent.isCheckMsgFinish = false;
        if (chatGroupManager == null) {
            chatGroupManager = new ChatGroupApi(getApplication());
        }
        chatGroupManager.fetchOfflineMsg(last_msg_id);
    }

    /**
     * Posts a high-priority notification with the default sound on channel "1", using icons from
     * socketConnectData, which must be set. The request code equals the notification id and
     * FLAG_UPDATE_CURRENT is used, so posting again with the same id replaces both the
     * notification and the extras of its tap intent.
     */
    private void postNotification(String title, String content, int id, Intent intent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "1");
        mBuilder.setAutoCancel(true);
        mBuilder.setShowWhen(true);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Bitmap bit = BitmapUtil.resToBitmap(getResources(), socketConnectData.largeicon);
        mBuilder.setLargeIcon(bit);
        mBuilder.setSmallIcon(socketConnectData.smallicon);
        mBuilder.setTicker(getResources().getString(R.string.module_smack_notify_ticker));
        mBuilder.setContentTitle(title);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        mBuilder.setContentText(content);

        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Set the Notification's Click Behavior
        mBuilder.setContentIntent(pendingIntent);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(id, mBuilder.build());
    }

    /**
     * Reloads the logged-in user's profile, for example after a balance change.
     */
    private void refreshUserInfo() {
        if (userInfoManager == null) {
            userInfoManager = new UserRemoteManager(getApplication());
        }
        userInfoManager.refreshUserInfo();
    }

    /**
     * Decides whether to show the expiry tip for items the user owns. DaoJuCheck is updated and
     * saved before needCheck is tested, so its bookkeeping is persisted even when no check is due.
     * LiangHao items are checked first, then ZuoJia items, then the GuiZhu level. The first one
     * within three days posts ShowDaoJuTipEvent and ends the method, so at most one tip is posted
     * per call.
     */
    private void checkDaoJuExpiry() {
        DaoJuCheck daoJuCheck = DaoJuCheck.getCache(getApplication());
        daoJuCheck.onCheck();
        DaoJuCheck.saveCache(getApplication(), daoJuCheck);
        if (!daoJuCheck.needCheck()) {
            return;
        }
        if (liangHaoDaoJuManager == null) {
            liangHaoDaoJuManager = new MyLiangHaoRequester(getApplication());
        }
        ArrayList<MyLiangHaoItem> items = liangHaoDaoJuManager.fetchList();
        boolean lianghao_need_tip = false;
        //先获取靓号道具列表，有到期靓号道具，就提醒
        if (!ListUtil.isEmptyOrNull(items)) {
            for (MyLiangHaoItem item : items) {
                if (item == null) {
                    continue;
                }
                String expiration = item.expiration;
                // A missing expiry is treated as about six days ahead, which stays above the
                // three-day threshold.
                if (StringUtil.isEmptyOrNull(expiration)) {
                    long valiedata = DateUtil.getDateOffCurrent(Calendar.DATE, 6);
                    expiration = DateUtil.formatDate(valiedata, "yyyy-MM-dd HH:mm:ss");
                }

                long endTime = DateUtil.formatDate(expiration, "yyyy-MM-dd HH:mm:ss");
                long currentMS = DateUtil.getCurrentMS();
                // Days are truncated to whole numbers: 3.9 days left gives 3 and triggers the tip,
                // while 4.2 gives 4 and does not. Expired items give zero or a negative value and
                // also trigger it.
                long last = (endTime - currentMS) / 1000 / 60 / 60 / 24;//剩余天数
                if (last <= 3) {//剩余3天或小于3天
                    lianghao_need_tip = true;
                    break;
                }
            }
        }

        if (lianghao_need_tip) {
            postDaoJuTip();
            return;
        }
        if (zuoJiaDaoJuManager == null) {
            zuoJiaDaoJuManager = new MyHorseHelper(getApplication());
        }

        ArrayList<MyHorseItem> horseItems = zuoJiaDaoJuManager.fetchHorseList();
        boolean zuojia_need_tip = false;
        //在获取坐驾列表，，有到期坐驾，就提醒
        if (!ListUtil.isEmptyOrNull(horseItems)) {
            for (MyHorseItem item : horseItems) {
                if (item == null) {
                    continue;
                }
                String expiration = item.expiration;
                if (StringUtil.isEmptyOrNull(expiration)) {
                    long valiedata = DateUtil.getDateOffCurrent(Calendar.DATE, 6);
                    expiration = DateUtil.formatDate(valiedata, "yyyy-MM-dd HH:mm:ss");
                }
                long endTime = DateUtil.formatDate(expiration, "yyyy-MM-dd HH:mm:ss");
                long currentMS = DateUtil.getCurrentMS();
                long last = (endTime - currentMS) / 1000 / 60 / 60 / 24;
                if (last <= 3) {
                    zuojia_need_tip = true;
                    break;
                }
            }
        }
        if (zuojia_need_tip) {
            postDaoJuTip();
            return;
        }

        //最后检查贵族时间
        UserCache cache = UserCache.getInstance().getCache();
        if (cache.getGuiZhuLevel() > 0) {
            // guizhu_vailddate is in seconds. Here the difference stays fractional, so 3.5 days
            // does not trigger the tip but 2.9 does.
            long vailddate = Long.valueOf(cache.guizhu_vailddate) * 1000;

            float day = (vailddate - DateUtil.getCurrentDayMS()) / 1000.0f / 60 / 60 / 24;
            if (day <= 3) {
                postDaoJuTip();
            }
        }
    }

    /**
     * Requests the chat unread total through MessageManager.
     */
    private void loadMessages() {
        if (messageManager == null) {
            messageManager = new MessageManager(getApplication());
        }
        messageManager.refreshUnreadTotal();
    }

    /**
     * Replays a fetched message through the same paths as live frames. Only groupchat, hongbao
     * (always handled as a group) and sys_info are processed; other actions are dropped.
     */
    private void dispatchByAction(ChatReceiveJson msg) {
        switch (msg.action) {
            case "groupchat":
                //群聊
                handleChatMessage(true, msg);
                break;
            case "hongbao":
                handleHongbaoMessage(true, true, msg);
                break;
            case "sys_info":
                processChatMessage(true, false, true, msg);
                break;
        }
    }

    /**
     * Requests the notice unread count through MessageManager.
     */
    private void refreshChatList() {
        if (messageManager == null) {
            messageManager = new MessageManager(getApplication());
        }
        messageManager.loadNoticeUnread();
    }

    /**
     * A voice call may open only when no floating audio room is showing and no RoomActivity or
     * VoiceCallActivity is on the activity stack.
     */
    private boolean isVoiceCallAllowed() {
        boolean result = true;
        result = result && !AudioRoomController.getInstance().isFloatShowing();
        if (result) {
            for (Activity activity : App.getApp().getActivityStack()) {
                if (activity instanceof RoomActivity || activity instanceof VoiceCallActivity) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Requests system news through MessageManager and then calls release on it.
     */
    private void refreshMessageCounts() {
        if (messageManager == null) {
            messageManager = new MessageManager(getApplication());
        }
        messageManager.requestSysNews();
        messageManager.release();
    }

    private void checkVersionUpdate() {
        if (versionCheckManager == null) {
            versionCheckManager = new AppUpdateManager(getApplication());
        }
        versionCheckManager.checkVersion();
    }

    private void loadWelcomeData() {
        if (welcomeManager == null) {
            welcomeManager = new WelcomeImgLoader(getApplication());
        }
        welcomeManager.requestImages();
    }

    /**
     * Posts the reset socket state, then connects. The first call builds the client for chat_host;
     * later calls reuse that client and reconnect only if it is closed, leaving a client that is
     * not closed alone. Errors, such as a malformed host URI, are swallowed.
     */
    private void connectWebSocket() {
        if (connectSocketEvent == null) {
            connectSocketEvent = new ConnectSocketEvent();
        }
        connectSocketEvent.connectFailed = false;
        EventBus.getDefault().post(connectSocketEvent);
        try {
            closedManually = false;
            if (webSocketClient == null) {
                URI serverUri = new URI(socketConnectData.chat_host);
                webSocketClient = new AppWebSocketClient(serverUri, getDraft()) {

                    @Override
                    public void onOpen(HandshakeData handshakedata) {
                        super.onOpen(handshakedata);
                        Log.d(TAG, "onOpen");
                        // Each successful open identifies the user with a presence frame.
                        sendPresence();
                    }

                    // Text frames are ignored; only binary frames reach dispatchMessage.
                    @Override
                    public void onMessage(String message) {
                    }

                    @Override
                    public void onMessage(ByteBuffer bytes) {
                        super.onMessage(bytes);
                        try {
                            // Binary frames hold gzip-compressed JSON. A frame that fails to
                            // decompress or dispatch is logged and skipped.
                            String message = GzipUtil.unCompress2String(bytes.array());

                            Log.d(TAG, "onMessage--->" + message);
                            dispatchMessage(message);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }

                    // Called on close to decide whether to retry. The persisted last message id is
                    // captured first for resolveLastMsgId. Retries continue only if closeWebSocket
                    // did not request the close and a Wi-Fi or mobile network is valid. From the
                    // fifth retry on, connectFailed is posted each time while retrying continues.
                    @Override
                    public boolean shouldReconnect(int code, String reason, boolean remote, int recount) {
                        Log.d(TAG, "onClose--->" + code + "|" + remote + "|" + reason);
                        lastMsgIdOverride = SaveCache.getLastMsgId(getApplication());
                        if (!closedManually) {
                            if (netWorkStatus.isWifiValied || netWorkStatus.is4GValied) {
                                if (recount >= 5) {
                                    connectSocketEvent.connectFailed = true;
                                    EventBus.getDefault().post(connectSocketEvent);
                                }
                                return true;
                            }
                        }

                        return false;
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.e(TAG, "onError: " + Log.getStackTraceString(ex));
                    }
                };

                // Presence goes out through this holder from onOpen, which may run before connect() returns.
                XmppManager.getInstance(getApplication()).webSocketSession = webSocketClient;
                webSocketClient.connect();
            } else {
                if (webSocketClient.isClosed()) {
                    webSocketClient.reconnect();
                }
            }
            // Set again after both branches so the reused client stays registered with
            // XmppManager.
            XmppManager.getInstance(getApplication()).webSocketSession = webSocketClient;
        } catch (Exception e) {
        }
    }

    /**
     * Watches connectivity so the socket can be reconnected when a network returns. From Android N
     * on, a default NetworkRequest callback sends both available and lost networks to
     * updateNetworkStatus, with errors swallowed. Older versions register NetWorkChangeReceiver
     * for connectivity broadcasts.
     */
    private void registerNetworkListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request = new NetworkRequest.Builder().
                    build();

            cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    try {
                        updateNetworkStatus(network);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLost(Network network) {
                    try {
                        updateNetworkStatus(network);
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            NetWorkChangeReceiver myNetReceiver = new NetWorkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(myNetReceiver, filter);
        }
    }

    /**
     * Marks the close as deliberate before anything else, so shouldReconnect declines to retry
     * even if the socket is not open at this moment.
     */
    private void closeWebSocket() {
        closedManually = true;
        if (webSocketClient == null || !webSocketClient.isOpen()) {
            return;
        }
        try {
            webSocketClient.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    private void stopLocation() {
        if (locationManager != null) {
            locationManager.stop();
        }
    }

    /**
     * Tears down the Smack side: it disconnects a connected XMPP connection, clears XmppManager's
     * connection, removes the chat listener, disables automatic reconnection and leaves group
     * chat. Clearing socketConnectData last makes the Smack listeners ignore any further messages.
     */
    private void disconnectXmpp() {
        if (xmppConnection != null) {
            if (xmppConnection.isConnected()) {
                xmppConnection.disconnect();
                xmppConnection = null;
            }
        }
        XmppManager.getInstance(getApplication()).connection = null;
        if (chatManager != null) {
            chatManager.removeChatListener(chatManagerListener);
            chatManager = null;
        }

        if (reconnectionManager != null) {
            reconnectionManager.disableAutomaticReconnection();
            reconnectionManager = null;
        }
        if (chatMessageListener != null) {
            chatMessageListener = null;
        }

        removeGroupChatListeners();

        socketConnectData = null;
        Log.d(TAG, "disconnectXmpp");
    }

    private void doNothing() {
    }

    /**
     * Persists msg_id only when it is numerically larger than the stored id, so this method cannot
     * move the saved value back. For example, stored 120 with new 118 keeps 120, while new 125
     * saves 125. Empty ids and "0" are ignored, and the stored value must parse as a number.
     */
    private void saveLastMsgId(String msg_id) {
        if (StringUtil.isEmptyOrNull(msg_id) || msg_id.equals("0")) {
            return;
        }
        Long oldid = Long.parseLong(SaveCache.getLastMsgId(getApplication()));
        Long newid = Long.parseLong(msg_id);
        if (oldid < newid) {
            SaveCache.saveLastMsgId(getApplication(), msg_id);
            LogUtil.log("msg_id...save..." + msg_id);
        }
    }

    //发送群组解散
    private void sendDisbandGroup(String groupid) {
        // Sends disbandedGroup for one group while the socket is open; send errors are swallowed.
        if (webSocketClient == null || !webSocketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", "disbandedGroup");
            json.put("groupid", groupid);
        } catch (JSONException e) {
        }
        try {
            String msg = json.toString();
            XmppManager.getInstance(getApplication()).sendMessage(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        } catch (Exception e) {
        }
    }

    /**
     * Identifies the session after open with userid and token. When a chat record exists, it adds
     * lastOnlineTime as the last stored message time in seconds, so 1,234,567 ms becomes "1234".
     * Only a null client is checked, because this runs from onOpen, and XmppManager's
     * webSocketSession must already be set.
     */
    private void sendPresence() {
        if (webSocketClient == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("action", "presence");
            json.put("userid", socketConnectData.userid);
            json.put("token", socketConnectData.token);
            ChatRecordTable chatRecordTable = XmppManager.getInstance(getApplication()).getDatabase(socketConnectData.userid).getChatRecordDao().findFirst();
            if (chatRecordTable != null) {
                json.put("lastOnlineTime", String.valueOf(chatRecordTable.lastmsg_time / 1000));
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString(), e);
        }
        try {
            String msg = json.toString();
            XmppManager.getInstance(getApplication()).sendMessage(msg);
            // 不记录token
            Log.d(TAG, "send_msg: ->" + json.optString("action"));
        } catch (Exception e) {
        }
    }

    /**
     * Sends leaveGroups with the single id under the groupids key while the socket is open.
     */
    private void sendLeaveGroups(String groupid) {
        if (webSocketClient == null || !webSocketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", "leaveGroups");
            json.put("groupids", groupid);
        } catch (JSONException e) {
        }
        try {
            String msg = json.toString();
            XmppManager.getInstance(getApplication()).sendMessage(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        } catch (Exception e) {
        }
    }

    /**
     * Sends changeGroupInfo with the new notice and to-do flag for a group while the socket is
     * open.
     */
    private void sendGroupInfoChange(String groupid, String notice, String is_todo) {
        if (webSocketClient == null || !webSocketClient.isOpen()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", "changeGroupInfo");
            json.put("groupid", groupid);
            json.put("announcement", notice);
            json.put("is_todo", is_todo);
        } catch (JSONException e) {
        }
        try {
            String msg = json.toString();
            XmppManager.getInstance(getApplication()).sendMessage(msg);
            Log.d(TAG, "send_msg: ->" + msg);
        } catch (Exception e) {
        }
    }

    /**
     * Local file path in the chat directory; callers pass the current millisecond as the name.
     */
    private String buildLocalPath(String fileName) {
        return StoragePaths.chatPath + fileName;
    }

    /**
     * Cancels any earlier 4G toast before showing a new centered one, so repeated network events
     * do not queue up toasts.
     */
    private void showNet4gTip() {
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(getApplication(), getResources().getString(R.string.Net_tip_4g), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
        }


    }

    /**
     * Short preview text for a message: body content first, then the gift, hongbao or file-type
     * label. Anything else yields an empty string.
     */
    private String getMessageSummary(ChatReceiveJson msg) {
        if (msg.body != null) {
            return msg.body.content;
        } else if (msg.giftinfo != null) {
            return getResources().getString(R.string.module_smack_gift);
        } else if (msg.hongbaoinfo != null) {
            return getResources().getString(R.string.module_smack_hongbao);
        } else if (msg.fileinfo != null) {
            switch (msg.fileinfo.getType()) {
                case 1:
                    return getResources().getString(R.string.module_smack_pic);
                case 2:
                    return getResources().getString(R.string.module_smack_voice);
                case 15:
                    return getResources().getString(R.string.module_smack_gif);
                case 14:
                    return getResources().getString(R.string.module_smack_video);
            }
        }

        return "";
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Passes START_STICKY in place of the caller's flags; the returned mode comes from Service's
     * default implementation.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Registers for EventBus first, then starts the 30 s scheduler once with all last-run times
     * set to now. It also shows and drops the placeholder notification and starts network
     * watching. If SocketConnectData from an earlier login is cached, it restores it and
     * reconnects without waiting for a new login.
     */
    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        super.onCreate();
        if (scheduler == null) {
            long now = DateUtil.getCurrentMS();
            lastSyncTime = now;
            lastGiftTime = now;
            lastVersionTime = now;

            scheduler = Executors.newSingleThreadScheduledExecutor();
            // 30 秒后开始执行，之后每 30 秒执行一次（内部使用固定频率，不漂移）
            scheduler.scheduleAtFixedRate(this, 30, 30, TimeUnit.SECONDS);
        }
        showForegroundPlaceholder();//显示通知
        registerNetworkListener();//注册网络变化触发器

        if (SaveCache.getSocketConnectData() != null) {
            socketConnectData = SaveCache.getSocketConnectData();
            connectWebSocket();

        }
    }

    /**
     * Stops what onCreate and the subscribers started: Smack state, the scheduler (shutdownNow
     * interrupts a running tick), EventBus registration and location updates.
     */
    @Override
    public void onDestroy() {
        disconnectXmpp();
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler.shutdownNow();
            scheduler = null;
        }
        EventBus.getDefault().unregister(this);
        stopLocation();
        HuaWeiHelper.release();
        super.onDestroy();
    }

    /**
     * Runs every 30 s on the scheduler thread. Each refresh group runs once its period has passed
     * since its last run. The last-run time is set before the work, so a slow or failing refresh
     * is not retried on the next tick. For example, with lastSyncTime at 0, a tick at 600,000 ms
     * runs the sync and the tick at 630,000 does not.
     */
    @Override
    public void run() {
        try {
            Log.d(TAG, "run: AppService is running");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND); // 降低 CPU 优先级
            long nowTs = DateUtil.getCurrentMS();

            // 每 10 分钟同步一次设置
            if (nowTs - lastSyncTime >= syncIntervalMs) {
                lastSyncTime = nowTs;
                runDataSync();
                loadWelcomeData();
                refreshUserInfo();
            }

            // 每 20 分钟刷新礼物/坐驾等
            if (nowTs - lastGiftTime >= giftIntervalMs) {
                lastGiftTime = nowTs;
                queryGift();
                queryZuoJia();
            }

            // 每 30 分钟检查版本更新
            if (nowTs - lastVersionTime >= versionIntervalMs) {
                lastVersionTime = nowTs;
                checkVersionUpdate();
                // Each version check also restores the service's XMPP connection into XmppManager
                // if it was cleared there.
                if (xmppConnection != null && XmppManager.getInstance(getApplication()).connection == null) {
                    XmppManager.getInstance(getApplication()).connection = xmppConnection;
                }
            }

        } catch (Exception e) {
            // Prevent repeating task from cancelling due to exceptions
        }
    }

    /**
     * Any new chat message triggers a recount of system news and chat unread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetXmppMessage(NewXmppMessageEvent newXmppMessageEvent) {
        try {
            refreshMessageCounts();
            loadMessages();
        } catch (Exception e) {

        }

    }

    /**
     * Status 0 asks for a new version check and status 4 starts the download; other statuses are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onVersionCheckStatus(VersionCheckStatus versionCheckStatus) {
        try {
            int status = versionCheckStatus.status;
            if (status == 0) {
                checkVersionUpdate();
            } else if (status == 4) {
                handleVersionCheck(versionCheckStatus);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Uploads a refreshed push token for the current user.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedNotifyFireToken(FireBaseTokenData fireBaseTokenData) {
        try {
            if (userInfoManager == null) {
                userInfoManager = new UserRemoteManager(getApplication());
            }
            userInfoManager.uploadFcmToken(fireBaseTokenData.fireToken);
        } catch (Exception e) {
        }
    }

    /**
     * The system part of the badge is a flag, not a count: 0 if the last system message was read,
     * otherwise 1.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSysMsgResult(SysMsgListData sysMsgListData) {
        try {
            if (MessageCache.getCache(getApplication()).lastsysisread) {
                sysUnreadCount = 0;
            } else {
                sysUnreadCount = 1;
            }
            notifyUnreadTotal();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onChatUnReadResult(UnReadChatTotalData unReadChatTotalData) {
        try {
            chatUnreadCount = unReadChatTotalData.unread;
            notifyUnreadTotal();
        } catch (Exception e) {
        }
    }

    /**
     * Only numMode 0 counts toward the badge; other modes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNoticeUnReadResult(NoticeUnreadData noticeUnreadData) {
        try {
            if (noticeUnreadData.numMode == 0) {//系统通知的数字
                noticeUnreadCount = noticeUnreadData.num;
                notifyUnreadTotal();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCallToQueryUnread(QueryUnReadData queryUnReadData) {
        try {
            refreshMessageCounts();
            loadMessages();
        } catch (Exception e) {
        }
    }

    /**
     * Any LocationStatus event starts location updates through the locator singleton, which
     * onDestroy stops.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void startLocation(LocationStatus locationStatus) {
        try {
            locationManager = AmapLocator.getInstance(getApplication());
            locationManager.start();
        } catch (Exception e) {
        }
    }

    /**
     * On logout, the Smack state is torn down only when the WebSocket client is null. Otherwise
     * the socket is closed and marked as closed on purpose, so it is not reconnected.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginOut(XmppDisConnectData xmppDisConnectData) {

        if (webSocketClient == null) {
            disconnectXmpp();
        } else {
            closeWebSocket();
        }


    }

    /**
     * Stores the login data and, when chat_host contains a colon, connects the socket and starts a
     * group check.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginSuccess(SocketConnectData data) {
        socketConnectData = data;
        try {
            if (data.chat_host.contains(":")) {
                connectWebSocket();
                startGroupCheck();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Group edit events are forwarded to the socket as commands. This handler and the next four
     * skip sending while the socket is not open.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSetGroupNoticeEvent(SetGroupNoticeEvent noticeEvent) {
        //发送后台通知群公告发生改变
        sendGroupInfoChange(noticeEvent.groupid, noticeEvent.notice, noticeEvent.is_todo);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGoInviteFriendEvent(GoInviteFriendEvent friendEvent) {
        sendInviteJoinGroup(friendEvent.groupid, friendEvent.member);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onKickGroupMemberEvent(KickGroupMemberEvent kickGroupMemberEvent) {
        sendKickGroup(kickGroupMemberEvent.groupid, kickGroupMemberEvent.member);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDismissGroupEvent(DismissGroupEvent dismissGroupEvent) {
        sendDisbandGroup(dismissGroupEvent.groupId);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onExitGroupEvent(ExitGroupEvent exitGroupEvent) {
        sendLeaveGroups(exitGroupEvent.groupId);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedQuerySelf(UserQueryData userQueryData) {
        try {
            refreshUserInfo();
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedQueryCity(CityQueryData cityQueryData) {
        try {
            queryCity();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedQueryZuoJia(ZuoJiaQueryData zuoJiaQueryData) {
        try {
            queryZuoJia();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedQueryGift(GiftQueryData giftQueryData) {
        try {
            queryGift();
        } catch (Exception e) {

        }
    }

    /**
     * Prompts installation of an already downloaded APK, but only if a version check has already
     * created the update manager in this service.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedFindLocalApk(FindLocalApkStatus findLocalApkStatus) {
        try {

            if (versionCheckManager != null) {
                versionCheckManager.promptInstallIfReady();
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAppBackForeEvent(AppBackForeEvent appBackForeEvent) {
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCheckDaoJuTask(CheckDaoJuEvent daoJuEvent) {
        checkDaoJuExpiry();
    }

    /**
     * Posts the same ShowDaoJuTipEvent instance on every call.
     */
    private void postDaoJuTip() {
        if (showDaoJuTipEvent == null) {
            showDaoJuTipEvent = new ShowDaoJuTipEvent();
        }
        EventBus.getDefault().post(showDaoJuTipEvent);
    }


    /**
     * Rebuilds each group's recent messages from a group-list fetch. For every group it records
     * the first message id, reads the latest stored msg_id and then deletes that group's rows. It
     * replays the fetched messages in order with isRecentMsg set, skipping ids at or below the
     * group's delete mark. Finally it clears the checking flag and posts the finish events; an
     * empty list ends the check at once. socketConnectData and connectSocketEvent must be set.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGroupListMsgEvent(GroupListMsgEvent msgEvent) {
        XmppDataBase dataBase = XmppManager.getInstance(getApplication()).getDatabase(socketConnectData.userid);
        LogUtil.log("group...time..." + DateUtil.getCurrentMS());
        if (ListUtil.isEmptyOrNull(msgEvent.data)) {
            App.getApp().isCheckingGroupMsg = false;


            EventBus.getDefault().post(new CheckGroupListMsgFinishEvent());
            connectSocketEvent.isCheckMsgFinish = true;
            EventBus.getDefault().post(connectSocketEvent);
            return;
        }
        String userid = UserCache.getInstance().getCache().userid;
        HashMap<String, String> group_first_ids = SaveCache.getFirstMsgIds(getApplication());
        HashMap<String, String> group_delete_ids = SaveCache.getGroupDeleteMsgIds(getApplication());
        //循环遍历群列表
        ArrayList<GroupListMsgData> data = msgEvent.data;
        for (int i = 0; i < data.size(); i++) {
            GroupListMsgData temp = data.get(i);
            ArrayList<ChatReceiveJson> msgs = temp.msgs;
            // Server group ids get the "G" prefix used for local group ids, so 12 becomes "G12".
            String groupid = "G" + temp.group_id;
            group_first_ids.put(groupid, temp.min_msg_id);
            String group_delete_msg_id = group_delete_ids.get(groupid);
            //从数据库中查找是否有对应的记录
            String msg_id = dataBase.getChatDao().findLatestMsgIdByGroup(groupid);
            // Local rows are read for their latest id and then deleted. Replaying re-inserts them,
            // so the msg_id check in processChatMessage does not skip them.
            dataBase.getChatDao().deleteByGroupId(groupid);
            if (StringUtil.isEmptyOrNull(msg_id)) {
                msg_id = "0";
            }

            if (!ListUtil.isEmptyOrNull(msgs)) {
                // Keeps a running unread count: each message from another user that is newer than
                // the stored latest id adds one, and a message from this user resets it to zero.
                // For example, stored id 100 and messages 99, 101, 102 (own), 103 give 0, 1, 0, 1.
                // Each message carries its value, so the last one sets the conversation's unread.
                int unread = 0;//先假设：未读数是0
                for (int j = 0; j < msgs.size(); j++) {
                    ChatReceiveJson temp_msg = msgs.get(j);
                    //判断消息id是否已经被删除了
                    if (!StringUtil.isEmptyOrNull(group_delete_msg_id) && Long.valueOf(temp_msg.msg_id) <= Long.valueOf(group_delete_msg_id)) {
                        continue;
                    }

                    if (temp_msg.from.equals(userid)) {//是自己发送的，未读要归零
                        unread = 0;
                    } else {
                        //找到大于以前消息的，+1
                        if (Long.valueOf(msg_id) < Long.valueOf(temp_msg.msg_id)) {
                            unread++;
                        }
                    }
                    temp_msg.unread = unread;//未读数写入消息实体
                    temp_msg.isRecentMsg = true;
                    dispatchByAction(temp_msg);
                }
            }
        }

        SaveCache.saveGroupFirstMsgIds(getApplication(), group_first_ids);
        App.getApp().isCheckingGroupMsg = false;
        EventBus.getDefault().post(new CheckGroupListMsgFinishEvent());
        connectSocketEvent.isCheckMsgFinish = true;
        EventBus.getDefault().post(connectSocketEvent);
        LogUtil.log("group...time..." + DateUtil.getCurrentMS());

    }

    /**
     * Handles the result of an offline-message fetch started by syncGroupMessages. With a request
     * id of "0" nothing is replayed: the loop only finds the largest msg_id and saves it as the
     * starting point. Otherwise, each message newer than the request id is logged, marked offline
     * and replayed, and the finish events are posted after the last element. An empty result posts
     * the finish events directly.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onOfflineMsgEvent(OfflineMsgEvent msgEvent) {
        if (msgEvent == null) {
            return;
        }
        if (!ListUtil.isEmptyOrNull(msgEvent.data)) {
            ArrayList<ChatReceiveJson> data = msgEvent.data;
            String last_msg_id = msgEvent.last_msg_id;//请求的第一个msg_id
            for (int i = 0; i < data.size(); i++) {
                ChatReceiveJson temp = data.get(i);
                if (msgEvent.last_msg_id.equals("0")) {
                    // With request "0", ids 5, 9 and 7 end with 9 saved.
                    if (Long.valueOf(temp.msg_id) > Long.valueOf(last_msg_id)) {
                        last_msg_id = temp.msg_id;
                    }
                } else {
                    if (Long.valueOf(temp.msg_id) > Long.valueOf(msgEvent.last_msg_id)) {
                        logChatMessage(temp);
                        temp.isOfflineMsg = true;
                        dispatchByAction(temp);
                    }

                    if (i == data.size() - 1) {
                        //最后一条发送一个事件
                        EventBus.getDefault().post(new CheckOfflineMsgFinishEvent());
                        connectSocketEvent.isCheckMsgFinish = true;
                        EventBus.getDefault().post(connectSocketEvent);
                    }
                }
            }
            if (msgEvent.last_msg_id.equals("0")) {
                saveLastMsgId(last_msg_id);
            }

        } else {
            EventBus.getDefault().post(new CheckOfflineMsgFinishEvent());
            connectSocketEvent.isCheckMsgFinish = true;
            EventBus.getDefault().post(connectSocketEvent);
        }
    }

    /**
     * Replays one page of older group history, skipping ids at or below the group's delete mark,
     * and reports the smallest id seen so the next page can start below it. For example, starting
     * from first_msg_id 500, messages 480 and 470 report 470. An empty page reports isOk false.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGroupHistoryMsgEvent(GroupHistoryMsgEvent msgEvent) {
        String userid = UserCache.getInstance().getCache().userid;
        XmppManager.getInstance(getApplication()).getDatabase(userid);

        CheckGroupHistoryFinishEvent checkGroupHistoryFinishEvent = new CheckGroupHistoryFinishEvent();
        checkGroupHistoryFinishEvent.isOk = true;

        if (ListUtil.isEmptyOrNull(msgEvent.data)) {
            checkGroupHistoryFinishEvent.isOk = false;
            EventBus.getDefault().post(checkGroupHistoryFinishEvent);
            return;
        }
        ArrayList<ChatReceiveJson> data = msgEvent.data;
        String last_msg_id = msgEvent.first_msg_id;//请求的第一个msg_id
        String temp_groupid = "G" + msgEvent.groupid;
        HashMap<String, String> group_delete_ids = SaveCache.getGroupDeleteMsgIds(getApplication());
        String group_delete_msg_id = group_delete_ids.get(temp_groupid);
        for (int i = 0; i < data.size(); i++) {
            ChatReceiveJson temp = data.get(i);
            if (!StringUtil.isEmptyOrNull(group_delete_msg_id) && Long.valueOf(temp.msg_id) <= Long.valueOf(group_delete_msg_id)) {
                continue;
            }
            if (Long.valueOf(last_msg_id) > Long.valueOf(temp.msg_id)) {
                last_msg_id = temp.msg_id;
            }
            temp.isRecentMsg = true;
            dispatchByAction(temp);
        }
        checkGroupHistoryFinishEvent.first_msg_id = last_msg_id;
        EventBus.getDefault().post(checkGroupHistoryFinishEvent);
    }
}
