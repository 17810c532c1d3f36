/*
 * Wraps the server's chat-group and friend endpoints. Each request method builds form parameters,
 * posts them to ApiUrls.baseUrl plus a fixed path through the object returned by
 * HttpManager.getInstance, and parses the JSON reply with Gson. Most of these methods then report
 * the outcome by posting a reusable event object on the EventBus default instance. Each event kind
 * is created once per ChatGroupApi and reused. Before each request it is stamped with the current
 * requestCode, so a caller calls setRequestCode first and then the fetch or action method. Errors
 * are shown either through a stored BaseActivity or through the inherited toast helpers, and
 * unparseable replies are logged through logParseError. The four static helpers only do page
 * arithmetic on member lists and touch no instance state.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.chatgroup.event.ApplyIntoGroupEvent;
import com.bratetix.commonapp.module.chatgroup.event.ApplyNoticeEvent;
import com.bratetix.commonapp.module.chatgroup.event.ChangeMemberOptResultEvent;
import com.bratetix.commonapp.module.chatgroup.event.ChatGroupApplyMemberEvent;
import com.bratetix.commonapp.module.chatgroup.event.ChatGroupInfoEvent;
import com.bratetix.commonapp.module.chatgroup.event.CreateGroupFreeNumEvent;
import com.bratetix.commonapp.module.chatgroup.event.FriendSetPriceEvent;
import com.bratetix.commonapp.module.chatgroup.event.GetGroupListEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupDismissedEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupHistoryMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupListMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupMemberListEvent;
import com.bratetix.commonapp.module.chatgroup.event.MyBakNameListEvent;
import com.bratetix.commonapp.module.chatgroup.event.OfflineMsgEvent;
import com.bratetix.commonapp.module.chatgroup.event.ReportGroupEvent;
import com.bratetix.commonapp.module.chatgroup.event.SetFriendRemarkName;
import com.bratetix.commonapp.module.chatgroup.event.SonGroupListEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.ApplyNoticeResponse;
import com.bratetix.commonapp.module.chatgroup.pojo.ChangeMemberOptResponse;
import com.bratetix.commonapp.module.chatgroup.pojo.ChatGroupInfoResponse;
import com.bratetix.commonapp.module.chatgroup.pojo.ChatGroupListResponse;
import com.bratetix.commonapp.module.chatgroup.pojo.CreateGroupFreeNumResponse;
import com.bratetix.commonapp.module.chatgroup.pojo.FriendBakNameResponse;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupApplyMemberResponse;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupListMsgResponse;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMemberListResponse;
import com.bratetix.commonapp.module.chatgroup.pojo.OfflineMsgResponse;
import com.bratetix.commonapp.navigation.ToastHelper;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Methods that take a plain Activity show errors with the inherited showNetErrorToast,
 * showErrorToast, showJsonErrorToast and showToastShortMsg. Methods that take a BaseActivity store
 * it and call its showNetError, showApiError and showJsonError instead. In every callback a reply
 * succeeds only when api_code equals the string "200". A reply that parses to null or lacks
 * api_code throws inside the try and takes the catch branch.
 */
public class ChatGroupApi extends ToastHelper {
    /**
     * Last BaseActivity passed to applyIntoGroup, fetchMemberList, fetchSonGroupList, reportGroup
     * or applyMember. Their callbacks read this field when the reply arrives, not the argument
     * they were given. So if another of these methods runs before an earlier reply comes back, the
     * earlier request's error is shown on the newer activity. It stays null until one of those
     * five methods is called.
     */
    private BaseActivity activity;
    /**
     * Handed to HttpManager.getInstance on every request and on every parse-error log; it is the
     * only state the constructor sets.
     */
    private Application application;

