/*
 * Hosts a Flutter screen and bridges it to native Android code over two channels. Dart calls named
 * methods on a MethodChannel, and the switch in configureFlutterEngine routes each name to a
 * private handler. Most handlers turn the arguments into an Intent and open a native screen; the
 * others queue message-database work on a thread pool that is created on first use. Data also
 * flows back to Dart: EventBus subscribers turn conversation lists, unread counts, tab changes and
 * payment results into maps keyed by "action" and push them through the EventChannel sink, which
 * exists only while Dart is listening. EventBus registration lasts from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.chatgroup.ApplyIntoGroupActivity;
import com.bratetix.commonapp.module.chatgroup.GroupMemberListActivity;
import com.bratetix.commonapp.module.chatgroup.GroupNoticeShowActivity;
import com.bratetix.commonapp.module.chatgroup.event.ClearChatGroupHistoryEvent;
import com.bratetix.commonapp.module.chatgroup.event.DismissGroupEvent;
import com.bratetix.commonapp.module.chatgroup.event.ExitGroupEvent;
import com.bratetix.commonapp.module.chatgroup.event.SetGroupNoticeResultEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.ChatGroupInfoData;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.editinfo.EditInfoActivity;
import com.bratetix.commonapp.module.home.event.BannerItem;
import com.bratetix.commonapp.module.home.event.BindTeacherEvent;
import com.bratetix.commonapp.module.home.event.ChargeTalentInfo;
import com.bratetix.commonapp.module.home.event.ChargeVipInfo;
import com.bratetix.commonapp.module.home.event.ChooseTopicEvent;
import com.bratetix.commonapp.module.main.event.FinishEvent;
import com.bratetix.commonapp.module.home.event.FlutterRefreshTokenEvent;
import com.bratetix.commonapp.module.home.event.FlutterUserInfo;
import com.bratetix.commonapp.module.home.event.HomeTabChangeEvent;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.message.activity.AllConversationData;
import com.bratetix.commonapp.module.message.activity.MessageMainSingleActivity;
import com.bratetix.commonapp.module.message.chat.ChatClearEvent;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.module.personal.WorkPlatformCompany;
import com.bratetix.commonapp.module.personal.WorkPlatformTeacher;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.module.user.dialog.MoreDialog;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.navigation.ShareNavigator;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.util.PayUtil;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonapp.widget.activity.pay.NormalPayInfo;
import com.bratetix.commonapp.widget.activity.videopreview.VideoPreviewActivity;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.toast.ToastManager;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.event.NewXmppMessageEvent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Subclasses plug in through the empty hooks handleTabs, handleIntent, onPageBack and
 * onNewMessageRefresh, which this class calls at the matching points of the bridge, and through
 * the protected notify helpers, which push refresh actions to Dart.
 */
public class BaseFlutterActivity extends AbsFlutterAcitivity {
    /**
     * Used as the log tag when a toast fails inside showToast or showToastResource.
     */
    protected static final String TAG = "BaseFlutterActivity";
    /**
     * Starts true and is written only by setLevelFlag in this class; it is protected so subclasses
     * can read it.
     */
    protected boolean levelFlag = true;

    /**
     * Created in configureFlutterEngine on "com.flutter.jingluo". That name differs from
     * channelName, so Dart-to-native calls and native-to-Dart events travel on separate channels.
     */
    MethodChannel methodChannel;
    /**
     * Used only for the EventChannel that carries native-to-Dart pushes.
     */
    private static final String channelName = "com.flutter.jingluo/home";
    private EventChannel eventChannel;
    /**
     * Non-null only between onListen and onCancel. Every push checks it for null first, so an
     * event that arrives while Dart is not listening is dropped, not queued.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Created on the first showBlockDialog call and then reused, so its listener must read
     * blockUserId at click time.
     */
    private MoreDialog blockDialog;
    // The user the block dialog acts on: the one it was last shown for.
    private String blockUserId;
    /**
     * Set false at the end of onResume and true in onStop; onPause leaves it unchanged.
     */
    protected boolean paused;
    /**
     * Created on first use by whichever background operation runs first, then shared by all of
     * them.
     */
    private MessageManager messageManager;
    /**
     * Reused buffer for the large-picture viewer; openLargePicList clears and refills it before
     * each launch.
     */
    private ArrayList<PicItem> picList = new ArrayList<>();
    private UserRemoteManager userManager;
    /**
     * Cached thread pool created on first need. Message-store operations are submitted here so
     * they run off the main thread.
     */
    private ExecutorService executor;
    /**
     * Amount set by payChargeVip and read by payByType; it keeps the last value until the next
     * charge.
     */
    private String payMoney;
    /**
     * Price id set by payChargeVip; addPayParams sends it as "paytype" only when it is non-empty.
     */
    private String payType;
    /**
     * The launch intent, held until Dart first listens on the event channel. onListen then hands
     * it to handleIntent and clears it, so it is handled once; later intents go through
     * onNewIntent.
     */
    private Intent initialIntent;

    private void unusedCallA(@NonNull MethodCall call) {
    }

    private void unusedActionA() {
    }

    private void unusedCallB(@NonNull MethodCall call) {
    }

    private void unusedActionB() {
    }

    private void unusedCallC(@NonNull MethodCall call) {
    }


