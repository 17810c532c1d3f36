/*
 * Builds, stores and sends the outgoing messages of one chat, either private (convType 0) or group
 * (convType 1), and keeps that chat's conversation row current. Before sending, a caller sets the
 * public fields (remoteId, remoteName, convType, userCache, checkResult and per-type fields such
 * as inviteType or address), calls setActivity, then calls loadConversation; release ends the
 * session. When skipSave is false, the text, file, location, gift and invite paths insert a
 * ChatTable row and post UserNewChatData. They then send the message, write the send result back
 * to the row and update the Conversation. Sending uses the Smack Chat that initXmpp opens when
 * XmppManager has no websocket, or otherwise the websocket with a serialized ChatMessage. The
 * Async variants and the gift, invite, hongbao and screenshot calls run on one lazily built cached
 * thread pool, and the send helpers read their inputs from shared fields rather than parameters.
 */
package com.bratetix.commonapp.module.message.chat.send;

import android.app.Activity;
import android.app.Application;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.CheckResult;
import com.bratetix.commonapp.module.message.chat.UpdateItemEvent;
import com.bratetix.commonapp.module.message.chat.UserChatData;
import com.bratetix.commonapp.module.message.chat.UserNewChatData;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.pojo.file.UpLoadFileResponse;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.socket.ChatBody;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.xml.FileXML;
import com.bratetix.smack.xml.GiftXML;
import com.bratetix.smack.xml.InformXML;
import com.bratetix.smack.xml.InviteInfoXML;
import com.bratetix.smack.xml.LocationInfoXML;
import com.bratetix.smack.xml.UserInfoXML;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.Message;

public class ChatMessageManager {

    /**
     * Used to build UploadHelper, OssCache, XmppManager and the per-user databases; it is the only
     * value the constructor takes.
     */
    private Application application;

    /**
     * Supplies avatar time, nickname and user id to every outgoing payload and picks the per-user
     * database in getChatDao and getConversationDao; the caller must assign it before any send.
     */
    public UserCache userCache;
    /**
     * Filled on first use by getChatDao; read it through that getter.
     */
    public ChatDao chatDao;
    /**
     * Filled on first use by getConversationDao; read it through that getter.
     */
    public ConversationDao conversationDao;
    /**
     * Stored conversation for remoteId, loaded by loadConversation and reloaded by each
     * updateConversation; its id becomes the conversation_id of every new row.
     */
    public Conversation conversation;
    /**
     * Values other than 0 or 1 match no switch case, so no conversation is looked up and the
     * ChatMessage gets neither setToUserId nor setToGroupId.
     */
    public int convType = 0;// 私聊，0，群聊：1
    /**
     * Loaded on first upload with OssCache.getCache; it gives the domain used to build fileUrl.
     */
    public OssCache ossCache;
    /**
     * When this is null, a new row is handed over through userNewChatData.tempMessage instead of
     * being appended here.
     */
    public ArrayList<ChatTable> messages;// 当前的消息列表
    /**
     * The row that dispatchMessage is resending; its tasks read this field when they run, not when
     * they are queued.
     */
    public ChatTable currentMessage;
    public ArrayList<ChatTable> pendingMessages;
    public ArrayList<ChatTable> visitorMessages;// 群游客的消息，只显示不保存
    public boolean visitorNeedRequire;// 游客需要先提交入群资料
    public boolean groupInfoLoaded;// 群信息已加载
    public boolean unusedFlag;
    /**
     * When true, the text, location, gift and invite paths send without inserting a row or posting
     * events, and so does a file send of any type except 1; a type 1 picture is still stored, with
     * isUploading set.
     */
    public boolean skipSave;//  是否跳过保存到数据库的步骤
    /**
     * Created on first use from application by the upload paths.
     */
    public UploadHelper uploadHelper;
    public boolean pending = false;
    public String filePath;//文件路径
    /**
     * When this already holds a value, uploadAndSendFile and sendLocationMessage skip the upload
     * and send it as it is; sendFile and sendLocation clear it after use.
     */
    public String fileUrl;//文件路径上传后的路径
    /**
     * Peer user id in a private chat or group id in a group chat; used as send target,
     * conversation key, avatar lookup key and fee target.
     */
    public String remoteId;
    public String remoteName;
    public String extraText;
    /**
     * Filled from ApiUrls.avatarUrl by resolveRemoteAvatar when empty, then reused.
     */
    public String remoteAvatar;
    /**
     * Shared by the send helpers, so each send path sets it before they read it.
     */
    public int type;//消息类型
    /**
     * Set from sendFile's interval argument; the picture, video and GIF wrappers pass 0. Copied
     * into the row and into FileXML time.
     */
    public long interval;
    /**
     * Copied into each file row and into FileXML reviewcount.
     */
    public int reviewCount = -1;//阅后即焚的可查看数量
    public boolean reviewOnce;// 图片是否只能查看一次
    /**
     * Object name used for the OSS upload and for the resulting URL, built as userid_millis plus
     * an extension.
     */
    public String fileName;
    /**
     * Set by sendFile to the row time as a string and sent as FileXML picid; dispatchMessage
     * restores it from the stored row.
     */
    public String picId;
    public String giftId;
    public String giftPic;
    public String giftName;
    /**
     * Kept as a String and sent unchanged in GiftXML.
     */
    public String giftCount;
    /**
     * Sent in InviteInfoXML and used to find the stored invite row when valied does not mark a new
     * invite.
     */
    public String ticketId;
    /**
     * Passed to InviteInfoXML.isValied to choose between a new invite and a status update, and
     * sent with the invite.
     */
    public String valied;
    /**
     * In sendInvite, "0", "1" and "2" select type 6, 7 or 9 with matching text; any other value
     * keeps the previous type and content. It must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    public String inviteType;
    public String address;
    public String lat;
    public String lng;
    /**
     * ChatBody text for the websocket helpers; sendText, sendInvite and dispatchMessage set it
     * before sending.
     */
    private String content;
    /**
     * Local image path that sendLocationMessage uploads; the resulting URL becomes the location
     * picpath.
     */
    public String file;
    public String roomNumber;
    private String hongbaoMoney;
    private String hongbaoNum;
    private String hongbaoWords;
    private String hongbaoId;
    /**
     * needKoufei decides whether checkFee charges before a send; it must be set before sendFile,
     * sendLocation or sendText, because checkFee reads it without a null check.
     */
    public CheckResult checkResult;
    /**
     * Used for string resources and cast to BaseActivity for uploads, fee charges and toasts, so
     * it must be a BaseActivity.
     */
    private Activity activity;
    /**
     * Message that updateConversation copies into the conversation.
     */
    private ChatTable lastMessage;
    /**
     * Sent with informType in InformXML by sendScreenshotInform.
     */
    public String screenshotPicId;
    public String informType;
    /**
     * Set only by initXmpp, so loadConversation must run before the websocket sends and reconnect.
     */
    private XmppManager xmppManager;
    private ChatManager chatManager;
    /**
     * Set by chatListener for a locally created Smack chat; when non-null, the send helpers take
     * the Smack branch, and sendInviteMessage and sendLocationMessage return false.
     */
    private Chat chat;
    /**
     * Created by checkFee on its first charge.
     */
    private RoomActionHelper roomActionHelper;