    /**
     * Each event field below is created on first use and then reused by every later call of its
     * method, so subscribers always receive the same object. Its data fields hold whatever the
     * most recent reply wrote, except where a method resets them before sending.
     */
    private ChatGroupInfoEvent chatGroupInfoEvent;
    private ApplyIntoGroupEvent applyIntoGroupEvent;
    private ChatGroupApplyMemberEvent chatGroupApplyMemberEvent;
    private SonGroupListEvent sonGroupListEvent;
    private GroupMemberListEvent groupMemberListEvent;
    private ReportGroupEvent reportGroupEvent;
    /**
     * Filled and posted by fetchMyGroupList, fetchFriendGroupList and searchGroupList alike. The
     * event's type does not say which of the three produced it; only hashCode, copied from
     * requestCode at call time, can differ between them.
     */
    private GetGroupListEvent getGroupListEvent;
    private ChangeMemberOptResultEvent changeMemberOptResultEvent;
    private CreateGroupFreeNumEvent createGroupFreeNumEvent;
    private ApplyNoticeEvent applyNoticeEvent;

    private FriendSetPriceEvent friendSetPriceEvent;
    private SetFriendRemarkName setFriendRemarkName;
    private MyBakNameListEvent myBakNameListEvent;

    private OfflineMsgEvent offlineMsgEvent;//离线消息
    private GroupListMsgEvent groupListMsgEvent;
    private GroupHistoryMsgEvent groupHistoryMsgEvent;

    /**
     * Copied into an event's hashCode when a method starts, not when its reply arrives. Example:
     * after setRequestCode(3), fetchGroupInfo stamps 3 on chatGroupInfoEvent. If setRequestCode(5)
     * and a second fetchGroupInfo follow before the first reply, the same object now reads 5 when
     * both replies post it. It is 0 until set.
     */
    private int requestCode;

    /**
     * Only keeps the application; no request is sent and no event exists until a method is called.
     */
    public ChatGroupApi(Application application) {
        this.application = application;

    }

