/*
 * Keeps one XMPP session alive for the logged-in user and turns incoming stanzas into stored chat
 * records, event-bus posts and system notifications. A SocketConnectData, read from the cache in
 * onCreate or delivered by the event bus, makes connectXmpp log in, register a chat listener,
 * enable automatic reconnection and join one multi-user room. One-to-one messages are routed by
 * the sender's local part to push, pubsub or user handlers. Room messages become LaBaItemData
 * entries kept newest first under the service's monitor. The connection, room and item snapshot
 * are also published on the XmppManager singleton, and logout or onDestroy tears everything down.
 */
package com.bratetix.smack;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.activity.labahall.LabaListData;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.event.FileReceiveEvent;
import com.bratetix.smack.event.NewXmppMessageEvent;
import com.bratetix.smack.event.SocketConnectData;
import com.bratetix.smack.event.XmppDisConnectData;
import com.bratetix.smack.event.XmppEvent;
import com.bratetix.smack.xml.FileXML;
import com.bratetix.smack.xml.GiftXML;
import com.bratetix.smack.xml.InformXML;
import com.bratetix.smack.xml.LocationInfoXML;
import com.bratetix.smack.xml.UserInfoXML;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.okhttp.simple.HttpCallback;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is itself the Runnable handed to its own scheduler, so run() below is the periodic
 * tick rather than a thread body started elsewhere.
 */
public class XmppService extends Service implements Runnable {
    private static final String TAG = "XMPPConnection";
    /**
     * Assigned in connectXmpp before connect() is attempted, so it holds an object even when login
     * threw; disconnectXmpp nulls it only when it was still connected.
     */
    private XMPPTCPConnection connection;
    /**
     * Login data of the current session; null means no session, and both message listeners return
     * early while it is null. disconnectXmpp clears it last.
     */
    private SocketConnectData connectData;
    /**
     * Built by getChatManagerListener and removed from chatManager in disconnectXmpp.
     */
    private ChatManagerListener chatManagerListener;
    private ChatMessageListener chatMessageListener;
    /**
     * Enabled right after login so Smack reopens a dropped connection on its own;
     * reconnectionSuccessful then rejoins the room.
     */
    private ReconnectionManager reconnectionManager;

    private ChatManager chatManager;
    /**
     * Set by joinRoom; leaveRoom detaches messageListener from it and leaves the room.
     */
    private MultiUserChat multiUserChat;
    private MultiUserChatManager multiUserChatManager;
    private MessageListener messageListener;
    /**
     * Room items with the newest at index 0; each add and clear happens while holding the service
     * monitor, since room messages and connection callbacks may arrive on different threads.
     */
    private ArrayList<LaBaItemData> labaItems;
    /**
     * One instance is reused for every post, with its list replaced by the newest snapshot.
     */
    private LabaListData labaList;

    /**
     * A single worker thread runs both the periodic run() tick and the cached login queued in
     * onCreate, so those two never overlap.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Starts at 0, so the first tick compares the clock against zero and passes the interval
     * check.
     */
    private long lastRunMS;
    /**
     * Ten minutes in milliseconds; with ticks 120 s apart, the body of run() acts about every
     * fifth tick (5 × 120 s = 600 s).
     */
    private long checkInterval = 600000;