    /**
     * Hook for the "onTabs" call. It is empty here; subclasses override it to react to tab changes
     * made in Dart.
     */
    protected void handleTabs(@NonNull MethodCall call) {
    }

    /**
     * The "level" argument "1" sets the flag true; any other string sets it false.
     */
    private void setLevelFlag(@NonNull MethodCall call) {
        String level = (String) call.argument("level");
        if (level.equals("1")) {
            levelFlag = true;
        } else {
            levelFlag = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate makes the subscribers live before any of the base
        // class's creation work runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Saved so the launch intent can be replayed once Dart attaches a listener in onListen.
        initialIntent = getIntent();
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // New intents go straight to the hook, without waiting for a listener as the launch intent
        // does, so handleIntent may run while eventSink is null.
        handleIntent(intent);
    }

    /**
     * Hook for incoming intents, empty here. It receives the launch intent once Dart listens, and
     * each later intent from onNewIntent.
     */
    protected void handleIntent(Intent intent) {

    }

    /**
     * Hook for the "page_back" call from Dart; empty here.
     */
    protected void onPageBack() {
    }

    /**
     * The toast is posted to the UI thread through showToast, and the copy to the clipboard
     * follows it.
     */
    private void copyContent(@NonNull MethodCall call) {
        String s = (String) call.argument("content");
        showToast("复制成功");
        StringUtil.copyToClipBoard(this, s);
    }

    /**
     * The "weixin" path of payByType, used when the WeChat channel is configured as "h5".
     */
    private void payWeixin() {
        payByType("weixin");
    }

    /**
     * The "alipay" path of payByType, used when the Alipay channel is configured as "h5".
     */
    private void payAlipay() {
        payByType("alipay");
    }

    /**
     * Opens the H5 payment page for payMoney. The type is "weixin" or "alipay", and the params
     * come from addPayParams, which also sets skipNextResume.
     */
    private void payByType(String type) {
        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams = addPayParams(actionParams);
        PayUtil.openH5Pay(this, actionParams, type, payMoney);
    }

    /**
     * Adds the current time in milliseconds as "time_android", and adds "paytype" only when
     * payType is non-empty. For example, payType "12" gives time_android=<current ms> and
     * paytype=12, while an empty payType gives the timestamp alone. Both the H5 and the SDK paths
     * build their params here.
     */
    private HttpManager.ActionParams addPayParams(HttpManager.ActionParams actionParams) {
        actionParams.add("time_android", "" + DateUtil.getCurrentMS());
        if (!StringUtil.isEmptyOrNull(payType)) {
            actionParams.add("paytype", payType);
        }
        // When the user comes back from the payment screen, onResume sees this flag and does not
        // post FinishEvent, so other screens stay open during payment.
        skipNextResume = true;
        return actionParams;
    }

    /**
     * One-shot flag: set by addPayParams, consumed and reset by the next onResume.
     */
    private boolean skipNextResume = false;

    /**
     * Called from every onResume. Each call creates a new EventChannel on the same name and sets
     * its handler, which replaces the earlier handler on the messenger. eventSink is updated only
     * when Dart calls onListen again.
     */
    private void setupEventChannel() {
        eventChannel = new EventChannel(getFlutterEngine().getDartExecutor(), channelName);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // Stored so the subscribers and notify helpers can push maps to Dart.
                eventSink = events;
                // Replays the launch intent exactly once, now that a sink exists to carry any
                // result it pushes.
                if (initialIntent != null) {
                    handleIntent(initialIntent);
                    initialIntent = null;
                }
            }

            @Override
            public void onCancel(Object arguments) {
                // Clearing the sink makes later pushes skip sending until Dart listens again.
                eventSink = null;
            }
        });
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Plugins are registered before the app channel is set up, so Dart plugins are ready when
        // the first call arrives.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "com.flutter.jingluo");
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                // Each matched name replies success right after its handler returns, even when the
                // handler has only queued background work, so success does not mean the work is
                // done. Most cases reply with an empty string; "gotoLevelPage" replies with
                // "groupCode".
                switch (call.method) {
                    case "onTabs":
                        handleTabs(call);
                        result.success("");
                        break;
                    case "chat_byUserid":
                        startChatByUserId(call);
                        result.success("");
                        break;
                    case "gotoLevelPage":
                        setLevelFlag(call);
                        result.success("groupCode");
                        break;
                    case "my_set":
                        ActivityRegistry.createActivity("EDITINFOACTIVITY").launch(BaseFlutterActivity.this, null);
                        result.success("");
                        break;
                    case "page_back":
                        onPageBack();
                        result.success("");
                        break;
                    case "msg_refresh":
                        refreshMessages();
                        result.success("");
                        break;
                    case "msg_detail":
                        openMsgDetail(call);
                        result.success("");
                        break;
                    // Both names run the same handler; whether it pins or unpins depends on the
                    // "isTop" value in the detail map, not on the method name.
                    case "msg_top":
                    case "msg_removeTop":
                        setMessageTop(call);
                        result.success("");
                        break;
                    case "msg_remove":
                        removeMessage(call);
                        result.success("");
                        break;
                    case "toMsgPage":
                        startActivity(new Intent(BaseFlutterActivity.this, MessageMainSingleActivity.class));
                        result.success("");
                        break;
                    case "to_personal":
                        openUserInfo(call);
                        result.success("");
                        break;
                    case "to_vip":
                        openVip();
                        result.success("");
                        break;
                    // These two names are acknowledged with success and trigger no native action.
                    case "start_show":
                    case "toPersonalPage":
                        result.success("");
                        break;
                    case "to_shoppingCart":
                        openShoppingCart();
                        result.success("");
                        break;
                    case "to_fans":
                        openFansList();
                        result.success("");
                        break;
                    case "to_follows":
                        openFollowList();
                        result.success("");
                        break;
                    case "to_friends":
                        openFriendList();
                        result.success("");
                        break;
                    case "to_function":
                        openFunction(call);
                        result.success("");
                        break;
                    case "post_share":
                        openPostShare(call);
                        result.success("");
                        break;
                    case "webview":
                        openWebUrl(call);
                        result.success("");
                        break;
                    case "openFile":
                        openFile(call);
                        result.success("");
                        break;
                    case "pay":
                        openPay(call);
                        result.success("");
                        break;
                    case "publish":
                        openPublish(call);
                        result.success("");
                        break;
                    case "post_video":
                        openPostVideo(call);
                        result.success("");
                        break;
                    case "topic_share":
                        shareTopic(call);
                        result.success("");
                        break;
                    case "topic_choose":
                        chooseTopic(call);
                        result.success("");
                        break;
                    case "personal_more":
                        openPersonalMore(call);
                        result.success("");
                        break;
                    case "course_detail":
                        openCourseDetail(call);
                        result.success("");
                        break;
                    case "open_banner":
                        openBanner(call);
                        result.success("");
                        break;
                    case "copy":
                        copyContent(call);
                        result.success("");
                        break;
                    default:
                        // Unknown names get error code "404" with a message that includes the
                        // method name, so Dart can tell which call was not handled.
                        result.error("404", "未匹配到对应的方法" + call.method, null);
                        break;
                }
            }
        });
    }

    /**
     * Only refreshes user info from the server through loadUserInfo; it does not touch the local
     * conversation store.
     */
    private void refreshMessages() {
        loadUserInfo();
    }

    /**
     * The "userid" key of the detail map gives the remote id to delete; a missing key becomes an
     * empty string through optString. Removal runs on the executor. On success the conversation
     * list is reloaded; on failure a toast is shown.
     */
    private void removeMessage(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("detail"));
        final Gson gson = new Gson();
        final String userId = jsonObject.optString("userid");
        // This lazy set-up is repeated in every background operation. All of their callers run on
        // the main thread (the method-channel handler or MAIN-mode subscribers), so the checks do
        // not race each other.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The conversation list is reloaded only after a successful removal, so a failed
                // delete leaves the list Dart already shows unchanged.
                if (messageManager.removeConversationByRemoteId(userId)) {
                    messageManager.loadConversations();
                } else {
                    // Runs on a worker thread; showToast still works here because it posts to the
                    // UI thread through runOnUiThread.
                    showToast("删除失败");
                }
            }
        });
    }


    /**
     * Toggles the pin state of a private chat, both in the local store (on the executor) and on
     * the server (at once, through saveChatTop).
     */
    private void setMessageTop(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("detail"));
        final String userId = jsonObject.optString("userid");
        // The detail map carries the current state, so the new state is its inverse. isTop "1"
        // (pinned now) gives false, which unpins; "0" or a missing value gives true, which pins.
        final boolean isTop = !"1".equals(jsonObject.optString("isTop"));
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Updates the local store first, so the reload that follows reflects the new pin
                // state.
                messageManager.setPrivateTop(getApplication(), userId, isTop);
                messageManager.loadConversations();
            }
        });
        // Runs on the calling thread right after the task is queued; it does not wait for the
        // local update, so the two can finish in either order.
        saveChatTop(isTop, userId);
    }

    /**
     * Sends the pin change to the user profile. For userid "u1", pinning sends chat_top "u1" and
     * unpinning sends "-u1".
     */
    private void saveChatTop(boolean isTop, String userid) {
        if (userManager == null) {
            userManager = new UserRemoteManager(getApplication());
        }
        UserSaveParams params = new UserSaveParams();
        if (isTop) {
            params.chat_top = userid;
        } else {
            // a leading "-" removes the user from the top list
            params.chat_top = "-" + userid;
        }
        userManager.saveUserProfile(this, params);
    }

    /**
     * Turns the Dart map into JSON and then into a Conversation with Gson.
     * onConversationListResult sends "userid" and "nickname" keys, so a detail echoed back fills
     * these two fields for the chat screen.
     */
    private void openMsgDetail(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("detail"));
        Gson gson = new Gson();
        Conversation conversation = gson.fromJson(jsonObject.toString(), Conversation.class);
        String userId = conversation.userid;
        String toNickName = conversation.nickname;
        Intent intent = new Intent();
        intent.putExtra("USERID", userId);
        intent.putExtra("NICKNAME", toNickName);
        ActivityRegistry.createActivity("CHATACTIVITY").launch(this, intent);
    }

    /**
     * Reads the nested userinfo from the "info" map. If it is absent, the method logs and returns;
     * otherwise it opens the live room using the user's haoma as the room number.
     */
    private void openWatchLive(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("info"));
        Gson gson = new Gson();
        FlutterUserInfo flutterUserInfo = gson.fromJson(jsonObject.toString(), FlutterUserInfo.class);
        User user = flutterUserInfo.userinfo;
        if (user == null) {
            LogUtil.print("chai...mUserInfo == null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", user.haoma);
        intent.putExtra("USERINFO", user);
        WatchLiveActivity.start(this, intent);
    }

    /**
     * Shows the block-and-report dialog for the given user; it does not open a chat.
     */
    private void openChatByUser(@NonNull MethodCall call) {
        String userid = (String) call.argument("userid");
        showBlockDialog(userid);
    }

    /**
     * Group conversations are keyed by "G" plus the group id, the same prefix that the group
     * ignore, top, clear and delete operations use. A null parse result opens nothing.
     */
    private void openChatGroup(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("groupInfo"));
        Gson gson = new Gson();
        ChatGroupInfoData chatGroupInfoData = gson.fromJson(jsonObject.toString(), ChatGroupInfoData.class);
        if (chatGroupInfoData == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", "G" + chatGroupInfoData.groupid);
        intent.putExtra("NICKNAME", chatGroupInfoData.name);
        intent.putExtra("group_avatar", chatGroupInfoData.avatar);
        intent.putExtra("is_msg_record", true);
        intent.putExtra("CHATGROUPTYPE", 1);
        ActivityRegistry.createActivity("CHATACTIVITY").launch(this, intent);
    }

    /**
     * An empty id does nothing. The signed-in user's own id shows a toast and opens no chat with
     * oneself.
     */
    private void startChatByUserId(@NonNull MethodCall call) {
        String userid = (String) call.argument("userid");
        if (StringUtil.isEmptyOrNull(userid)) {
            return;
        }
        if (userid.equals(UserCache.getInstance().getCache().userid)) {
            Toast.makeText(this, getResources().getString(R.string.private_self_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", userid);
        ActivityRegistry.createActivity("CHATACTIVITY").launch(this, intent);
    }

    /**
     * Does the same checks as startChatByUserId but takes a full User map, so the chat screen also
     * receives the nickname.
     */
    private void startChatByUserInfo(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("info"));
        Gson gson = new Gson();
        User user = gson.fromJson(jsonObject.toString(), User.class);
        if (user == null) {
            return;
        }
        if (user.userid.equals(UserCache.getInstance().getCache().userid)) {
            Toast.makeText(this, getResources().getString(R.string.private_self_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", user.userid);
        intent.putExtra("NICKNAME", user.nickname);
        ActivityRegistry.createActivity("CHATACTIVITY").launch(this, intent);
    }

    /**
     * An empty id does nothing. The listener reads the blockUserId field at click time instead of
     * capturing userid: the dialog and its listener are built once, and a captured parameter would
     * fix them to the first user.
     */
    private void showBlockDialog(final String userid) {
        if (StringUtil.isEmptyOrNull(userid)) {
            return;
        }
        if (userManager == null) {
            userManager = new UserRemoteManager(getApplication());
        }
        blockUserId = userid;
        if (blockDialog == null) {
            blockDialog = new MoreDialog(this);
            blockDialog.setListener(new MoreDialog.MoreActionListener() {
                @Override
                public void onBlack() {
                    userManager.addToBlacklist(BaseFlutterActivity.this,blockUserId);
                }

                @Override
                public void onReport() {
                    userManager.reportUser(BaseFlutterActivity.this, blockUserId);
                }
            });
        }
        // Shows the same dialog instance each time, now acting on the updated blockUserId.
        blockDialog.show();
    }

    /**
     * Opens the profile screen for the "userid" argument.
     */
    private void openUserInfo(@NonNull MethodCall call) {
        String userid = (String) call.argument("userid");
        Intent intent = new Intent();
        intent.putExtra("USERID", userid);
        ActivityRegistry.createActivity("USERINFOACTIVITY").launch(this, intent);
    }

    /**
     * Passes the group id and the group number to the QR-code screen.
     */
    private void openQrCode(@NonNull MethodCall call) {
        String groupId = (String) call.argument("groupId");
        String groupNumber = (String) call.argument("groupNumber");
        String groupName = (String) call.argument("groupName");
        String groupAvatar = (String) call.argument("groupAvatar");
        Intent intent = new Intent();
        intent.putExtra("GROUPID", groupId);
        intent.putExtra("group_number", groupNumber);
        ActivityRegistry.createActivity("QRCODEACTIVITY").launch(this, intent);
    }

    /**
     * Opens the registered home top-right screen with no extras.
     */
    private void openHomeTopRight() {
        ActivityRegistry.createActivity("HOMETOPRIGHTACTIVITY").launch(this, null);
    }

    /**
     * Opens the default share sheet.
     */
    private void openTopicPage() {
        new ShareNavigator().shareDefault(this);
    }

    /**
     * Opens the share sheet with a report option for the given user.
     */
    private void openPersonalMore(@NonNull MethodCall call) {
        String userid = (String) call.argument("userid");
        new ShareNavigator().shareWithReport(this, userid);
    }

    /**
     * Passes the tag id and name from Dart through to the publish screen.
     */
    private void openPublish(@NonNull MethodCall call) {
        String id = (String) call.argument("tag_id");
        String name = (String) call.argument("tag_name");
        Intent intent = new Intent();
        intent.putExtra("tag_id", id);
        intent.putExtra("tag_name", name);
        ActivityRegistry.createActivity("PLUSFUNCTIONACTIVITY").launch(this, intent);
    }

    /**
     * Posts the chosen topic and finishes this activity, so the screen works as a picker and hands
     * its selection to an EventBus subscriber. Missing keys become empty strings.
     */
    private void chooseTopic(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("detail"));
        ChooseTopicEvent event = new ChooseTopicEvent();
        event.id = jsonObject.optString("id");
        event.name = jsonObject.optString("name");
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * The detail map is parsed but not read; the default share sheet opens whatever the topic is.
     */
    private void shareTopic(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("detail"));
        new ShareNavigator().shareDefault(this);
    }

    /**
     * Runs the access check with type 3 first, then sends a FunctionItem tagged "vip" through the
     * same handler that "to_function" uses.
     */
    private void openVip() {
        if (FunctionPageHelper.checkAccessWithType(this, 3)) {
            FunctionItem item = new FunctionItem();
            item.tag = "vip";
            FunctionPageHelper.handleFunctionItem(this, item);
        }
    }

    /**
     * Parses the detail map into a DynamicItem and lets DynamicManager open it.
     */
    private void openPostVideo(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("detail"));
        Gson gson = new Gson();
        DynamicItem dynamicItem = gson.fromJson(jsonObject.toString(), DynamicItem.class);
        DynamicManager.openDynamic(this, dynamicItem);
    }

    /**
     * Parses the detail map into a DynamicItem and lets DynamicManager share it.
     */
    private void openPostShare(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("detail"));
        Gson gson = new Gson();
        DynamicItem dynamicItem = gson.fromJson(jsonObject.toString(), DynamicItem.class);
        DynamicManager.shareDynamic(this, dynamicItem);
    }

    /**
     * Opens the preview screen for the "videoUrl" argument.
     */
    private void openVideoPreview(@NonNull MethodCall call) {
        String url = (String) call.argument("videoUrl");
        VideoPreviewActivity.start(this, url);
    }

    /**
     * Copies the Android Alipay and WeChat channel types from the nested paytype, and the pay type
     * and price from the nested detail, into a NormalPayInfo. It then opens the payment chooser
     * with the fixed PAYTYPE 7. A null parse result opens nothing.
     */
    private void openPay(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("detail"));
        Gson gson = new Gson();
        ChargeTalentInfo info = gson.fromJson(jsonObject.toString(), ChargeTalentInfo.class);
        if (info == null) {
            return;
        }
        NormalPayInfo normalPayInfo = new NormalPayInfo();
        normalPayInfo.alipaytype = info.paytype.androidalitype;
        normalPayInfo.wxpaytype = info.paytype.androidwxtype;
        normalPayInfo.paytype = info.detail.pay_type;
        normalPayInfo.price = info.detail.price;
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 7);
        intent.putExtra("NORMALPAYINFO", normalPayInfo);
        ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").launch(this, intent);

    }

    /**
     * URLs that AdvItem.checkIsUrl rejects open nothing. Accepted URLs get the session token
     * appended before the web screen loads them.
     */
    private void openWebUrl(@NonNull MethodCall call) {
        String url = (String) call.argument("url");
        boolean isUrl = AdvItem.checkIsUrl(this, url);
        if (!isUrl) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("URL", UrlBuilder.appendToken(url, UserCache.getInstance().getCache().token));
        ActivityRegistry.createActivity("WEBACTIVITY").launch(this, intent);
    }

    /**
     * Unlike openWebUrl, this passes the URL without a check and without the token.
     */
    private void openFile(@NonNull MethodCall call) {
        String url = (String) call.argument("url");
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        ActivityRegistry.createActivity("WEBACTIVITY").launch(this, intent);
    }

    /**
     * Opens the banner's page titled with its title, with the session token appended to its URL. A
     * null parse result opens nothing.
     */
    private void openBanner(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("detail"));
        Gson gson = new Gson();
        BannerItem bannerItem = gson.fromJson(jsonObject.toString(), BannerItem.class);
        if (bannerItem == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("TITLE", bannerItem.title);
        intent.putExtra("URL", UrlBuilder.appendToken(bannerItem.url, UserCache.getInstance().getCache().token));
        ActivityRegistry.createActivity("WEBACTIVITY").launch(this, intent);
    }

    /**
     * The friend, follow and fan list methods open the same screen for the signed-in user and
     * differ only in FRIENDINDEX: -1 here, 1 for follows, 0 for fans. They read id, number and
     * nickname from UserCache's own fields, not from getCache().
     */
    private void openFriendList() {
        UserCache userCache = UserCache.getInstance();
        Intent intent = new Intent();
        intent.putExtra("USERID", userCache.userid);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("NICKNAME", userCache.nickname);
        intent.putExtra("FRIENDINDEX", -1);
        ActivityRegistry.createActivity("FRIENDLISTACTIVITY").launch(this, intent);
    }

    private void openFollowList() {
        UserCache userCache = UserCache.getInstance();
        Intent intent = new Intent();
        intent.putExtra("USERID", userCache.userid);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("NICKNAME", userCache.nickname);
        intent.putExtra("FRIENDINDEX", 1);
        ActivityRegistry.createActivity("FRIENDLISTACTIVITY").launch(this, intent);
    }

    private void openFansList() {
        UserCache userCache = UserCache.getInstance();
        Intent intent = new Intent();
        intent.putExtra("USERID", userCache.userid);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("NICKNAME", userCache.nickname);
        intent.putExtra("FRIENDINDEX", 0);
        ActivityRegistry.createActivity("FRIENDLISTACTIVITY").launch(this, intent);
    }

    /**
     * Parses the "info" map into a FunctionItem, hands it to FunctionPageHelper, and logs the raw
     * JSON.
     */
    private void openFunction(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("info"));
        Gson gson = new Gson();
        FunctionItem item = gson.fromJson(jsonObject.toString(), FunctionItem.class);
        FunctionPageHelper.handleFunctionItem(this, item);
        LogUtil.logWithTag("chai...", jsonObject.toString());
    }

    /**
     * The "id" argument goes straight into the product URL without a check.
     */
    private void openCourseDetail(@NonNull MethodCall call) {
        String id = (String) call.argument("id");
        Intent intent = new Intent();
        // Courses are sold as mall products, so the course opens on the product detail page,
        // built with the session token.
        intent.putExtra("URL", YuShangDataManager.getProductDetailUrl(id, UserCache.getInstance().getCache().token));
        YXTH5Activity.start(this, intent);
    }

    /**
     * need_require "1" becomes true; any other string becomes false.
     */
    private void openGroupMembers(@NonNull MethodCall call) {
        String groupId = (String) call.argument("groupId");
        String player = (String) call.argument("player");
        String needRequire = (String) call.argument("need_require");
        Intent intent = new Intent(this, GroupMemberListActivity.class);
        intent.putExtra("GROUPID", groupId);
        intent.putExtra("group_player", player);
        intent.putExtra("group_has_require", needRequire.equals("1"));
        startActivity(intent);
    }

    /**
     * Passes the parsed group info to the notice screen; a null parse result opens nothing.
     */
    private void openGroupNotice(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("groupInfo"));
        Gson gson = new Gson();
        ChatGroupInfoData chatGroupInfoData = gson.fromJson(jsonObject.toString(), ChatGroupInfoData.class);
        if (chatGroupInfoData == null) {
            return;
        }
        Intent intent = new Intent(this, GroupNoticeShowActivity.class);
        intent.putExtra("data", chatGroupInfoData);
        startActivity(intent);
    }

    /**
     * Passes both the raw group id and the parsed group info to the join-request screen.
     */
    private void applyIntoGroup(@NonNull MethodCall call) {
        String groupId = (String) call.argument("groupId");
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("groupInfo"));
        Gson gson = new Gson();
        ChatGroupInfoData chatGroupInfoData = gson.fromJson(jsonObject.toString(), ChatGroupInfoData.class);
        Intent intent = new Intent();
        intent.putExtra("GROUPID", groupId);
        intent.putExtra("data", chatGroupInfoData);
        intent.setClass(this, ApplyIntoGroupActivity.class);
        startActivity(intent);
    }

    /**
     * Queues a change to the ignore setting of conversation "G"+groupId; "1" turns it on and any
     * other string turns it off.
     */
    private void setGroupIgnore(@NonNull MethodCall call) {
        final String groupId = (String) call.argument("groupId");
        final String ignore = (String) call.argument("ignore");
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                messageManager.setGroupIgnore(getApplication(), "G" + groupId, ignore.equals("1"));
            }
        });
    }

    /**
     * Queues a change to the pin state of conversation "G"+groupId; "1" pins it and any other
     * string unpins it.
     */
    private void setGroupTop(@NonNull MethodCall call) {
        final String groupId = (String) call.argument("groupId");
        final String isTop = (String) call.argument("is_top");
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                messageManager.setGroupTop(getApplication(), "G" + groupId, isTop.equals("1"));

            }
        });
    }

    /**
     * Clears the history of conversation "G"+groupId on the executor.
     */
    private void clearGroupChat(@NonNull MethodCall call) {
        final String groupId = (String) call.argument("groupId");
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Posted from the worker thread before the history is cleared. MAIN-mode
                // subscribers receive it on the main thread, possibly before the clear finishes.
                EventBus.getDefault().post(new ChatClearEvent());
                messageManager.clearGroupHistory("G" + groupId);
            }
        });
    }

    /**
     * Posts the dismiss event, queues hiding of the group's conversation, and goes to the main
     * activity at once, without waiting for the queued work.
     */
    private void dismissGroup(@NonNull MethodCall call) {
        String groupId = (String) call.argument("groupId");
        DismissGroupEvent event = new DismissGroupEvent();
        event.groupId = groupId;
        EventBus.getDefault().post(event);
        hideGroupConversation(call);
        ActivityRegistry.createActivity("MAINAACTIVITY").launch(this, null);
    }

    /**
     * Posts the exit event and deletes the conversation rather than hiding it, unlike
     * dismissGroup; then it goes to the main activity.
     */
    private void exitGroup(@NonNull MethodCall call) {
        String groupId = (String) call.argument("groupId");
        ExitGroupEvent event = new ExitGroupEvent();
        event.groupId = groupId;
        EventBus.getDefault().post(event);
        deleteGroupConversation(call);
        ActivityRegistry.createActivity("MAINAACTIVITY").launch(this, null);
    }

    /**
     * Queues clearGroupChatWithCache for "G"+groupId; dismissGroup is the caller.
     */
    private void hideGroupConversation(@NonNull MethodCall call) {
        final String groupId = (String) call.argument("groupId");
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                messageManager.clearGroupChatWithCache("G" + groupId);
            }
        });

    }

    /**
     * Queues clearGroupChat for "G"+groupId; exitGroup is the caller.
     */
    private void deleteGroupConversation(@NonNull MethodCall call) {
        final String groupId = (String) call.argument("groupId");
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                messageManager.clearGroupChat("G" + groupId);
            }
        });

    }

    /**
     * Opens the mall shopping cart in the H5 activity, using a URL built with the session token.
     */
    private void openShoppingCart() {
        Intent intent = new Intent();
        intent.putExtra("URL", YuShangDataManager.getShoppingCartUrl(UserCache.getInstance().getCache().token));
        YXTH5Activity.start(this, intent);
    }

    /**
     * Opens the edit-info screen directly by class.
     */
    private void openEditInfo() {
        Intent intent = new Intent(this, EditInfoActivity.class);
        startActivity(intent);
    }

    //打开工作平台
    private void openWorkPlatform(@NonNull MethodCall call) {
        // player "2" opens the teacher workspace and "4" opens the company workspace.
        String player = (String) call.argument("player");
        Intent intent = new Intent();
        switch (player) {
            case "2":
                intent.setClass(this, WorkPlatformTeacher.class);
                break;
            case "4":
                intent.setClass(this, WorkPlatformCompany.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * Parses the VIP charge info and stores its amount and price id for addPayParams. The type
     * "wx" or "alipay" picks the channel, and that channel's Android sub-type picks the route:
     * "h5" goes to the H5 page through payByType, and "sdk" calls the native SDK with the same
     * params. Other values start no payment. For example, type "wx" with androidwxtype "sdk" and
     * money "30" calls startWxPay with "30" and paytype set to money.id.
     */
    private void payChargeVip(@NonNull MethodCall call) {
        JSONObject jsonObject = new JSONObject((HashMap) call.argument("info"));
        Gson gson = new Gson();
        ChargeVipInfo chargeVipInfo = gson.fromJson(jsonObject.toString(), ChargeVipInfo.class);

        ChargeVipInfo.Money money = chargeVipInfo.money;
        payMoney = money.money;
        payType = money.id;
        if (chargeVipInfo.type.equals("wx")) {
            if ("h5".equals(chargeVipInfo.pay_type.androidwxtype)) {
                payWeixin();
            } else if ("sdk".equals(chargeVipInfo.pay_type.androidwxtype)) {
                PayUtil.startWxPay(this, payMoney, addPayParams(new HttpManager.ActionParams()));
            }
        } else if (chargeVipInfo.type.equals("alipay")) {
            if ("h5".equals(chargeVipInfo.pay_type.androidalitype)) {
                payAlipay();
            } else if ("sdk".equals(chargeVipInfo.pay_type.androidalitype)) {
                PayUtil.startAliPay(this, payMoney, addPayParams(new HttpManager.ActionParams()));
            }
        }
    }


    /**
     * Tells Dart to switch to a Flutter tab. Positions 3 and 4 send index "3" and "4"; any other
     * position sends an empty index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickFlutterTabEvent(HomeTabChangeEvent event) {
        String index = "";
        switch (event.position) {
            case 3:
                index = "3";
                break;
            case 4:
                index = "4";
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "flutter_page");
        map.put("index", index);
        if (eventSink != null) {
            eventSink.success(map);
        }
        LogUtil.log("chai...ClickFlutterTabEvent..." + map + (eventSink != null));
    }


    /**
     * Receives every String posted on EventBus. "charge_vip_pay_ok" sends type "1" and
     * "charge_vip_pay_fail" sends "0"; any other string still sends a "paySuccess" action with an
     * empty type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargeVipResult(String action) {
        String payStatus = "";
        switch (action) {
            case "charge_vip_pay_ok":
                payStatus = "1";
                break;
            case "charge_vip_pay_fail":
                payStatus = "0";
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "paySuccess");
        map.put("type", payStatus);
        if (eventSink != null) {
            eventSink.success(map);
        }
    }

    /**
     * Forwards each new XMPP message to the subclass hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsg(NewXmppMessageEvent event) {
        onNewMessageRefresh();
    }

    /**
     * Hook for subclasses to refresh when a message arrives; empty here.
     */
    protected void onNewMessageRefresh() {

    }


    /**
     * chat_top holds the ids pinned on the server, separated by commas; "a,b" becomes ["a","b"].
     * If it is empty, the method falls back to a plain conversation reload. Otherwise it marks
     * those conversations as pinned before reloading, so the list sent to Dart carries the
     * server's pin state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserData(NotifyUserData event) {
        String chat_top = UserCache.getInstance().getCache().chat_top;
        if (StringUtil.isEmptyOrNull(chat_top)) {
            checkUnreadMessages();
            return;
        }
        final String[] topIds = chat_top.split(",");
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                messageManager.markTopConversations(topIds);
                messageManager.loadConversations();
            }
        });
    }


    /**
     * Does nothing while the App flag skipMessageLoad is set; otherwise queues a reload of the
     * conversation list.
     */
    protected void checkUnreadMessages() {
        if (App.getInstance().skipMessageLoad) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getActivity().getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                messageManager.loadConversations();
            }
        });

    }

    /**
     * Pushes a bare "home_refresh" action; a helper for subclasses.
     */
    protected void notifyHomeRefresh() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "home_refresh");
        if (eventSink != null) {
            eventSink.success(map);
        }
    }

    /**
     * Pushes a bare "home_publish_refresh" action.
     */
    protected void notifyHomePublishRefresh() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "home_publish_refresh");
        if (eventSink != null) {
            eventSink.success(map);
        }
    }

    /**
     * Pushes a bare "publish_refresh" action.
     */
    protected void notifyPublishRefresh() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "publish_refresh");
        if (eventSink != null) {
            eventSink.success(map);
        }
    }


    /**
     * After a group notice is set, asks Dart to refresh its settings page with "setting_refresh".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetGroupNoticeResultEvent(SetGroupNoticeResultEvent event) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "setting_refresh");
        if (eventSink != null) {
            eventSink.success(map);
        }
    }

    /**
     * Shows the group-history-cleared hint as a long toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearChatGroupHistoryEvent(ClearChatGroupHistoryEvent event) {
        showToastResource(R.string.group_setting_hint_1);
    }

    /**
     * Pushes the new token to Dart and then finishes this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlutterRefreshTokenEvent(FlutterRefreshTokenEvent event) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "refreshToken");
        map.put("token", event.token);
        if (eventSink != null) {
            eventSink.success(map);
        }
        LogUtil.log("FlutterRefreshTokenEvent..." + (eventSink != null));
        finish();
    }

    /**
     * Sorts event.list in place by Conversation's natural order and skips entries whose remoteid
     * is null. Each remaining entry becomes a map of strings; numbers are turned into text. isTop
     * is "1" or "0", the same value setMessageTop reads back as the current state when Dart sends
     * a pin or unpin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData event) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "message");
        List<Map<String, String>> conversationItems = new ArrayList<>();
        Collections.sort(event.list);
        for (int i = 0; i < event.list.size(); i++) {
            Conversation conversation = event.list.get(i);
            if (conversation.remoteid != null) {
                Map<String, String> item = new HashMap<>();
                item.put("id", conversation.id + "");
                item.put("userid", conversation.remoteid);
                item.put("nickname", conversation.remotename);
                item.put("content", conversation.text);
                item.put("time", conversation.time + "");
                item.put("unread", conversation.unreadcount + "");
                item.put("isTop", conversation.is_top ? "1" : "0");
                item.put("avatar", conversation.remoteavatar);
                conversationItems.add(item);
            }
        }
        map.put("data", conversationItems);
        if (eventSink != null) {
            eventSink.success(map);
        }
        LogUtil.log("chai...onConversationListResult..." + map + "..." + (eventSink != null));
    }

    /**
     * Sends the total unread count as a string, under the "chatMessage" action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadData(TotalUnReadData event) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "chatMessage");
        map.put("unread_num", event.unread + "");
        if (eventSink != null) {
            eventSink.success(map);
        }
    }

    /**
     * Binding a teacher changes the user profile, so user info is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitTip(BindTeacherEvent event) {
        loadUserInfo();
    }

    /**
     * Creates the shared UserRemoteManager if it does not exist yet, then asks it to refresh the
     * signed-in user's info.
     */
    private void loadUserInfo() {
        if (userManager == null) {
            userManager = new UserRemoteManager(getApplication());
        }
        userManager.refreshUserInfo();
    }

    /**
     * Posts FinishEvent on every resume except the first one after a payment starts. addPayParams
     * sets skipNextResume, and this method resets it, so only that one resume is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!skipNextResume) {
            EventBus.getDefault().post(new FinishEvent());
        } else {
            skipNextResume = false;
        }
        // Rebuilt on each resume, so the handler is current whenever Dart starts listening.
        setupEventChannel();
        paused = false;
    }

    @Override
    protected void onStop() {
        // Marks the screen as hidden; onResume clears the mark.
        super.onStop();
        paused = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Can be called from any thread because it posts to the UI thread. A failure while looking up
     * the string or showing the toast is logged, not thrown.
     */
    public void showToastResource(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager.getInstance(getApplication()).showLong(getResources().getString(resId));
                } catch (Exception e) {
                    Log.e(TAG, "showToastShort: ", e);
                }
            }
        });

    }

    /**
     * Shows a long toast from any thread by posting to the UI thread, and logs any failure instead
     * of throwing.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager.getInstance(getApplication()).showLong(msg);
                } catch (Exception e) {
                    Log.e(TAG, "showToastShort: ", e);
                }
            }
        });

    }


    /**
     * Opens the large-picture viewer at the given index over the current picList.
     */
    private void openLargePic(int position) {
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        intent.putExtra("LIST", picList);
        ActivityRegistry.createActivity("LARGEPICACTIVITY").launch(this, intent);
    }


    /**
     * Each URL is used as both the thumbnail and the full image. For example, imgsUrl [a, b] with
     * currentIndex 1 builds two items and opens the viewer on b.
     */
    private void openLargePicList(@NonNull MethodCall call) {
        int currentIndex = (Integer) call.argument("currentIndex");
        ArrayList<String> imgsUrl = (ArrayList<String>) call.argument("imgsUrl");
        picList.clear();
        for (String s : imgsUrl) {
            PicItem item = new PicItem();
            item.thum = s;
            item.large = s;
            picList.add(item);
        }
        openLargePic(currentIndex);


    }

}