    /**
     * Sends groupid to the apply endpoint. applyIntoGroupEvent is posted on a network error and on
     * a "200" reply. Any other code, or a reply that fails to parse, shows an error on the stored
     * activity and posts nothing.
     */
    public void applyIntoGroup(BaseActivity activity, String groupid) {
        this.activity = activity;
        if (applyIntoGroupEvent == null) {
            applyIntoGroupEvent = new ApplyIntoGroupEvent();
        }
        // Stamped before the request goes out, so the code in force at call time is what the
        // posted event carries.
        applyIntoGroupEvent.hashCode = requestCode;

        RequestParam param = new HttpManager.ActionParams();
        param.add("groupid", groupid);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/apply?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                // Reads the field rather than the argument, so the activity stored by the most
                // recent BaseActivity-taking call shows this error.
                ChatGroupApi.this.activity.showNetError();
                EventBus.getDefault().post(applyIntoGroupEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    // Only api_code and msg are read, so the plain ResponseResult type suffices.
                    // Gson returns null for an empty body, which then throws on getApi_code and
                    // lands in the catch below.
                    ResponseResult result = new Gson().fromJson(t, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {

                        EventBus.getDefault().post(applyIntoGroupEvent);
                    } else {
                        ChatGroupApi.this.activity.showApiError(result.getMsg());
                    }
                } catch (Exception e) {
                    ChatGroupApi.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, t);
                }
            }
        });
    }

    /**
     * Sends groupid, touserid and player to the memberOpt endpoint. Posting follows the
     * applyIntoGroup rule: the event goes out on a network error and on "200" only, and errors are
     * toasted on the given activity.
     */
    public void changeMemberOpt(Activity activity, String groupid, String touserid, String player) {
        if (changeMemberOptResultEvent == null) {
            changeMemberOptResultEvent = new ChangeMemberOptResultEvent();
        }
        changeMemberOptResultEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("groupid", groupid);
        param.add("touserid", touserid);
        param.add("player", player);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/memberOpt?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                // activity here is the captured parameter, so this method neither reads nor
                // changes the stored BaseActivity field.
                showNetErrorToast(activity);
                EventBus.getDefault().post(changeMemberOptResultEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {

                    // Parsed as ChangeMemberOptResponse, but only api_code and msg are read.
                    // Nothing from the reply is copied into the posted event.
                    ChangeMemberOptResponse result = new Gson().fromJson(t, ChangeMemberOptResponse.class);
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(changeMemberOptResultEvent);
                    } else {
                        showErrorToast(activity, result.getMsg());
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, t);
                }
            }
        });
    }

    /**
     * 删除单个消息
     */
    public void deleteGroupMsg(String groupid, String msg_id) {
        // Sends groupid and msg_id and reports nothing back. No event is posted and no message is
        // shown on any outcome. The reply is parsed as OfflineMsgResponse and the code check has
        // no effect, so the only visible result is a logParseError entry when the body cannot be
        // parsed.
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.add("groupid", groupid);
        param.add("msg_id", msg_id);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/delete/group_msg?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);

            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    OfflineMsgResponse result = new Gson().fromJson(t, OfflineMsgResponse.class);
                    if (result.getApi_code().equals("200")) {

                    }
                } catch (Exception e) {

                    HttpManager.getInstance(application).logParseError(call, t);
                }
            }
        });
    }

    /**
     * Fetches the applyNotice data with no request parameters and shows nothing to the user. The
     * event is posted on a network error with data null and on "200" with the reply's data. A
     * different code or a parse failure clears data but posts nothing, so subscribers receive no
     * event in those two cases.
     */
    public void fetchApplyNotice(Activity activity) {
        if (applyNoticeEvent == null) {
            applyNoticeEvent = new ApplyNoticeEvent();
        }
        applyNoticeEvent.hashCode = requestCode;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/applyNotice?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                // Cleared before posting so a subscriber never sees data left from an earlier
                // successful call on this reused object.
                applyNoticeEvent.data = null;
                EventBus.getDefault().post(applyNoticeEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    ApplyNoticeResponse result = new Gson().fromJson(t, ApplyNoticeResponse.class);
                    if (result.getApi_code().equals("200")) {
                        // result.data is handed over as is; a "200" reply without data posts the
                        // event with data null.
                        applyNoticeEvent.data = result.data;
                        EventBus.getDefault().post(applyNoticeEvent);
                    } else {
                        applyNoticeEvent.data = null;

                    }
                } catch (Exception e) {
                    applyNoticeEvent.data = null;
                    HttpManager.getInstance(application).logParseError(call, t);
                }
            }
        });
    }

    /**
     * Fetches the myFreeNum value into createGroupFreeNumEvent.data. The event is posted on a
     * network error with data null, and on "200" with the reply's data. A different code or a
     * parse failure only toasts and does not touch data, so the reused event still holds the value
     * from the previous call.
     */
    public void fetchMyFreeNum(Activity activity) {
        if (createGroupFreeNumEvent == null) {
            createGroupFreeNumEvent = new CreateGroupFreeNumEvent();
        }
        createGroupFreeNumEvent.hashCode = requestCode;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/myFreeNum?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                createGroupFreeNumEvent.data = null;
                showNetErrorToast(activity);
                EventBus.getDefault().post(createGroupFreeNumEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    CreateGroupFreeNumResponse result = new Gson().fromJson(t, CreateGroupFreeNumResponse.class);
                    if (result.getApi_code().equals("200")) {
                        // The event is posted only on this path and in onError; the else and catch
                        // branches stop at a toast.
                        createGroupFreeNumEvent.data = result.data;
                        EventBus.getDefault().post(createGroupFreeNumEvent);
                    } else {
                        showErrorToast(activity, result.getMsg());
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, t);
                }
            }
        });
    }

    /**
     * Loads groupid's admins and ordinary members into two separate lists on the event. Exactly
     * one event is posted per request: either from onError, or once after the try/catch in
     * onSuccess. Every failure path nulls both lists together, so either list being null marks a
     * failure unless the server itself sent a null list.
     */
    public void fetchMemberList(BaseActivity activity, String groupid) {
        this.activity = activity;
        if (groupMemberListEvent == null) {
            groupMemberListEvent = new GroupMemberListEvent();
        }
        groupMemberListEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("groupid", groupid);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/memberList?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                groupMemberListEvent.adminList = null;
                groupMemberListEvent.memberList = null;
                // Network errors go to the stored activity field, which the first line of this
                // method has just set.
                ChatGroupApi.this.activity.showNetError();
                EventBus.getDefault().post(groupMemberListEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {

                    GroupMemberListResponse result = new Gson().fromJson(t, GroupMemberListResponse.class);
                    if (result.getApi_code().equals("200")) {

                        // If result.data is null this line throws, and the catch branch nulls both
                        // lists, shows the JSON error and logs the body.
                        groupMemberListEvent.adminList = result.data.admin_list;
                        groupMemberListEvent.memberList = result.data.member_list;
                    } else {
                        groupMemberListEvent.adminList = null;
                        groupMemberListEvent.memberList = null;
                        ChatGroupApi.this.activity.showApiError(result.getMsg());
                    }
                } catch (Exception e) {
                    groupMemberListEvent.adminList = null;
                    groupMemberListEvent.memberList = null;
                    ChatGroupApi.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, t);
                }
                // Placed after the try/catch so that success, an API error and a parse error all
                // reach subscribers with the lists already set.
                EventBus.getDefault().post(groupMemberListEvent);
            }
        });
    }


    /**
     * Lists the groups for type "mine" on the shared getGroupListEvent. No error is shown on any
     * path. One event is always posted, with data null after a network error, a non-"200" code or
     * a parse failure.
     */
    public void fetchMyGroupList(Activity activity) {
        if (getGroupListEvent == null) {
            getGroupListEvent = new GetGroupListEvent();
        }
        getGroupListEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("type", "mine");
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/list?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                getGroupListEvent.data = null;

                EventBus.getDefault().post(getGroupListEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    ChatGroupListResponse result = new Gson().fromJson(t, ChatGroupListResponse.class);
                    if (result.getApi_code().equals("200")) {
                        // The assignment alone is enough here; the single post after the try/catch
                        // sends it.
                        getGroupListEvent.data = result.data;

                    } else {
                        getGroupListEvent.data = null;

                    }
                } catch (Exception e) {
                    getGroupListEvent.data = null;
                    HttpManager.getInstance(application).logParseError(call, t);
                }
                EventBus.getDefault().post(getGroupListEvent);
            }
        });
    }


    /**
     * Fetches friend groups with page and num fixed at "0" and "10"; other pages cannot be
     * requested through this method. It shares getGroupListEvent with fetchMyGroupList and
     * searchGroupList. Unlike those two it toasts errors, and like them it always posts once, with
     * data null on any failure.
     */
    public void fetchFriendGroupList(Activity activity) {
        if (getGroupListEvent == null) {
            getGroupListEvent = new GetGroupListEvent();
        }
        getGroupListEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("page", "0");
        param.add("num", "10");
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/friendGroupList?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                getGroupListEvent.data = null;
                showNetErrorToast(activity);
                EventBus.getDefault().post(getGroupListEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    ChatGroupListResponse result = new Gson().fromJson(t, ChatGroupListResponse.class);
                    if (result.getApi_code().equals("200")) {
                        getGroupListEvent.data = result.data;

                    } else {
                        getGroupListEvent.data = null;
                        showErrorToast(activity, result.getMsg());
                    }
                } catch (Exception e) {
                    getGroupListEvent.data = null;
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, t);
                }
                EventBus.getDefault().post(getGroupListEvent);
            }
        });
    }

    /**
     * Pages through the sonGroupList of groupid, passing page and num through unchanged as
     * strings. Errors are shown on the stored activity, and the event is always posted once, with
     * data null on any failure.
     */
    public void fetchSonGroupList(BaseActivity activity, String groupid, String page, String num) {
        this.activity = activity;
        if (sonGroupListEvent == null) {
            sonGroupListEvent = new SonGroupListEvent();
        }
        sonGroupListEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("groupid", groupid);
        param.add("page", page);
        param.add("num", num);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/sonGroupList?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                sonGroupListEvent.data = null;
                ChatGroupApi.this.activity.showNetError();
                EventBus.getDefault().post(sonGroupListEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    // Parsed with the same ChatGroupListResponse type the group list methods use.
                    ChatGroupListResponse result = new Gson().fromJson(t, ChatGroupListResponse.class);
                    if (result.getApi_code().equals("200")) {
                        sonGroupListEvent.data = result.data;
                    } else {
                        sonGroupListEvent.data = null;
                        ChatGroupApi.this.activity.showApiError(result.getMsg());
                    }
                } catch (Exception e) {
                    sonGroupListEvent.data = null;
                    ChatGroupApi.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, t);
                }
                EventBus.getDefault().post(sonGroupListEvent);
            }
        });
    }


    /**
     * Loads one group's info into chatGroupInfoEvent.data and always posts that event once. An
     * api_code of "502" shows no toast. Instead it first posts a new GroupDismissedEvent and then
     * the info event with data null. Every other non-"200" code toasts the server's message.
     */
    public void fetchGroupInfo(Activity activity, String groupid) {
        if (chatGroupInfoEvent == null) {
            chatGroupInfoEvent = new ChatGroupInfoEvent();
        }
        chatGroupInfoEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("groupid", groupid);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/getInfo?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                chatGroupInfoEvent.data = null;
                showNetErrorToast(activity);
                EventBus.getDefault().post(chatGroupInfoEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    ChatGroupInfoResponse result = new Gson().fromJson(t, ChatGroupInfoResponse.class);
                    if (result.getApi_code().equals("200")) {
                        chatGroupInfoEvent.data = result.data;
                    } else if (result.getApi_code().equals("502")) {//已解散
                        chatGroupInfoEvent.data = null;
                        // A fresh GroupDismissedEvent is built for each such reply rather than
                        // reused, and it is posted before chatGroupInfoEvent.
                        EventBus.getDefault().post(new GroupDismissedEvent());
                    } else {
                        chatGroupInfoEvent.data = null;
                        showErrorToast(activity, result.getMsg());
                    }
                } catch (Exception e) {
                    chatGroupInfoEvent.data = null;
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, t);
                }
                EventBus.getDefault().post(chatGroupInfoEvent);
            }
        });
    }

    /**
     * Fetches group_history_msg for groupid at msg_id, sending the cached token along. groupid and
     * msg_id are copied into the event so the posted object names the request it answers.
     */
    public void fetchGroupHistoryMsg(String groupid, String msg_id) {
        if (groupHistoryMsgEvent == null) {
            groupHistoryMsgEvent = new GroupHistoryMsgEvent();
        }
        groupHistoryMsgEvent.hashCode = requestCode;
        groupHistoryMsgEvent.groupid = groupid;
        groupHistoryMsgEvent.first_msg_id = msg_id;
        // Reset before sending because the failure paths below never touch isOk or data. For
        // example, a network error or a "500" reply posts isOk false with data null, and only a
        // "200" reply sets them.
        groupHistoryMsgEvent.isOk = false;
        groupHistoryMsgEvent.data = null;

        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.add("groupid", groupid);
        param.add("msg_id", msg_id);
        // The token is read from UserCache when the method is called. If getCache() returned null,
        // this line would throw before any request is sent.
        param.add("token", UserCache.getInstance().getCache().token);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/get/group_history_msg?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);

                EventBus.getDefault().post(groupHistoryMsgEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    // Parsed with the OfflineMsgResponse type, the same one fetchOfflineMsg and
                    // deleteGroupMsg use.
                    OfflineMsgResponse result = new Gson().fromJson(t, OfflineMsgResponse.class);
                    if (result.getApi_code().equals("200")) {
                        groupHistoryMsgEvent.isOk = true;
                        groupHistoryMsgEvent.data = result.data;

                    }
                } catch (Exception e) {

                    HttpManager.getInstance(application).logParseError(call, t);
                }
                // Posted after every reply that reaches onSuccess, whatever its code, so
                // subscribers must check isOk rather than assume success.
                EventBus.getDefault().post(groupHistoryMsgEvent);
            }
        });
    }

    /**
     * Fetches group_list_msg with only the cached token. It follows the fetchGroupHistoryMsg
     * pattern: isOk and data are reset first, set only on "200", and the event is posted once on
     * every outcome without showing anything.
     */
    public void fetchGroupListMsg() {
        if (groupListMsgEvent == null) {
            groupListMsgEvent = new GroupListMsgEvent();
        }
        groupListMsgEvent.hashCode = requestCode;
        groupListMsgEvent.isOk = false;
        groupListMsgEvent.data = null;
        HttpManager.ActionParams param = new HttpManager.ActionParams();

        param.add("token", UserCache.getInstance().getCache().token);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/get/group_list_msg?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                EventBus.getDefault().post(groupListMsgEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    GroupListMsgResponse result = new Gson().fromJson(t, GroupListMsgResponse.class);
                    if (result.getApi_code().equals("200")) {
                        groupListMsgEvent.isOk = true;
                        groupListMsgEvent.data = result.data;

                    }
                } catch (Exception e) {

                    HttpManager.getInstance(application).logParseError(call, t);
                }
                EventBus.getDefault().post(groupListMsgEvent);
            }
        });
    }

    /**
     * Fetches the bakNameList into myBakNameListEvent.data with no parameters. No message is shown
     * on any path, and the event is always posted once, with data null after any failure.
     */
    public void fetchBakNameList(Activity activity) {
        if (myBakNameListEvent == null) {
            myBakNameListEvent = new MyBakNameListEvent();
        }
        myBakNameListEvent.hashCode = requestCode;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/friend/bakNameList?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                myBakNameListEvent.data = null;

                EventBus.getDefault().post(myBakNameListEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    // Parsed as FriendBakNameResponse; only api_code and data are read.
                    FriendBakNameResponse result = new Gson().fromJson(t, FriendBakNameResponse.class);
                    if (result.getApi_code().equals("200")) {
                        myBakNameListEvent.data = result.data;
                    } else {
                        myBakNameListEvent.data = null;
                    }
                } catch (Exception e) {
                    myBakNameListEvent.data = null;
                    HttpManager.getInstance(application).logParseError(call, t);
                }
                EventBus.getDefault().post(myBakNameListEvent);
            }
        });
    }

    /**
     * Fetches group_msg for msg_id last_msg_id with the cached token. last_msg_id is echoed into
     * the event. isOk and data are reset before sending and set only on a "200" reply, and the
     * event is posted once whatever happens.
     */
    public void fetchOfflineMsg(String last_msg_id) {
        if (offlineMsgEvent == null) {
            offlineMsgEvent = new OfflineMsgEvent();
        }
        offlineMsgEvent.hashCode = requestCode;
        offlineMsgEvent.last_msg_id = last_msg_id;
        offlineMsgEvent.isOk = false;
        offlineMsgEvent.data = null;

        RequestParam param = new HttpManager.ActionParams();
        param.add("msg_id", last_msg_id);
        param.add("token", UserCache.getInstance().getCache().token);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/get/group_msg?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);

                EventBus.getDefault().post(offlineMsgEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    // The same reply type as the history request; on "200" its data is stored
                    // without any check.
                    OfflineMsgResponse result = new Gson().fromJson(t, OfflineMsgResponse.class);
                    if (result.getApi_code().equals("200")) {
                        offlineMsgEvent.isOk = true;
                        offlineMsgEvent.data = result.data;

                    }
                } catch (Exception e) {

                    HttpManager.getInstance(application).logParseError(call, t);
                }
                EventBus.getDefault().post(offlineMsgEvent);
            }
        });
    }

    /**
     * This method copies requestCode into the event's hashCode. Like applyIntoGroup, it posts on success
     * and on network failure, but not when the server rejects the report or the reply does not
     * parse.
     */
    public void reportGroup(BaseActivity activity, String groupid, String reason) {
        // Stored first so both callbacks below show their errors on this activity, unless a later
        // call replaces it.
        this.activity = activity;
        if (reportGroupEvent == null) {
            reportGroupEvent = new ReportGroupEvent();
        }
        reportGroupEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("groupid", groupid);
        param.add("reason", reason);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/report?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                ChatGroupApi.this.activity.showNetError();
                EventBus.getDefault().post(reportGroupEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    ResponseResult result = new Gson().fromJson(t, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(reportGroupEvent);
                    } else {
                        ChatGroupApi.this.activity.showApiError(result.getMsg());
                    }
                } catch (Exception e) {
                    ChatGroupApi.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, t);
                }
            }
        });
    }

    /**
     * Searches the same list endpoint as fetchMyGroupList, but sends page, num and search in place
     * of type. The ints become decimal strings by concatenation, e.g. page 2 is sent as "2".
     * Results go on the shared getGroupListEvent, which is always posted once, with data null on
     * failure and no message shown.
     */
    public void searchGroupList(Activity activity, int page, int num, String search) {
        if (getGroupListEvent == null) {
            getGroupListEvent = new GetGroupListEvent();
        }
        getGroupListEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("page", page + "");
        param.add("num", num + "");
        param.add("search", search);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/list?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                getGroupListEvent.data = null;

                EventBus.getDefault().post(getGroupListEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    ChatGroupListResponse result = new Gson().fromJson(t, ChatGroupListResponse.class);
                    if (result.getApi_code().equals("200")) {
                        getGroupListEvent.data = result.data;

                    } else {
                        getGroupListEvent.data = null;

                    }
                } catch (Exception e) {
                    getGroupListEvent.data = null;
                    HttpManager.getInstance(application).logParseError(call, t);
                }
                EventBus.getDefault().post(getGroupListEvent);
            }
        });
    }


    /**
     * True when the list size is a positive multiple of num. Examples: 20 entries with num 10 is
     * true, 15 is false, and an empty or null list is false.
     */
    public static boolean isFullPage(ArrayList<GroupMember> list, int num) {
        return isFullPageWithOffset(list, num, 0);
    }

    /**
     * fixsize is added to the size before the test, so 11 entries with fixsize -1 count as 10 and
     * form a full page for num 10. The empty check runs before the offset is added, so an empty
     * list is false even with a large fixsize. A num of 0 throws ArithmeticException once the
     * adjusted size is nonzero.
     */
    public static boolean isFullPageWithOffset(ArrayList<GroupMember> list, int num, int fixsize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        int size = list.size() + fixsize;
        // Without this check an adjusted size of 0 would pass, since 0 % num is 0 for any nonzero
        // num.
        if (size == 0) {//加上偏移量后数量为0的情况
            return false;
        }
        return size % num == 0;
    }

    /**
     * Counts complete pages by integer division, e.g. 25 entries with num 10 gives 2.
     */
    public static int getPageCount(ArrayList<GroupMember> list, int num) {
        return getPageCountWithOffset(list, num, 0);
    }

    /**
     * An empty or null list gives 0 whatever fixsize is. Otherwise the adjusted size is divided by
     * num and truncated toward zero. Examples: 25 entries, fixsize 5 and num 10 give 3; 1 entry
     * with fixsize -3 gives -2/10, which is 0.
     */
    public static int getPageCountWithOffset(ArrayList<GroupMember> list, int num, int fixsize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return (list.size() + fixsize) / num;
    }

    /**
     * Sends price to the setPrice endpoint. The event is posted on a network error and on "200".
     * Another code or a parse failure toasts and posts nothing.
     */
    public void setFriendPrice(Activity activity, String price) {
        if (friendSetPriceEvent == null) {
            friendSetPriceEvent = new FriendSetPriceEvent();
        }
        friendSetPriceEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("price", price);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/friend/setPrice?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);

                showNetErrorToast(activity);
                EventBus.getDefault().post(friendSetPriceEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    ResponseResult result = new Gson().fromJson(t, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // A non-empty api_msg on success is toasted before the event is posted; an
                        // empty or null one is skipped.
                        if (!StringUtil.isEmptyOrNull(result.getApi_msg())) {
                            showToastShortMsg(activity, result.getApi_msg());
                        }
                        EventBus.getDefault().post(friendSetPriceEvent);
                    } else {
                        showErrorToast(activity, result.getMsg());
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, t);
                }
            }
        });
    }

    /**
     * Affects only methods called after it, since each method copies the value into its event as
     * it starts.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Sends touserid and bak_name to setBakName. Unlike the other action methods, a network error
     * here only toasts and posts no event. setFriendRemarkName is posted only on "200", after an
     * optional api_msg toast.
     */
    public void setFriendBakName(Activity activity, String touserid, String bak_name) {
        if (setFriendRemarkName == null) {
            setFriendRemarkName = new SetFriendRemarkName();
        }
        setFriendRemarkName.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("touserid", touserid);
        param.add("bak_name", bak_name);
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/friend/setBakName?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);

                showNetErrorToast(activity);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {
                    ResponseResult result = new Gson().fromJson(t, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        if (!StringUtil.isEmptyOrNull(result.getApi_msg())) {
                            showToastShortMsg(activity, result.getApi_msg());
                        }
                        // This is the only post in this method, so subscribers learn of a success
                        // and never of any failure.
                        EventBus.getDefault().post(setFriendRemarkName);
                    } else {
                        showErrorToast(activity, result.getMsg());
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, t);
                }
            }
        });
    }


    /**
     * Submits a membership application for groupid with require_str and, when given, apply_info.
     * Errors are shown on the stored activity. chatGroupApplyMemberEvent is always posted once,
     * with data null after any failure.
     */
    public void applyMember(BaseActivity activity, String groupid, String require_str, String apply_info) {
        this.activity = activity;
        if (chatGroupApplyMemberEvent == null) {
            chatGroupApplyMemberEvent = new ChatGroupApplyMemberEvent();
        }
        chatGroupApplyMemberEvent.hashCode = requestCode;
        RequestParam param = new HttpManager.ActionParams();
        param.add("groupid", groupid);
        param.add("require_str", require_str);
        // apply_info is left out of the request entirely when null or empty, while require_str is
        // added unconditionally.
        if (!StringUtil.isEmptyOrNull(apply_info)) {
            param.add("apply_info", apply_info);
        }

        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/chatGroup/applyMember?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                chatGroupApplyMemberEvent.data = null;

                ChatGroupApi.this.activity.showNetError();
                EventBus.getDefault().post(chatGroupApplyMemberEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String t) {
                super.onSuccess(call, t);
                try {

                    GroupApplyMemberResponse result = new Gson().fromJson(t, GroupApplyMemberResponse.class);
                    if (result.getApi_code().equals("200")) {

                        // The whole parsed GroupApplyMemberResponse is stored, not a nested data
                        // field, so subscribers get the full reply object.
                        chatGroupApplyMemberEvent.data = result;
                    } else {
                        chatGroupApplyMemberEvent.data = null;

                        ChatGroupApi.this.activity.showApiError(result.getMsg());
                    }
                } catch (Exception e) {
                    chatGroupApplyMemberEvent.data = null;

                    ChatGroupApi.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, t);
                }
                // After the try/catch, like fetchMemberList, so success, API errors and parse
                // errors all post the event.
                EventBus.getDefault().post(chatGroupApplyMemberEvent);
            }
        });
    }
}