    /**
     * Binding is not offered; the service is only started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 更新通知
     */
    private void showNotification(String title, String content, int notifyid, Intent intent) {
        // Every notification uses channel id "1" and auto-cancel, so it disappears once tapped.
        // Both icons come from connectData, so this only works while a session is set, which the
        // listeners guarantee by returning early otherwise.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "1");
        builder.setAutoCancel(true);
        // 获取大图标
        Bitmap largeicon = BitmapUtil.resToBitmap(getResources(), connectData.largeicon);
        builder.setLargeIcon(largeicon);

        builder.setSmallIcon(connectData.smallicon);
        String notify_ticker = getResources().getString(R.string.module_smack_notify_ticker);
        builder.setTicker(notify_ticker);
        builder.setContentTitle(title);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setContentText(content);
        // notifyid serves as both the PendingIntent request code and the notification id; with
        // FLAG_UPDATE_CURRENT a repeat for the same id replaces the shown notification and the
        // intent extras, so tapping opens the latest XmppEvent.
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), notifyid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        NotificationManager mNM = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mNM.notify(notifyid, builder.build());
    }

    /**
     * Builds a TLS-required TCP configuration in which the chat host is both host and service
     * name, then connects and logs in synchronously on the calling thread. Exceptions from connect
     * or login are only logged; the chat manager, reconnection and room join below still run on
     * the same connection object.
     */
    private void connectXmpp() {
        if (connectData == null) {
            return;
        }
        ConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setUsernameAndPassword(connectData.userid, connectData.token).setHost(connectData.chat_host).setServiceName(connectData.chat_host)
                .setResource(connectData.resource).setPort(connectData.port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        // builder is declared as the base type, so the cast restores access to the TCP-only
        // setCompressionEnabled before build.
        XMPPTCPConnectionConfiguration config = ((XMPPTCPConnectionConfiguration.Builder) builder).setCompressionEnabled(false).build();
        connection = new XMPPTCPConnection(config);
        connection.addConnectionListener(new ConnectionListener() {
            @Override
            public void connected(XMPPConnection connection) {
                Log.d(TAG, "connected");
                // Room items are cleared on each new connection so the list starts empty for this
                // session; the null check avoids creating the list before any room message
                // arrives.
                if (labaItems != null) {
                    synchronized (XmppService.this) {
                        labaItems.clear();
                    }
                }
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                Log.d(TAG, "authenticated");
            }

            @Override
            public void connectionClosed() {
                Log.d(TAG, "connectionClosed");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                Log.d(TAG, "connectionClosedOnError");
            }


            @Override
            public void reconnectionSuccessful() {
                Log.d(TAG, "reconnectionSuccessful");
                if (labaItems != null) {//如果是重连成功地，清除以前地喇叭，重新加载
                    synchronized (XmppService.this) {
                        labaItems.clear();
                    }
                }
                // A reconnect ends the room membership, so joinRoom runs again to rejoin with the
                // same nickname and reattach the listener.
                joinRoom();
            }

            @Override
            public void reconnectingIn(int seconds) {
                Log.d(TAG, "reconnectingIn");
            }

            @Override
            public void reconnectionFailed(Exception ex) {
                Log.d(TAG, "reconnectionFailed");
            }
        });

        try {
            connection.connect();
            connection.login();
            // Published only when login returns normally; if connect or login throws, XmppManager
            // keeps whatever reference it had.
            XmppManager.getInstance(getApplication()).connection = connection;
        } catch (SmackException ex) {
            Log.e(TAG, ex.toString(), ex);
        } catch (IOException ex) {
            Log.e(TAG, ex.toString(), ex);
        } catch (XMPPException ex) {
            Log.e(TAG, ex.toString(), ex);
        }

        // These steps run whether or not login succeeded above.
        chatManager = ChatManager.getInstanceFor(connection);
        chatManager.addChatListener(getChatManagerListener());

        reconnectionManager = ReconnectionManager.getInstanceFor(connection);
        reconnectionManager.enableAutomaticReconnection();
        joinRoom();
        Log.d(TAG, "connectXmpp");
    }

    /**
     * Undoes connectXmpp: closes the socket if open, clears the shared reference, detaches the
     * chat listener, stops reconnection, leaves the room and finally clears connectData so
     * callbacks still in flight return early. Every step checks for null, so it also runs
     * harmlessly when no session exists, as from onDestroy.
     */
    private void disconnectXmpp() {
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
            connection = null;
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
            // Dropping the message listener makes getChatMessageListener build a new one on the
            // next connect.
            chatMessageListener = null;
        }
        leaveRoom();
        connectData = null;
        Log.d(TAG, "disconnectXmpp");
    }

    /**
     * The name is appended to chatPath with no separator added; callers pass the current
     * millisecond count as the name, giving chatPath followed by those digits.
     */
    private String getFilePath(String fileName) {
        return StoragePaths.chatPath + fileName;
    }

    /**
     * Joins room connectData.roomname on the conference subdomain of ApiUrls.imHost as
     * connectData.nickname; with roomname "r1" the address is "r1@conference." followed by imHost.
     * The listener is attached and the room published on XmppManager only after join succeeds;
     * join errors are logged and leave the manager's room unchanged.
     */
    private void joinRoom() {
        multiUserChatManager = MultiUserChatManager.getInstanceFor(connection);
        multiUserChat = multiUserChatManager.getMultiUserChat(connectData.roomname + "@conference." + ApiUrls.imHost);

        try {
            multiUserChat.join(connectData.nickname);
            multiUserChat.addMessageListener(getMessageListener());
            XmppManager.getInstance(getApplication()).multiUserChat = multiUserChat;
        } catch (SmackException.NoResponseException ex) {
            Log.e(TAG, ex.toString(), ex);
        } catch (XMPPException.XMPPErrorException e) {
            Log.e(TAG, e.toString(), e);
        } catch (SmackException.NotConnectedException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Drops the manager reference, detaches the room listener, leaves the room and clears
     * messageListener so the next join builds a fresh one. In disconnectXmpp the socket is already
     * closed by now, so leave throws NotConnectedException, which is ignored here.
     */
    private void leaveRoom() {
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
     * Downloads url into filePath through HttpManager; only onFileSaved is overridden, and it
     * posts a FileReceiveEvent carrying the sender id so views showing that chat can refresh once
     * the file exists.
     */
    private void downloadFile(final String userid, String url, String filePath) {
        HttpManager.getInstance(getApplication()).downloadFile(url, filePath, new HttpCallback() {
            @Override
            public void onFileSaved(String filePath) {
                super.onFileSaved(filePath);
                FileReceiveEvent event = new FileReceiveEvent();
                event.userid = userid;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Lazily creates the chat-manager listener, which attaches the shared message listener only to
     * chats opened by the remote side; chats created locally get none.
     */
    private ChatManagerListener getChatManagerListener() {
        if (chatMessageListener == null) {

            chatManagerListener = new ChatManagerListener() {
                @Override
                public void chatCreated(Chat chat, final boolean createdLocally) {
                    if (!createdLocally)
                        chat.addMessageListener(getChatMessageListener());
                }
            };
        }
        return chatManagerListener;
    }

    /**
     * One listener serves all one-to-one chats. It takes the sender address up to the first '@',
     * so "1234@host/res" yields "1234". "admin" goes to push handling and "pubsub" to pubsub
     * handling, both only while connectData.isPushOn is set; any other value is treated as a user
     * id.
     */
    private ChatMessageListener getChatMessageListener() {
        if (chatMessageListener == null) {
            chatMessageListener = new ChatMessageListener() {
                @Override
                public void processMessage(Chat chat, final Message message) {
                    if (connectData == null) {
                        return;
                    }
                    String from = message.getFrom();
                    from = from.split("@")[0];
                    Log.d(TAG, from);
                    if (from.equals("admin")) {
                        if (connectData.isPushOn) {
                            handlePushMessage(message);
                        }

                    } else if (from.equals("pubsub")) {
                        if (connectData.isPushOn) {
                            handlePubsubMessage(message);
                        }

                    } else {
                        handleUserMessage(from, message);
                    }
                }
            };
        }

        return chatMessageListener;
    }

    /**
     * Room listener built once and reused across joins until leaveRoom clears it; it ignores
     * messages while no session is set.
     */
    private MessageListener getMessageListener() {
        if (messageListener == null) {
            messageListener = new MessageListener() {
                @Override
                public void processMessage(final Message message) {
                    if (connectData == null) {
                        return;
                    }
                    handleRoomMessage(message);
                }
            };
        }

        return messageListener;
    }

    /**
     * Reads title, content and type from a JSON body, and roomnumber only when type is "1".
     * optString yields "" for missing keys, and if parsing fails every field stays "", so a
     * notification with empty text is still shown.
     */
    private void handlePushMessage(Message message) {
        String body = message.getBody();
        String title = "";
        String content = "";
        String type = "";
        String roomnumber = "";
        try {
            JSONObject jsonObject = new JSONObject(body);
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            type = jsonObject.optString("type");
            if (type.equals("1")) {//直播
                roomnumber = jsonObject.optString("roomnumber");
            }

        } catch (JSONException e) {
            Log.e(TAG, e.toString(), e);
        }

        showPushNotification(title, content, type, roomnumber);
    }

    /**
     * Turns a one-to-one message into a conversation update and a chat row. Extensions are scanned
     * first, and a later element of the same kind replaces an earlier one. The stored type then
     * comes from file info first, then gift, location and inform info, with the plain body used
     * only when none is present.
     */
    private void handleUserMessage(String from, Message message) {
        UserInfoXML userInfoXML = null;
        FileXML fileXML = null;
        GiftXML giftInfo = null;
        LocationInfoXML locationInfoXML = null;
        InformXML informXML = null;
        String id = from;
        try {
            // Any exception while reading extensions, such as a non-numeric file type, ends the
            // scan and is logged; objects built before it are kept.
            List<ExtensionElement> extensionElements = message.getExtensions();
            for (ExtensionElement extension : extensionElements) {
                if (!(extension instanceof DefaultExtensionElement)) {
                    continue;
                }
                DefaultExtensionElement dee = (DefaultExtensionElement) extension;
                if (dee.getElementName().equals("userinfo")) {
                    userInfoXML = new UserInfoXML();
                    userInfoXML.setAvatar(dee.getValue("avatar"));
                    userInfoXML.setName(dee.getValue("name"));
                } else if (dee.getElementName().equals("fileinfo")) {
                    fileXML = new FileXML();
                    fileXML.setFilename(dee.getValue("filename"));
                    // time falls back to 0 when missing or unparsable; type has no such fallback
                    // and a bad value aborts the scan.
                    fileXML.setType(Integer.valueOf(dee.getValue("type")));
                    try {
                        fileXML.setTime(Long.valueOf(dee.getValue("time")));
                    } catch (Exception e) {
                        fileXML.setTime(0L);
                    }
                    // The file is saved under a name made from the current millisecond count, and
                    // the record keeps that local path while the download runs in the background;
                    // the remote value is used as the download URL.
                    String remoteFileName = fileXML.getFilename();
                    long currentms = DateUtil.getCurrentMS();
                    File file = new File(getFilePath(currentms + ""));
                    fileXML.setFilename(file.getAbsolutePath());
                    downloadFile(from, remoteFileName, file.getAbsolutePath());
                } else if (dee.getElementName().equals("giftinfo")) {
                    giftInfo = new GiftXML();
                    giftInfo.setGiftid(dee.getValue("giftid"));
                    giftInfo.setGiftcount(dee.getValue("giftcount"));
                    giftInfo.setGiftname(dee.getValue("giftname"));
                    giftInfo.setGiftpic(dee.getValue("giftpic"));
                } else if (dee.getElementName().equals("locationinfo")) {
                    locationInfoXML = new LocationInfoXML();
                    locationInfoXML.setPicpath(dee.getValue("picpath"));
                    locationInfoXML.setLat(dee.getValue("lat"));
                    locationInfoXML.setLng(dee.getValue("lng"));
                    locationInfoXML.setAddress(dee.getValue("address"));

                    // Location snapshots follow the same pattern: the picture is fetched into a
                    // time-named local file and picpath is rewritten to that path.
                    String remoteFileName = locationInfoXML.getPicpath();
                    long currentms = DateUtil.getCurrentMS();
                    File file = new File(getFilePath(currentms + ""));
                    locationInfoXML.setPicpath(file.getAbsolutePath());

                    downloadFile(from, remoteFileName, file.getAbsolutePath());
                } else if (dee.getElementName().equals("informinfo")) {
                    informXML = new InformXML();
                    informXML.setPicscreenshotid(dee.getValue("picscreenshotid"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        String remoteName = "";
        String remoteAvatar = "";
        String txt = null;
        String fileLocalPath = null;
        String giftId = null;
        String giftName = null;
        String giftPic = null;
        String giftCount = null;
        long interval = 0;
        int type = 0;
        if (userInfoXML != null) {
            remoteName = userInfoXML.getName();
            // Without a userinfo element, name and avatar stay empty strings.
            remoteAvatar = ApiUrls.avatarUrl(id, userInfoXML.getAvatar());
        }
        // The local receive time stamps both the conversation and the chat row.
        long spendms = DateUtil.getCurrentMS();
        if (fileXML != null) {
            type = fileXML.getType();
            fileLocalPath = fileXML.getFilename();
            interval = fileXML.getTime();
            // Types 1 and 15 get picture and GIF labels and type 2 a voice label; any other file
            // type leaves txt null.
            switch (type) {
                case 1:
                    String picurl = fileXML.getPicid();
                    txt = getResources().getString(R.string.module_smack_pic);
                    break;
                case 2:
                    txt = getResources().getString(R.string.module_smack_voice);
                    break;
                case 15:
                    picurl = fileXML.getPicid();
                    txt = getResources().getString(R.string.module_smack_gif);
                    break;
            }
        } else if (giftInfo != null) {
            // Gifts are stored as type 3 with their fields copied; locations reuse type 0 with
            // only a file path and no text; inform messages are type 5 with neither text nor file.
            type = 3;
            txt = getResources().getString(R.string.module_smack_gift);
            giftId = giftInfo.getGiftid();
            giftName = giftInfo.getGiftname();
            giftCount = giftInfo.getGiftcount();
            giftPic = giftInfo.getGiftpic();
        } else if (locationInfoXML != null) {
            type = 0;
            fileLocalPath = locationInfoXML.getPicpath();
        } else if (informXML != null) {
            type = 5;
            String picscreenshotid = informXML.getPicscreenshotid();
        } else {
            // Plain text keeps type 0 and the body as its text.
            txt = message.getBody();
        }
        // The database is chosen per remote id. A new conversation is inserted empty first to
        // obtain its id and starts with one unread; an existing one counts up unless is_ignore is
        // set.
        ConversationDao mConversationDao = XmppManager.getInstance(getApplication()).getDatabase(id).getConversationDao();
        Conversation conversation = mConversationDao.findByRemoteId(id);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.unreadcount = 1;
            long convid = mConversationDao.insert(conversation);
            conversation.id = convid;
        } else {
            if (!conversation.is_ignore) {
                conversation.unreadcount++;
            }
        }
        // All display fields are overwritten from this message, so the conversation mirrors its
        // latest message; update also runs for a new row to fill what the empty insert left out.
        conversation.remoteavatar = remoteAvatar;
        conversation.remoteid = id;
        conversation.remotename = remoteName;
        conversation.time = spendms;
        conversation.type = type;
        conversation.file = fileLocalPath;
        conversation.text = txt;
        conversation.giftid = giftId;
        conversation.giftname = giftName;
        conversation.giftcount = giftCount;
        conversation.giftpic = giftPic;
        mConversationDao.update(conversation);

        // Each received message adds one row linked by conversation_id, marked as incoming (issend
        // false) and successful.
        ChatTable insertData = new ChatTable();
        insertData.remotename = remoteName;
        insertData.conversation_id = conversation.id;
        insertData.remoteavatar = remoteAvatar;
        insertData.remoteid = id;
        insertData.time = spendms;
        insertData.issend = false;
        insertData.success = true;
        insertData.type = type;
        insertData.file = fileLocalPath;
        insertData.interval = interval;
        insertData.text = txt;
        insertData.giftid = giftId;
        insertData.giftname = giftName;
        insertData.giftcount = giftCount;
        insertData.giftpic = giftPic;
        XmppManager.getInstance(getApplication()).getDatabase(id).getChatDao().insert(insertData);
        // Subscribers get the remote id to reload that chat; the notification call then does
        // nothing while the app is in the foreground.
        EventBus.getDefault().post(new NewXmppMessageEvent(id));
        showChatNotification(conversation);
    }

    private void handlePubsubMessage(Message message) {
        XmlStringBuilder xsb = message.toXML();
        String title = "";
        String type = "";
        String roomnumber = "";
        String content = "";
        // Fields are taken from the serialized stanza with regular expressions, and each loop
        // keeps the last match. Each pattern needs at least one character between tag name and
        // '>', such as an attribute: "<title xmlns='x'>Hi</title>" gives "Hi", while a bare
        // "<title>Hi</title>" does not match. type accepts one digit, roomnumber digits only;
        // unmatched fields stay "".
        Pattern patternTitle = Pattern.compile("<title.+>(.+)</title>");
        Matcher matcherTitle = patternTitle.matcher(xsb);
        while (matcherTitle.find()) {
            title = matcherTitle.group(1);
        }
        Pattern patternType = Pattern.compile("<type.+>([0-9])</type>");
        Matcher matcherType = patternType.matcher(xsb);
        while (matcherType.find()) {
            type = matcherType.group(1);
        }
        Pattern patternContent = Pattern.compile("<content.+>(.+)</content>");
        Matcher matcherContent = patternContent.matcher(xsb);
        while (matcherContent.find()) {
            content = matcherContent.group(1);
        }
        Pattern patternRoomnumber = Pattern.compile("<roomnumber.+>([0-9]+)</roomnumber>");
        Matcher matcherRoomnumber = patternRoomnumber.matcher(xsb);
        while (matcherRoomnumber.find()) {
            roomnumber = matcherRoomnumber.group(1);
        }


        showPushNotification(title, content, type, roomnumber);
    }

    /**
     * Converts a room message into a LaBaItemData entry. Sender details come from a userinfo
     * extension and stay "" when it is missing; a message with a null or empty body is dropped
     * after the avatar URL is built.
     */
    private void handleRoomMessage(Message message) {
        String avatar = "";
        String nickname = "";
        String userid = "";
        String roomnumber = "";
        String time = "";
        //消息额外项(喇叭信息)
        try {
            List<ExtensionElement> extensionElements = message.getExtensions();
            for (ExtensionElement extension : extensionElements) {
                if (extension instanceof DefaultExtensionElement) {
                    DefaultExtensionElement dee = (DefaultExtensionElement) extension;
                    if (dee.getElementName().equals("userinfo")) {
                        //消息发送人用户信息
                        avatar = dee.getValue("avatar");
                        nickname = dee.getValue("name");
                        userid = dee.getValue("userid");
                        time = dee.getValue("time");
                        roomnumber = dee.getValue("roomnumber");
                        Log.d(TAG, userid + '|' + time);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        //用户头像
        avatar = ApiUrls.avatarUrl(userid, avatar);
        //消息的文字
        String txt = message.getBody();

        if (!StringUtil.isEmptyOrNull(txt)) {
            LaBaItemData data = new LaBaItemData();
            data.content = txt;

            //喇叭时间
            data.roomnumber = roomnumber;
            data.time = time;

            User user = new User();//喇叭发送人的用户信息
            user.id = userid;
            user.nickname = nickname;
            user.update_avatar_time = avatar;
            data.user = user;

            // The copy is taken under the lock so the list published on XmppManager and in the
            // event is not changed by later adds or clears of labaItems.
            ArrayList<LaBaItemData> snapshot;
            synchronized (this) {
                if (labaItems == null) {
                    labaItems = new ArrayList<>();
                }
                // Index 0 keeps the list newest first.
                labaItems.add(0, data);
                snapshot = new ArrayList<>(labaItems);
            }

            XmppManager.getInstance(getApplication()).laBaItems = snapshot;

            // The same LabaListData object is posted each time, now pointing at the newest
            // snapshot.
            if (labaList == null) {
                labaList = new LabaListData();
            }
            labaList.list = snapshot;
            EventBus.getDefault().post(labaList);
        }
    }

    /**
     * Skipped while the app is in the foreground. The remote id is parsed as the notification id,
     * so each conversation has one slot that newer messages replace; a non-numeric id throws
     * NumberFormatException. Tapping opens XmppPreActivity with an XmppEvent of type 2 carrying
     * the sender's id and name.
     */
    private void showChatNotification(Conversation convTable) {
        if (PackageUtil.isForeground(getApplicationContext())) {
            return;
        }
        int notifyid = Integer.valueOf(convTable.remoteid);
        final Intent intent = new Intent(getApplication(), XmppPreActivity.class);
        XmppEvent event = new XmppEvent();
        event.type = 2;
        event.userid = convTable.remoteid;
        event.username = convTable.remotename;
        intent.putExtra("XMPPEVENT", event);
        showNotification(convTable.remotename, convTable.text, notifyid, intent);

    }

    /**
     * The id defaults to the current time in seconds, so separate pushes usually get separate
     * slots. Type "1" switches the id to the numeric room number and builds an event of type 0 for
     * that room; if the room number is not an integer the exception is ignored, the time id stays
     * and the event keeps its default type. Other types give event type 1.
     */
    private void showPushNotification(String title, String content, String type, String roomnumber) {
        int notifyid = (int) (DateUtil.getCurrentMS() / 1000);
        final Intent intent = new Intent(getApplication(), XmppPreActivity.class);
        XmppEvent event = new XmppEvent();
        if (type.equals("1")) {
            try {
                notifyid = Integer.parseInt(roomnumber);
                event.roomnumber = roomnumber;
                event.type = 0;
            } catch (Exception e) {
            }
        } else {
            event.type = 1;
        }
        intent.putExtra("XMPPEVENT", event);

        showNotification(title, content, notifyid, intent);
    }

    /**
     * Registers on the event bus first so login and logout events are received, then starts the
     * scheduler that calls run() every 120 seconds after an initial 120 second delay.
     */
    @Override
    public void onCreate() {

        EventBus.getDefault().register(this);
        super.onCreate();

        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(this,
                    120, 120, TimeUnit.SECONDS);
        }

        // The login that starts this service posts its SocketConnectData before the service is
        // registered; it is read back from the cache, as AppService does, and connected off the
        // main thread.
        final SocketConnectData data = SaveCache.getSocketConnectData();
        if (data != null) {
            // Queued on the scheduler's single thread, so it waits for any tick in progress;
            // logins arriving later as events run on an event-bus background thread instead.
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    onLoginSuccess(data);
                }
            });
        }
    }

    /**
     * The session is torn down before the scheduler stops; shutdownNow then cancels queued tasks
     * and interrupts one still running, such as a pending login.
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
        super.onDestroy();
    }

    /**
     * START_FLAG_REDELIVERY is passed as the flags argument to the base implementation, which is
     * what the lint suppression covers; the start mode returned is whatever the base class gives.
     */
    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {


        int ret = super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);

        return ret;
    }

    /**
     * Periodic tick on the scheduler thread. It lowers that thread's priority, which also applies
     * to a cached login run there, and at most once per checkInterval republishes connection on
     * XmppManager when the manager's reference was cleared while this service still holds one.
     */
    @Override
    public void run() {
        Log.d(TAG, "run: XmppServie is running");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        long nowMS = DateUtil.getCurrentMS();
        if (nowMS - lastRunMS >= checkInterval) {
            lastRunMS = nowMS;

            if (connection != null && XmppManager.getInstance(getApplication()).connection == null) {
                XmppManager.getInstance(getApplication()).connection = connection;
            }
        }
    }

    /**
     * Runs on a background thread because disconnecting closes the socket and leaves the room over
     * the network.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginOut(XmppDisConnectData data) {
        disconnectXmpp();
    }

    /**
     * Stores the login data before connecting, since connectXmpp, joinRoom and both listeners read
     * connectData. Called directly from onCreate for a cached login and by the event bus for later
     * ones.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginSuccess(SocketConnectData data) {
        this.connectData = data;
        connectXmpp();
    }
}