    /**
     * Everything else is either set by the caller or created on first use.
     */
    public ChatMessageManager(Application application) {
        this.application = application;
    }

    /**
     * Registered by initXmpp and removed by initXmpp and release.
     */
    private ChatManagerListener chatListener = new ChatManagerListener() {
        @Override
        public void chatCreated(Chat chat, final boolean createdLocally) {
            // Chats started by the other side leave the field unchanged, so only the chat created
            // in initXmpp is stored.
            if (createdLocally) {// 是本地发起的聊天
                ChatMessageManager.this.chat = chat;
            }
        }
    };
    /**
     * Posted after a send result is written back to a row; the same instance is reused for every
     * post.
     */
    private UserChatData userChatData = new UserChatData();
    /**
     * Posted after a new row is inserted; tempMessage carries that row when messages is null and
     * is cleared otherwise.
     */
    private UserNewChatData userNewChatData = new UserNewChatData();
    /**
     * Created as a cached pool on first submit. release shuts it down but keeps the reference, and
     * submit on a shut-down pool throws RejectedExecutionException.
     */
    private ExecutorService executor;

    /**
     * The task passes this call's type, filepath and interval to sendFile, so a later call does
     * not change what it sends.
     */
    public void sendFileAsync(final int type, final String filepath, final long interval) {

        // This lazy creation is repeated in every method that submits a task.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendFile(type, filepath, interval);
            }
        });
    }


    /**
     * @param type 1 图片 2 语音 14 视频 15 动态图
     */
    public synchronized void sendFile(final int type, String filepath, long interval) {
        // Stored into fields because uploadAndSendFile reads type, filePath and interval from
        // them; synchronized keeps two file sends on this instance from interleaving these fields.
        this.type = type;
        this.filePath = filepath;
        this.interval = interval;

        // 检测扣费模式
        if (!checkFee()) {
            return;
        }

        ChatTable message = new ChatTable();
        message.type = type;
        message.remotename = remoteName;
        message.remoteid = remoteId;
        message.remoteavatar = resolveRemoteAvatar();
        // This time is reused as picid, as the userinfo time and as the conversation time.
        message.time = DateUtil.getCurrentMS();
        message.reviewcount = reviewCount;
        message.isScreenshoted = false;
        if (convType == 1) {//如果是群聊
            message.groupid = remoteId;
            message.groupname = remoteName;
        }
        message.issend = true;
        message.interval = interval;
        message.file = filepath;
        // Any type other than 1, 2, 14 or 15 leaves text unset and keeps the fileName of the
        // previous call.
        switch (type) {
            case 1://图片
                message.text = activity.getResources().getString(R.string.module_smack_pic);
                if (skipSave) {
                    // A skipped-save picture still goes to the database, marked as uploading.
                    message.isUploading = true;
                }
                // For user id 42 and current millis 123456, the name is "42_123456.jpg".
                fileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".jpg";
                break;
            case 2://语音
                message.text = activity.getResources().getString(R.string.module_smack_voice);
                fileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp3";
                break;
            case 14://视频
                message.text = activity.getResources().getString(R.string.module_smack_video);
                fileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp4";
                break;
            case 15://动态图
                message.text = activity.getResources().getString(R.string.module_smack_gif);
                fileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".jpg";
                break;
        }

        // Set to true before the send; the stored row gets the real result afterwards.
        message.success = true;
        message.msg_id = "0";
        // Creates or finds the conversation so conversation.id exists; this also writes the unsent
        // message into the conversation preview.
        if (conversation == null) {
            updateConversation(message);
        }
        message.conversation_id = conversation.id;
        // Row picid and sent picid share this value, so a later resend through dispatchMessage
        // carries the same id.
        picId = String.valueOf(message.time);
        message.picid = String.valueOf(message.time);

        // Only non-picture files skip storage, because a type 1 picture under skipSave falls
        // through to the else branch.
        if (skipSave && type != 1) {
            uploadAndSendFile(message.time);
        } else {
            // The insert returns the local id, which later updates need to address this row.
            long mlocalId = getChatDao().insert(message);
            message.id = mlocalId;
            if (messages != null) {
                messages.add(message);
                userNewChatData.tempMessage = null;
            } else {//如果列表没有创建，就放到一个临时属性 tempMessage 中
                userNewChatData.tempMessage = message;
            }
            // Posted before the upload, so the row appears at once with success true while the
            // upload and send block this thread.
            EventBus.getDefault().post(userNewChatData);

            boolean sendSuccess = uploadAndSendFile(message.time);
            // The stored row gets the real result and the uploaded URL, and the conversation is
            // rewritten with them.
            message.success = sendSuccess;
            message.fileurl = fileUrl;
            getChatDao().update(message);
            updateConversation(message);
        }

        // Moves the URL to the message and clears the field, so the next file send uploads again
        // instead of reusing this URL.
        if (!StringUtil.isEmptyOrNull(fileUrl)) {
            message.fileurl = fileUrl;
            fileUrl = null;
        }
    }

    /**
     * Returns true only when the file is available at a URL (uploaded now or already in fileUrl)
     * and the send did not throw; currentMessage time is sent as the userinfo time on the
     * websocket branch.
     */
    public boolean uploadAndSendFile(long currentTimeMillis) {
        boolean uploadSuccess = false;
        // An empty fileUrl means nothing is uploaded yet; a preset value (the GIF path or a retry)
        // skips the upload.
        if (StringUtil.isEmptyOrNull(fileUrl)) {
            if (uploadHelper == null) {
                uploadHelper = new UploadHelper(application);
            }
            if (ossCache == null) {
                ossCache = OssCache.getCache(application);
            }
            // Synchronous OSS upload of filePath under fileName; the result URL is the OSS domain,
            // "/", the upload directory and fileName joined.
            uploadSuccess = uploadHelper.uploadFileOssSync((BaseActivity) activity, filePath, ossCache, fileName);
            if (uploadSuccess) {
                fileUrl = ossCache.upload_file_aliyun_oss_domain + "/" + OssCache.upload_file_aliyun_filedir + fileName;
            } else {
                // When the OSS upload fails, uploadFile tries the message-file upload; a null
                // response counts as failure.
                UpLoadFileResponse response = uploadFile(filePath);
                if (response == null) {
                    uploadSuccess = false;
                } else {
                    fileUrl = response.url;
                    uploadSuccess = true;
                }
            }
        } else {
            uploadSuccess = true;
        }

        boolean sendSuccess = false;
        if (uploadSuccess) {
            // Smack branch: userinfo here carries only avatar and name, without user id or time.
            if (chat != null) {
                Message xmppMessage = new Message();
                UserInfoXML userinfo = new UserInfoXML();
                userinfo.setAvatar(userCache.update_avatar_time);
                userinfo.setName(userCache.nickname);
                xmppMessage.addExtension(userinfo);

                FileXML fileInfo = new FileXML();

                fileInfo.setType(type);
                fileInfo.setTime(interval);
                fileInfo.setFilename(fileUrl);
                fileInfo.setReviewcount(reviewCount);
                fileInfo.setPicid(picId);
                xmppMessage.addExtension(fileInfo);

                try {
                    // Any exception leaves sendSuccess false; the caller stores that on the row.
                    chat.sendMessage(xmppMessage);
                    sendSuccess = true;
                } catch (Exception e) {

                }
            } else {
                // Websocket branch: the target id is added below according to convType.
                ChatMessage xmppMessage = new ChatMessage();
                ChatBody body = new ChatBody();
                body.content = this.content;
                UserInfoXML userinfo = new UserInfoXML();
                userinfo.setAvatar(userCache.update_avatar_time);
                userinfo.setName(userCache.nickname);
                userinfo.setUserid(userCache.userid);
                userinfo.setTime(String.valueOf(currentTimeMillis));
                xmppMessage.userinfo = userinfo;
                FileXML fileInfo = new FileXML();
                fileInfo.setType(type);
                fileInfo.setTime(interval);
                fileInfo.setFilename(fileUrl);
                fileInfo.setReviewcount(reviewCount);
                fileInfo.setPicid(picId);
                xmppMessage.fileinfo = fileInfo;

                // 增加群聊群ID
                switch (convType) {
                    case 1://如果是群聊
                        xmppMessage.setToGroupId(remoteId);
                        break;
                    case 0://私聊
                        xmppMessage.setToUserId(remoteId);
                        break;
                }
                try {
                    // The ChatMessage is sent in its toString form.
                    xmppManager.sendMessage(xmppMessage.toString());
                    sendSuccess = true;
                } catch (Exception e) {

                }
            }
        }
        return sendSuccess;
    }

    public void sendVoiceAsync(final String filepath, final long interval) {
        // Type 2 is voice; interval is carried into the row and FileXML.
        sendFileAsync(2, filepath, interval);
    }

    public void sendVoice(String filepath, long interval) {
        sendFile(2, filepath, interval);
    }

    public void sendGifAsync(final String filepath) {
        // Presets fileUrl to the local path, so uploadAndSendFile skips the upload and sends this
        // path as the file name.
        fileUrl = filepath;
        sendFileAsync(15, filepath, 0);
    }

    public void sendVideoAsync(String filepath) {
        sendFileAsync(14, filepath, 0);
    }

    public void sendVideo(String filepath) {
        sendFile(14, filepath, 0);
    }

    public void sendPicAsync(final String filepath) {
        sendFileAsync(1, filepath, 0);
    }

    public void sendPic(String filepath) {
        sendFile(1, filepath, 0);
    }

    /**
     * No fee check here; the task reads inviteType, valied, ticketId and roomNumber when it runs,
     * so they must be set before this call.
     */
    public void sendInvite() {

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                switch (inviteType) {
                    case "0":
                        type = 6;
                        content = activity.getResources().getString(R.string.module_smack_room_1v1);
                        break;
                    case "1":
                        type = 7;
                        content = activity.getResources().getString(R.string.module_smack_room_paidan);
                        break;
                    case "2":
                        type = 9;
                        content = activity.getResources().getString(R.string.module_smack_voice_call);
                        break;
                }

                // A new invite is stored and sent; otherwise the stored invite with the same
                // ticketId is updated and the new status is sent.
                boolean isNewInvite = InviteInfoXML.isValied(valied);
                if (isNewInvite) {
                    ChatTable message = new ChatTable();
                    message.remotename = remoteName;
                    message.remoteid = remoteId;
                    message.remoteavatar = resolveRemoteAvatar();
                    message.time = DateUtil.getCurrentMS();

                    message.issend = true;
                    message.type = type;
                    message.text = content;
                    message.roomnumber = roomNumber;
                    message.ticket_id = ticketId;
                    message.valied = valied;
                    message.success = true;
                    message.msg_id = "0";
                    if (conversation == null) {
                        updateConversation(message);
                    }
                    message.conversation_id = conversation.id;
                    // Under skipSave the invite is sent without a row or events.
                    if (skipSave) {
                        sendInviteMessage(message.time);
                    } else {
                        long mlocalId = getChatDao().insert(message);
                        message.id = mlocalId;
                        if (messages != null) {
                            messages.add(message);
                            userNewChatData.tempMessage = null;
                        } else {//如果列表没有创建，就放到一个临时属性 tempMessage 中
                            userNewChatData.tempMessage = message;
                        }
                        EventBus.getDefault().post(userNewChatData);

                        // Sends the invite after it is shown, then stores the real result and
                        // posts UserChatData.
                        boolean success = sendInviteMessage(message.time);
                        message.success = success;
                        getChatDao().update(message);
                        EventBus.getDefault().post(userChatData);

                        updateConversation(message);
                    }

                } else {// 更新已有邀请的状态并通知对方
                    // Existing invite: the stored row gets the new valied and an UpdateItemEvent
                    // so its item redraws, then the status is sent with the original invite time.
                    ChatTable findMessage = getChatDao().findByTicketId(ticketId);
                    if (findMessage != null) {
                        findMessage.valied = valied;
                        getChatDao().update(findMessage);
                        UpdateItemEvent uie = new UpdateItemEvent();
                        uie.chatMessage = findMessage;
                        EventBus.getDefault().post(uie);

                        sendInviteMessage(findMessage.time);
                    } else {
                        // No stored invite matches, so the status is sent with the current time.
                        sendInviteMessage(DateUtil.getCurrentMS());
                    }

                }
            }
        });
    }

    public void sendLocationAsync() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendLocation();
            }
        });
    }


    /**
     * Builds a type 4 row whose text is the address, with file holding the local image path, then
     * uploads that image and sends the location.
     */
    public void sendLocation() {

        // 检测扣费模式
        if (!checkFee()) {
            // A failed fee charge stops the send before anything is stored.
            return;
        }

        ChatTable message = new ChatTable();
        message.type = 4;
        message.remotename = remoteName;
        message.remoteid = remoteId;
        message.remoteavatar = resolveRemoteAvatar();
        message.time = DateUtil.getCurrentMS();
        message.address = address;
        message.lat = lat;
        message.lng = lng;
        message.file = file;

        if (convType == 1) {//如果是群聊
            message.groupid = remoteId;
            message.groupname = remoteName;
        }
        message.issend = true;
        message.text = address;

        message.success = true;
        message.msg_id = "0";
        if (conversation == null) {
            updateConversation(message);
        }
        message.conversation_id = conversation.id;

        // Under skipSave the location is sent without a row or events.
        if (skipSave) {
            sendLocationMessage(message.time);
        } else {
            long mlocalId = getChatDao().insert(message);
            message.id = mlocalId;
            if (messages != null) {
                messages.add(message);
                userNewChatData.tempMessage = null;
            } else {//如果列表没有创建，就放到一个临时属性 tempMessage 中
                userNewChatData.tempMessage = message;
            }
            EventBus.getDefault().post(userNewChatData);

            // sendLocationMessage uploads the image first, so fileUrl holds the uploaded picture
            // URL when the next lines run.
            boolean success = sendLocationMessage(message.time);
            message.success = success;
            message.fileurl = fileUrl;
            getChatDao().update(message);
            EventBus.getDefault().post(userChatData);

            updateConversation(message);
        }

        // Clears fileUrl so the next location or file send uploads again.
        if (!StringUtil.isEmptyOrNull(fileUrl)) {
            message.fileurl = fileUrl;
            fileUrl = null;
        }
    }

    /**
     * Null or empty text returns before anything is scheduled. The task sends the text given to
     * this call.
     */
    public void sendTextAsync(final String txt) {
        content = txt;
        if (StringUtil.isEmptyOrNull(content)) {
            return;
        }

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendText(txt);
            }
        });
    }


    public void sendText(String txt) {
        // sendTextMessage reads content, not its parameter, so the text must be in this field.
        this.content = txt;
        if (StringUtil.isEmptyOrNull(content)) {
            return;
        }

        // 检测扣费模式
        if (!checkFee()) {
            // A failed fee charge stops the send before anything is stored.
            return;
        }

        ChatTable message = new ChatTable();
        message.type = 0;
        message.remotename = remoteName;
        message.remoteid = remoteId;
        message.remoteavatar = resolveRemoteAvatar();
        message.time = DateUtil.getCurrentMS();
        if (convType == 1) {//如果是群聊
            message.groupid = remoteId;
            message.groupname = remoteName;
        }
        message.issend = true;
        message.text = content;
        message.success = true;
        if (conversation == null) {
            updateConversation(message);
        }
        message.conversation_id = conversation.id;
        message.msg_id = "0";

        // Under skipSave the text is sent without a row or events.
        if (skipSave) {
            sendTextMessage(message.time);
        } else {
            long mlocalId = getChatDao().insert(message);
            message.id = mlocalId;
            if (messages != null) {
                messages.add(message);
                userNewChatData.tempMessage = null;
            } else {//如果列表没有创建，就放到一个临时属性 tempMessage 中
                userNewChatData.tempMessage = message;
            }
            EventBus.getDefault().post(userNewChatData);

            // Sends after the row is shown, then stores the real result and updates the
            // conversation.
            boolean sendSuccess = sendTextMessage(message.time);
            message.success = sendSuccess;
            getChatDao().update(message);
            EventBus.getDefault().post(userChatData);
            updateConversation(message);
        }
    }

    /**
     * The task sends screenshotPicId and informType as they are when it runs, with the given time.
     */
    public void reportScreenshot(final long currentTimeMillis) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendScreenshotInform(currentTimeMillis);
            }
        });
    }


    public void sendGift(final String giftid, final String giftname, final String giftcount, final String giftpic) {
        // No fee check; the fields are set on the caller thread and read by the task and by
        // sendGiftMessage.
        type = 3;

        this.giftId = giftid;
        this.giftName = giftname;
        this.giftCount = giftcount;
        this.giftPic = giftpic;

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ChatTable message = new ChatTable();
                message.type = type;
                message.remotename = remoteName;
                message.remoteid = remoteId;
                message.remoteavatar = resolveRemoteAvatar();
                message.time = DateUtil.getCurrentMS();
                if (convType == 1) {//如果是群聊
                    message.groupid = remoteId;
                    message.groupname = remoteName;
                }
                message.issend = true;
                // interval holds whatever the last file send or dispatch left there.
                message.interval = interval;
                message.giftid = giftId;
                // For gift "Rose" with count "3", the stored name is "Rose\nx3"; dispatchMessage
                // strips this suffix before resending.
                message.giftname = giftName + "\nx" + giftCount;
                message.giftcount = giftCount;
                message.giftpic = giftPic;
                message.text = activity.getResources().getString(R.string.chat_send_gift_out);
                // 发出去的礼物直接改为送出一个xxx
                if (StringUtil.isEmptyOrNull(message.text)) {
                    message.text = activity.getResources().getString(R.string.module_smack_gift);
                }

                message.success = true;
                message.msg_id = "0";
                if (conversation == null) {
                    updateConversation(message);
                }
                message.conversation_id = conversation.id;

                if (skipSave) {
                    sendGiftMessage(message.time);
                } else {
                    long mlocalId = getChatDao().insert(message);
                    message.id = mlocalId;
                    if (messages != null) {
                        messages.add(message);
                        userNewChatData.tempMessage = null;
                    } else {//如果列表没有创建，就放到一个临时属性 tempMessage 中
                        userNewChatData.tempMessage = message;
                    }
                    EventBus.getDefault().post(userNewChatData);

                    boolean success = sendGiftMessage(message.time);
                    message.success = success;
                    getChatDao().update(message);
                    EventBus.getDefault().post(userChatData);

                    updateConversation(message);
                }
            }
        });
    }


    public void sendHongbao(String hongbaoMoney, String hongbaoNum, String hongbaoWords) {
        // No fee check; the money, count and words are stored in fields that sendHongbaoMessage
        // reads.
        type = 16;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        this.hongbaoMoney = hongbaoMoney;
        this.hongbaoNum = hongbaoNum;
        this.hongbaoWords = hongbaoWords;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // This row is used for its time and to create the conversation when none exists;
                // it is not written to ChatDao.
                ChatTable message = new ChatTable();
                message.type = type;
                message.remotename = remoteName;
                message.remoteid = remoteId;
                message.remoteavatar = resolveRemoteAvatar();
                message.time = DateUtil.getCurrentMS();
                if (convType == 1) {//如果是群聊
                    message.groupid = remoteId;
                    message.groupname = remoteName;
                }
                message.issend = true;
                message.hongbao_money = ChatMessageManager.this.hongbaoMoney;
                message.hongbao_num = ChatMessageManager.this.hongbaoNum;
                message.hongbao_words = ChatMessageManager.this.hongbaoWords;
                // Status -1 is set on the row built here.
                message.hongbao_status = -1;
                message.text = activity.getResources().getString(R.string.chat_send_hongbao_out);

                message.success = true;
                message.msg_id = "0";
                if (conversation == null) {
                    updateConversation(message);
                }
                message.conversation_id = conversation.id;

                boolean success = sendHongbaoMessage(message.time);
                message.success = success;
            }
        });
    }

    /**
     * Caches the generated avatar URL in remoteAvatar, so later calls return it without
     * rebuilding.
     */
    private String resolveRemoteAvatar() {
        if (StringUtil.isEmptyOrNull(remoteAvatar)) {
            remoteAvatar = ApiUrls.avatarUrl(remoteId, null);
        }
        return remoteAvatar;
    }

    /**
     * Prefers remoteAvatar and uses the message's own avatar only when remoteAvatar is empty.
     */
    private String resolveAvatar(ChatTable message) {
        if (StringUtil.isEmptyOrNull(remoteAvatar)) {
            return message.remoteavatar;
        }
        return remoteAvatar;
    }


    //*****************发送消息到后台
    public boolean sendScreenshotInform(long currentTimeMillis) {
        // Sends screenshotPicId and informType either through the Smack chat or on the websocket;
        // returns false when sending throws.
        boolean sendSuccess = false;
        if (chat != null) {
            Message xmppMessage = new Message();
            UserInfoXML userinfo = new UserInfoXML();
            userinfo.setAvatar(userCache.update_avatar_time);
            userinfo.setName(userCache.nickname);
            xmppMessage.addExtension(userinfo);
            InformXML informXML = new InformXML();
            informXML.setPicscreenshotid(screenshotPicId);
            informXML.setInformtype(informType);
            xmppMessage.addExtension(informXML);
            try {
                chat.sendMessage(xmppMessage);
                sendSuccess = true;
            } catch (Exception e) {

            }
        } else {
            ChatMessage xmppMessage = new ChatMessage();
            ChatBody body = new ChatBody();
            UserInfoXML userinfo = new UserInfoXML();
            userinfo.setAvatar(userCache.update_avatar_time);
            userinfo.setName(userCache.nickname);
            userinfo.setUserid(userCache.userid);
            userinfo.setTime(String.valueOf(currentTimeMillis));
            xmppMessage.userinfo = userinfo;
            xmppMessage.body = body;
            InformXML informXML = new InformXML();
            informXML.setPicscreenshotid(screenshotPicId);
            informXML.setInformtype(informType);
            xmppMessage.informinfo = informXML;
            // 增加群聊群ID
            switch (convType) {
                case 1:
                    xmppMessage.setToGroupId(remoteId);
                    break;
                case 0:
                    xmppMessage.setToUserId(remoteId);
                    break;
            }
            try {
                xmppManager.sendMessage(xmppMessage.toString());
                sendSuccess = true;
            } catch (Exception e) {

            }
        }
        return sendSuccess;
    }

    public boolean sendInviteMessage(long currentTimeMillis) {
        // Invites go only over the websocket; with a Smack chat set, nothing is sent and false is
        // returned.
        if (chat != null) {
            return false;
        }
        ChatMessage xmppMessage = new ChatMessage();
        ChatBody body = new ChatBody();
        body.content = this.content;
        UserInfoXML userinfo = new UserInfoXML();
        userinfo.setAvatar(userCache.update_avatar_time);
        userinfo.setName(userCache.nickname);
        userinfo.setUserid(userCache.userid);
        userinfo.setTime(String.valueOf(currentTimeMillis));
        xmppMessage.userinfo = userinfo;
        xmppMessage.body = body;

        InviteInfoXML inviteInfoXML = new InviteInfoXML();
        inviteInfoXML.setTicketid(ticketId);
        inviteInfoXML.setInvite_type(inviteType);
        inviteInfoXML.setValied(valied);
        inviteInfoXML.setRoomnumber(roomNumber);
        xmppMessage.inviteinfo = inviteInfoXML;
        // 增加群聊群ID
        switch (convType) {
            case 1:
                xmppMessage.setToGroupId(remoteId);
                break;
            case 0:
                xmppMessage.setToUserId(remoteId);
                break;
        }
        boolean sendSuccess = false;
        try {
            xmppManager.sendMessage(xmppMessage.toString());
            sendSuccess = true;
        } catch (Exception e) {

        }

        return sendSuccess;
    }

    /**
     * Sends content on whichever path is active; returns false when sending throws.
     */
    public boolean sendTextMessage(long currentTimeMillis) {
        boolean sendSuccess = false;
        if (chat != null) {
            Message xmppMessage = new Message();
            // The Smack branch puts content in the message body and only avatar and name in
            // userinfo.
            xmppMessage.addBody("", this.content);
            UserInfoXML userinfo = new UserInfoXML();
            userinfo.setAvatar(userCache.update_avatar_time);
            userinfo.setName(userCache.nickname);
            xmppMessage.addExtension(userinfo);
            try {
                chat.sendMessage(xmppMessage);
                sendSuccess = true;
            } catch (Exception e) {

            }
        } else {
            ChatMessage xmppMessage = new ChatMessage();
            ChatBody body = new ChatBody();
            body.content = this.content;
            UserInfoXML userinfo = new UserInfoXML();
            userinfo.setAvatar(userCache.update_avatar_time);
            userinfo.setName(userCache.nickname);
            userinfo.setUserid(userCache.userid);
            userinfo.setTime(String.valueOf(currentTimeMillis));
            xmppMessage.userinfo = userinfo;
            xmppMessage.body = body;
            // 增加群聊群ID
            switch (convType) {
                case 1:
                    xmppMessage.setToGroupId(remoteId);
                    break;
                case 0:
                    xmppMessage.setToUserId(remoteId);
                    break;
            }
            try {
                xmppManager.sendMessage(xmppMessage.toString());
                sendSuccess = true;
            } catch (Exception e) {

            }
        }
        return sendSuccess;

    }


    public boolean sendLocationMessage(long currentTimeMillis) {
        // Locations go only over the websocket; with a Smack chat set, nothing is sent and false
        // is returned.
        if (chat != null) {
            return false;
        }
        //上传图片到对象存储
        boolean uploadSuccess = false;
        if (StringUtil.isEmptyOrNull(fileUrl)) {
            if (uploadHelper == null) {
                uploadHelper = new UploadHelper(application);
            }
            if (ossCache == null) {
                ossCache = OssCache.getCache(application);
            }
            // A fresh name, for example "42_123456.jpg" for user 42 at millis 123456, so each
            // location image is stored separately.
            fileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".jpg";
            uploadSuccess = uploadHelper.uploadFileOssSync((BaseActivity) activity, file, ossCache, fileName);
            if (uploadSuccess) {
                fileUrl = ossCache.upload_file_aliyun_oss_domain + "/" + OssCache.upload_file_aliyun_filedir + fileName;
            } else {
                // When the OSS upload fails, uploadFile tries the message-file upload; a null
                // response counts as failure.
                UpLoadFileResponse response = uploadFile(file);
                if (response == null) {
                    uploadSuccess = false;
                } else {
                    fileUrl = response.url;
                    uploadSuccess = true;
                }
            }
        } else {
            uploadSuccess = true;
        }

        boolean sendSuccess = false;
        if (uploadSuccess) {
            ChatMessage xmppMessage = new ChatMessage();
            ChatBody body = new ChatBody();
            // Both the body and the LocationInfoXML carry the address.
            body.content = address;
            UserInfoXML userinfo = new UserInfoXML();
            userinfo.setAvatar(userCache.update_avatar_time);
            userinfo.setName(userCache.nickname);
            userinfo.setUserid(userCache.userid);
            userinfo.setTime(String.valueOf(currentTimeMillis));
            xmppMessage.userinfo = userinfo;
            xmppMessage.body = body;

            LocationInfoXML location = new LocationInfoXML();
            location.setAddress(address);
            // lat and lng are Strings, so a null value becomes the text "null".
            location.setLat(String.valueOf(lat));
            location.setLng(String.valueOf(lng));
            location.setPicpath(fileUrl);
            xmppMessage.locationinfo = location;
            // 增加群聊群ID
            switch (convType) {
                case 1:
                    xmppMessage.setToGroupId(remoteId);
                    break;
                case 0:
                    xmppMessage.setToUserId(remoteId);
                    break;
            }
            try {
                xmppManager.sendMessage(xmppMessage.toString());
                sendSuccess = true;
            } catch (Exception e) {

            }
        }
        return sendSuccess;
    }

    /**
     * Sends giftPic, giftName, giftCount and giftId on whichever path is active; only the Smack
     * branch also sets the gift type.
     */
    public boolean sendGiftMessage(long currentTimeMillis) {
        boolean sendSuccess = false;
        if (chat != null) {
            Message xmppMessage = new Message();
            UserInfoXML userinfo = new UserInfoXML();
            userinfo.setAvatar(userCache.update_avatar_time);
            userinfo.setName(userCache.nickname);
            xmppMessage.addExtension(userinfo);

            GiftXML gift = new GiftXML();
            gift.setGiftpic(giftPic);
            gift.setGiftname(giftName);
            gift.setGiftcount(giftCount);
            gift.setGiftid(giftId);
            gift.setType(type);
            xmppMessage.addExtension(gift);

            try {
                chat.sendMessage(xmppMessage);
                sendSuccess = true;
            } catch (Exception e) {

            }
        } else {
            ChatMessage xmppMessage = new ChatMessage();
            ChatBody body = new ChatBody();
            body.content = this.content;
            UserInfoXML userinfo = new UserInfoXML();
            userinfo.setAvatar(userCache.update_avatar_time);
            userinfo.setName(userCache.nickname);
            userinfo.setUserid(userCache.userid);
            userinfo.setTime(String.valueOf(currentTimeMillis));
            xmppMessage.userinfo = userinfo;

            GiftXML gift = new GiftXML();
            gift.setGiftpic(giftPic);
            gift.setGiftname(giftName);
            gift.setGiftcount(giftCount);
            gift.setGiftid(giftId);
            xmppMessage.giftinfo = gift;

            // 增加群聊群ID
            switch (convType) {
                case 1:
                    xmppMessage.setToGroupId(remoteId);
                    break;
                case 0:
                    xmppMessage.setToUserId(remoteId);
                    break;
            }
            try {
                xmppManager.sendMessage(xmppMessage.toString());
                sendSuccess = true;
            } catch (Exception e) {

            }
        }
        return sendSuccess;
    }

    /**
     * Must be called before any send that reads resources, uploads or charges.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the id in a field that sendHongbaoReceipt reads when the task runs.
     */
    public void openHongbao(String hongbaoid) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        this.hongbaoId = hongbaoid;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendHongbaoReceipt(DateUtil.getCurrentMS());
            }
        });
    }

    /**
     * Websocket send of hongbaoMoney, hongbaoNum and hongbaoWords; returns false when sendMessage
     * throws.
     */
    private boolean sendHongbaoMessage(long currentTimeMillis) {
        if (chat == null) {
            ChatMessage xmppMessage = new ChatMessage(0);
            UserInfoXML userinfo = new UserInfoXML();
            userinfo.setAvatar(userCache.update_avatar_time);
            userinfo.setName(userCache.nickname);
            userinfo.setUserid(userCache.userid);
            userinfo.setTime(String.valueOf(currentTimeMillis));
            xmppMessage.userinfo = userinfo;

            xmppMessage.money = hongbaoMoney;
            xmppMessage.num = hongbaoNum;
            xmppMessage.words = hongbaoWords;

            // 增加群聊群ID
            switch (convType) {
                case 1:
                    xmppMessage.setToGroupId(remoteId);
                    break;
                case 0:
                    xmppMessage.setToUserId(remoteId);
                    break;
            }
            try {
                xmppManager.sendMessage(xmppMessage.toString());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }


    /**
     * Websocket send of hongbaoId as sid; returns false when sendMessage throws.
     */
    private boolean sendHongbaoReceipt(long currentTimeMillis) {
        if (chat == null) {
            ChatMessage xmppMessage = new ChatMessage(1);
            UserInfoXML userinfo = new UserInfoXML();
            userinfo.setAvatar(userCache.update_avatar_time);
            userinfo.setName(userCache.nickname);
            userinfo.setUserid(userCache.userid);
            userinfo.setTime(String.valueOf(currentTimeMillis));
            xmppMessage.userinfo = userinfo;

            xmppMessage.sid = hongbaoId;

            // 增加群聊群ID
            switch (convType) {
                case 1:
                    xmppMessage.setToGroupId(remoteId);
                    break;
                case 0:
                    xmppMessage.setToUserId(remoteId);
                    break;
            }
            try {
                xmppManager.sendMessage(xmppMessage.toString());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }


    /**
     * @param message 用于更新会话的最后一条消息
     */

    public void refreshConversation(ChatTable message) {

        // The task reads lastMessage when it runs, so a setLastMessage or a send before then
        // changes which message is written.
        this.lastMessage = message;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                updateConversation(lastMessage);
            }
        });

    }

    /**
     * The message that updateConversation writes into the conversation next.
     */
    public void setLastMessage(ChatTable message) {
        this.lastMessage = message;
    }

    /**
     * Sets up the sending path (initXmpp) and reads the stored conversation of this chat, by group
     * id (convType 1) or remote id (convType 0); it stays null until the first message. Runs the
     * database query, so it must be called off the main thread.
     */
    public void loadConversation() {
        initXmpp();
        switch (convType) {
            case 1:
                conversation = getConversationDao().findByGroupId(remoteId);
                break;
            case 0:
                conversation = getConversationDao().findByRemoteId(remoteId);
                break;
        }
    }

    /**
     * Reloads the conversation by group id or remote id each time, creates it when missing, then
     * copies the given message's type, time, file, location and text into it.
     */
    public void updateConversation(ChatTable message) {
        this.lastMessage = message;
        switch (convType) {
            case 1:
                conversation = getConversationDao().findByGroupId(remoteId);
                break;
            case 0:
                conversation = getConversationDao().findByRemoteId(remoteId);
                break;
        }

        // Inserts an empty row first to obtain its id; the update below fills it.
        if (conversation == null) {
            conversation = new Conversation();
            long mLocalID = getConversationDao().insert(conversation);
            conversation.id = mLocalID;
        }

        // remoteAvatar is used when set, otherwise the message's avatar.
        conversation.remoteavatar = resolveAvatar(lastMessage);
        conversation.remotename = remoteName;
        conversation.remoteid = remoteId;
        // Unread count goes to 0 on every update from this manager.
        conversation.unreadcount = 0;
        conversation.type = lastMessage.type;
        conversation.time = lastMessage.time;
        conversation.file = lastMessage.file;
        conversation.latlng = lastMessage.latlng;
        conversation.text = lastMessage.text;
        // Group id and name mirror remote id and name in both private and group chats.
        conversation.groupid = conversation.remoteid;
        conversation.conver_type = convType;
        conversation.groupname = conversation.remotename;
        getConversationDao().update(conversation);
    }

    /**
     * Blocking upload through UploadHelper; a null response means failure to its callers.
     */
    public UpLoadFileResponse uploadFile(String filepath) {
        if (uploadHelper == null) {
            uploadHelper = new UploadHelper(application);
        }
        return uploadHelper.uploadMessageFile(filepath);
    }

    public void reconnect() {
        // xmppManager is null until initXmpp runs.
        xmppManager.reconnectWebSocket();
    }

    /**
     * Returns true when no charge is needed; otherwise it makes one blocking charge of "1" using
     * koufeiid to remoteId and returns that result, showing a toast on failure.
     */
    public boolean checkFee() {
        if (checkResult.needKoufei) { // 如果需要扣费
            if (roomActionHelper == null) {
                roomActionHelper = new RoomActionHelper((BaseActivity) activity);
            }//发起一次扣费
            boolean needSendGift = roomActionHelper.sendGiftSync(remoteId, checkResult.koufeiid, "1");
            if (!needSendGift) {
                if (activity != null) {
                    ((BaseActivity) activity).showToastShort(activity.getResources().getString(R.string.chat_tip_koufei_shibai));
                }
            }
            return needSendGift;
        }
        return true;
    }

    /**
     * Gets the shared XmppManager and, when it has no websocket, replaces any previous Smack chat
     * with a new one to remoteId at ApiUrls.imHost; reconnectWebSocket then runs unless the
     * connection is null.
     */
    public void initXmpp() {
        xmppManager = XmppManager.getInstance(application);
        if (!xmppManager.hasWebSocket()) {
            // Removing the old listener and closing the old chat first keeps repeated calls from
            // stacking listeners or leaving open chats.
            if (chatManager != null) {
                chatManager.removeChatListener(chatListener);
            }

            if (chat != null) {// 先关闭之前的聊天
                chat.close();
            }

            // With no connection there is no Smack chat, and this return also skips
            // reconnectWebSocket.
            if (xmppManager.connection == null) {
                return;
            }
            chatManager = ChatManager.getInstanceFor(xmppManager.connection);
            // Smack's createChat reports the new chat to listeners with createdLocally true, which
            // stores it in chat.
            chatManager.addChatListener(chatListener);
            // 本地创建的聊天由 chatListener 接收
            chatManager.createChat(remoteId + "@" + ApiUrls.imHost);
        }
        xmppManager.reconnectWebSocket();
    }

    //****************** 这里是数据相关的，寻找数据对象之类的

    public ChatDao getChatDao() {
        // The database is chosen by userCache.userid on first call and kept, so a later change of
        // userCache does not switch it.
        if (chatDao == null) {
            chatDao = XmppManager.getInstance(application).getDatabase(userCache.userid).getChatDao();
        }
        return chatDao;
    }

    public ConversationDao getConversationDao() {
        if (conversationDao == null) {
            conversationDao = XmppManager.getInstance(application).getDatabase(userCache.userid).getConversationDao();
        }
        return conversationDao;
    }

    /**
     * Detaches the chat listener, closes the Smack chat and stops the worker pool; call it last.
     */
    public void release() {

        if (chatManager != null) {
            chatManager.removeChatListener(chatListener);
        }

        if (chat != null) {
            chat.close();
        }

        if (executor != null) {
            executor.shutdown();
            // shutdownNow also interrupts running tasks and drops queued ones.
            executor.shutdownNow();
        }
    }


    /**
     * 这个方法是根据消息类型，开启对应的发送方法
     */

    public void dispatchMessage(final ChatTable message) {
        // Resends an already stored row without a fee check or insert, then writes the new success
        // value and posts UserChatData; types other than 0, 1, 2, 3, 4, 14 and 15 do nothing.
        currentMessage = message;
        switch (message.type) {
            case 0://文字
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The text is copied into content because sendTextMessage reads that
                        // field.
                        content = currentMessage.text;
                        boolean success = sendTextMessage(message.time);
                        currentMessage.success = success;
                        getChatDao().update(currentMessage);
                        EventBus.getDefault().post(userChatData);
                    }
                });
                break;
            case 1://图片
            case 2://语音
            case 14://视频
            case 15://动态图
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {

                        // fileUrl keeps the value from the last file send, and
                        // uploadAndSendFile uses it as it is.
                        filePath = currentMessage.file;
                        interval = currentMessage.interval;
                        type = currentMessage.type;
                        picId = currentMessage.picid;
                        // Type 2 gives ".mp3", 14 gives ".mp4", and 1 and 15 give ".jpg"; for user
                        // 42 and millis 123456 a voice file is "42_123456.mp3".
                        fileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + (type == 2 ? ".mp3" : type == 14 ? ".mp4" : ".jpg");

                        boolean success = uploadAndSendFile(message.time);
                        currentMessage.success = success;
                        getChatDao().update(currentMessage);
                        EventBus.getDefault().post(userChatData);
                    }
                });
                break;
            case 3://礼物
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        giftId = currentMessage.giftid;
                        String storedName = currentMessage.giftname;
                        String countSuffix = "\nx" + currentMessage.giftcount;
                        // Removes the "\nx" plus count suffix that sendGift stored, so "Rose\nx3"
                        // with count "3" is sent as "Rose".
                        giftName = storedName != null && storedName.endsWith(countSuffix)
                                ? storedName.substring(0, storedName.length() - countSuffix.length()) : storedName;
                        giftPic = currentMessage.giftpic;
                        giftCount = currentMessage.giftcount;
                        type = currentMessage.type;
                        boolean success = sendGiftMessage(message.time);
                        currentMessage.success = success;
                        getChatDao().update(currentMessage);
                        EventBus.getDefault().post(userChatData);
                    }
                });
                break;
            case 4://位置信息
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {

                        // A location is resent through sendTextMessage with only its address as
                        // text, without LocationInfoXML.
                        content = currentMessage.address;
                        boolean success = sendTextMessage(message.time);
                        currentMessage.success = success;
                        getChatDao().update(currentMessage);
                        EventBus.getDefault().post(userChatData);
                    }
                });
                break;
        }
    }

}
