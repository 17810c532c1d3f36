/*
 * Connects the message screens with server endpoints and with the signed-in user's local chat
 * database, and sends every result to subscribers as an EventBus event instead of a return value.
 * Most request methods reuse one holder object per result kind. They fill that holder in the HTTP
 * callback and post it, so subscribers tell replies apart by holder type and by the fields set
 * when the call was made. Database methods read and write conversation, chat, follow and friend
 * rows. They resolve the DAOs on every call from the user id in UserCache. Several group methods
 * also keep the maps of group message ids in SaveCache up to date.
 */
package com.bratetix.commonapp.module.message;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.chatgroup.ChatGroupApi;
import com.bratetix.commonapp.module.chatgroup.event.CheckGroupNoticeEvent;
import com.bratetix.commonapp.module.chatgroup.event.ClearChatGroupHistoryEvent;
import com.bratetix.commonapp.module.chatgroup.event.ClearChatUnreadOkEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.ApplyNoticeData;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonapp.module.message.activity.AllConversationData;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupDetailData;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupMembersData;
import com.bratetix.commonapp.module.message.chat.UserChatData;
import com.bratetix.commonapp.module.message.chat.UserNewChatData;
import com.bratetix.commonapp.module.message.chat.event.ChatOrderInfoData;
import com.bratetix.commonapp.module.message.chat.event.OrderConfirmData;
import com.bratetix.commonapp.module.message.chat.event.TicketCheckData;
import com.bratetix.commonapp.module.message.fragment.dynamictip.DynamicTipListData;
import com.bratetix.commonapp.module.message.fragment.dynamictip.NoticeUnreadData;
import com.bratetix.commonapp.module.message.yuxun.YuXunListData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.chat.TicketCheckResponse;
import com.bratetix.commonapp.pojo.message.GroupDetailResponse;
import com.bratetix.commonapp.pojo.message.GroupItem;
import com.bratetix.commonapp.pojo.message.GroupListResponse;
import com.bratetix.commonapp.pojo.message.GroupMemberItem;
import com.bratetix.commonapp.pojo.message.GroupMembersResponse;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonapp.pojo.message.NoticeListResponse;
import com.bratetix.commonapp.pojo.message.NoticeNumResponse;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.pojo.message.SysNewsListResponse;
import com.bratetix.commonapp.pojo.paidan.PaiDanItemResponse;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.FollowDao;
import com.bratetix.smack.db.table.FollowTable;
import com.bratetix.smack.db.table.FriendDao;
import com.bratetix.smack.db.table.FriendTable;
import com.bratetix.smack.event.NewXmppMessageEvent;
import com.bratetix.smack.socket.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageManager {
    /**
     * OrderNewCallback reads this field for its parse-error logging, and every HttpManager and
     * XmppManager lookup in this class starts from it.
     */
    public Application application;
    private YuXunListData yuXunList;
    private NoticeUnreadData noticeUnread;
    private DynamicTipListData dynamicTipList;
    private AllConversationData allConversation;
    /**
     * Set to true once a type 20 conversation is seen and never set back to false by this class,
     * so after that addSystemEntries creates no further type 20 row for this manager instance.
     */
    private boolean hasFriendEntry;
    /**
     * Works like hasFriendEntry, but for the type 21 conversation.
     */
    private boolean hasNoFriendEntry;
    private UserChatData userChatData;
    private UserNewChatData userNewChatData;
    /**
     * Holds the activity passed to the most recent checkTicket, finishOrder or confirmOrder call.
     * Callbacks read it only when the reply arrives, so a later call can change which activity
     * shows an earlier request's error.
     */
    private BaseActivity baseActivity;
    private ChatOrderInfoData chatOrderInfo;
    private OrderConfirmData orderConfirm;
    /**
     * Created lazily with "0" and then reused. Both requestGroupList and OrderNewCallback post
     * this one instance to tell listeners that conversation rows changed.
     */
    NewXmppMessageEvent newXmppMessageEvent;

    public MessageManager(Application application) {
        this.application = application;
    }

    public void requestOrderStatus(final String remoteuser) {
        // The holder is shared by every order status request, so the remoteuserid set below is the
        // one from the latest call when any reply is posted.
        if (chatOrderInfo == null) {
            chatOrderInfo = new ChatOrderInfoData();
        }
        chatOrderInfo.remoteuserid = remoteuser;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.put("withuserid", remoteuser);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/skillorder/status?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                super.onError(callMessage, error);
                // The holder is still posted on a network error, with orderInfo cleared, so the
                // chat screen always gets an answer.
                chatOrderInfo.orderInfo = null;
                EventBus.getDefault().post(chatOrderInfo);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    PaiDanItemResponse response = new Gson().fromJson(result, PaiDanItemResponse.class);
                    // Only the API code "200" counts as success; any other code clears the order
                    // info but the holder is still posted.
                    if (response.getApi_code().equals("200")) {
                        chatOrderInfo.orderInfo = response.data;
                    } else {
                        chatOrderInfo.orderInfo = null;
                    }
                } catch (Exception e) {
                    // A parse failure, including a null response from Gson on an empty body, is
                    // logged and treated as no order.
                    HttpManager.getInstance(application).logParseError(callMessage);
                    chatOrderInfo.orderInfo = null;
                }
                EventBus.getDefault().post(chatOrderInfo);

            }
        });

    }

    /**
     * findFollow matches on userid or usernumber, so the row is skipped when either one already
     * matches an existing row.
     */
    public void addFollowIfAbsent(FollowTable user) {
        FollowTable exist = findFollow(user);
        if (exist == null) {
            getFollowDao().insert(user);
        }
    }

    private UnReadChatTotalData unreadChatTotal;

    /**
     * Sums unreadcount over every conversation except those with is_ignore set, and posts the
     * total. For example, counts 3, 2 (ignored) and 4 give 7.
     */
    public void refreshUnreadTotal() {
        if (unreadChatTotal == null) {
            unreadChatTotal = new UnReadChatTotalData();
        }

        ArrayList<Conversation> list = (ArrayList<Conversation>) getConversationDao().getAll();
        int count = 0;
        // An empty or null table gives a posted total of 0, not a missing event.
        if (!ListUtil.isEmptyOrNull(list)) {
            for (Conversation conversation : list) {
                if (conversation.is_ignore) {
                    continue;
                }
                count += conversation.unreadcount;
            }
        }
        unreadChatTotal.unread = count;
        EventBus.getDefault().post(unreadChatTotal);
    }

    public void requestSysNewsPage(int page, int num) {
        // Each request posts its own reply, so replies in flight together keep their own page.
        final SysMsgListData sysMsgList = new SysMsgListData();
        sysMsgList.page = page;
        // requestSysNews calls this with page 0 and num 1. Subscribers use isOnlyLast to tell that
        // latest-item probe from a normal page load.
        if (page == 0 && num == 1) {
            sysMsgList.isOnlyLast = true;
        } else {
            sysMsgList.isOnlyLast = false;
        }
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.put("page", String.valueOf(page));
        requestParam.put("num", String.valueOf(num));
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/system/notice?", requestParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    SysNewsListResponse response = new Gson().fromJson(result, SysNewsListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<SysNewItem> data = response.data;
                        sysMsgList.list = data;

                        // On success the cached last-system-notice id is compared with the first
                        // item of the returned page. A new id resets the read flag to false, and
                        // an unchanged id leaves the read flag alone.
                        MessageCache messageCache = MessageCache.getCache(application);
                        if (!ListUtil.isEmptyOrNull(data)) {
                            SysNewItem item = data.get(0);
                            if (!item.id.equals(messageCache.lastsysid)) {
                                messageCache.lastsysid = item.id;
                                messageCache.lastsysisread = false;
                            }
                        } else {
                            messageCache.lastsysid = null;
                            messageCache.lastsysisread = true;
                        }
                        MessageCache.saveCache(application, messageCache);
                    } else {
                        sysMsgList.list = null;
                    }
                } catch (Exception e) {
                    sysMsgList.list = null;
                    HttpManager.getInstance(application).logParseError(callMessage);
                }
                EventBus.getDefault().post(sysMsgList);
            }

            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                sysMsgList.list = null;
                EventBus.getDefault().post(sysMsgList);
            }
        });
    }

    public void requestLocalNewsPage(int page, int num) {
        requestLocalNews(page, num, null, null);
    }

    public void requestLocalNewsByCity(int page, int num, String city) {
        requestLocalNews(page, num, city, null);
    }

    /**
     * Both overloads above lead here. Unlike requestSysNewsPage, every reply fills the single
     * shared yuXunList holder, so overlapping requests overwrite each other's list before posting.
     */
    public void requestLocalNews(int page, int num, String city, String dis) {
        if (yuXunList == null) {
            yuXunList = new YuXunListData();
        }
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.put("page", String.valueOf(page));
        requestParam.put("num", String.valueOf(num));
        // A district value replaces the city unless it ends with the suffix 区. For example, a dis
        // of "A县" sends place=A县, while "B区" keeps the city argument. With both values null or
        // empty, no place parameter is sent.
        if (!StringUtil.isEmptyOrNull(dis) && !dis.endsWith("区")) {
            city = dis;
        }
        if (!StringUtil.isEmptyOrNull(city)) {
            requestParam.put("place", city);
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/localnews/list?", requestParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    SysNewsListResponse response = new Gson().fromJson(result, SysNewsListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<SysNewItem> data = response.data;
                        yuXunList.list = data;
                    } else {
                        yuXunList.list = null;
                    }
                } catch (Exception e) {
                    yuXunList.list = null;
                    HttpManager.getInstance(application).logParseError(callMessage);
                }
                EventBus.getDefault().post(yuXunList);
            }

            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                yuXunList.list = null;
                EventBus.getDefault().post(yuXunList);
            }
        });
    }

    /**
     * Integer division of the list size by the page size. For example, 25 items with pageNum 10
     * give 2, and a null or empty list gives 0. pageNum must not be 0, or the division throws
     * ArithmeticException.
     */
    public static int sysNewPageCount(ArrayList<SysNewItem> list, int pageNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return list.size() / pageNum;
    }

    /**
     * Same calculation as sysNewPageCount, for notice items.
     */
    public static int noticePageCount(ArrayList<NoticeItem> list, int pageNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return list.size() / pageNum;
    }

    private GroupDetailData groupDetail;

    public void requestGroupDetail(String groupid) {
        requestGroupDetailWithSelf(groupid, null);
    }

    public void requestGroupDetailWithSelf(String groupid, String selfid) {
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.put("groupid", groupid);

        // One holder serves every group detail request. selfId and groupId are overwritten before
        // sending, so a reply carries the ids of the latest call.
        if (groupDetail == null) {
            groupDetail = new GroupDetailData();
        }
        groupDetail.selfId = selfid;
        groupDetail.groupId = groupid;

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/group/detail?", requestParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    GroupDetailResponse response = new Gson().fromJson(result, GroupDetailResponse.class);
                    if (response.getApi_code().equals("200")) {
                        groupDetail.groupInfo = response.data;
                    } else {
                        groupDetail.groupInfo = null;
                    }
                } catch (Exception e) {
                    groupDetail.groupInfo = null;
                    HttpManager.getInstance(application).logParseError(callMessage);
                }
                EventBus.getDefault().post(groupDetail);
            }

            // On a network error the group info is cleared but nothing is posted; only onSuccess
            // posts groupDetail.
            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                super.onError(callMessage, error);
                groupDetail.groupInfo = null;
            }
        });
    }

    private GroupMembersData groupMembers;

    public void requestGroupMembers(String groupid) {
        requestGroupMembersWithSelf(groupid, null);
    }

    public void requestGroupMembersWithSelf(String groupid, String selfid) {
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.put("groupid", groupid);

        // The shared holder is overwritten with the latest group and self ids before the request
        // goes out.
        if (groupMembers == null) {
            groupMembers = new GroupMembersData();
        }
        groupMembers.groupId = groupid;
        groupMembers.selfId = selfid;

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/group/members?", requestParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    GroupMembersResponse response = new Gson().fromJson(result, GroupMembersResponse.class);
                    if (response.getApi_code().equals("200")) {
                        groupMembers.members = response.data;
                        groupMembers.totalnum = response.totalnum;
                        // selfIn is worked out only when a self id was given. Without one, a
                        // successful reply leaves selfIn as it was from the previous request. For
                        // example, with selfId "7" and members with ids "3" and "7", the loop
                        // stops at "7" with selfIn true.
                        if (!StringUtil.isEmptyOrNull(groupMembers.selfId)) {
                            if (!ListUtil.isEmptyOrNull(groupMembers.members)) {
                                groupMembers.selfIn = false;
                                for (GroupMemberItem memberItem : groupMembers.members) {
                                    // A member entry with a null member or id throws here, and the
                                    // catch below then clears the list and posts.
                                    if (memberItem.member.id.equals(groupMembers.selfId)) {
                                        groupMembers.selfIn = true;
                                        break;
                                    }
                                }
                            } else {
                                groupMembers.selfIn = false;
                            }
                        }
                    } else {
                        groupMembers.members = null;
                        groupMembers.selfIn = false;
                    }
                } catch (Exception e) {
                    groupMembers.members = null;
                    groupMembers.selfIn = false;
                    HttpManager.getInstance(application).logParseError(callMessage);
                }
                EventBus.getDefault().post(groupMembers);
            }

            // As in requestGroupDetailWithSelf, a network error clears the fields but posts no
            // event.
            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                super.onError(callMessage, error);
                groupMembers.members = null;
                groupMembers.selfIn = false;
            }
        });
    }

    /**
     * Asks the server for the user's groups (type 1) and makes sure each has a local group
     * conversation row. It posts newXmppMessageEvent only when at least one row was inserted or
     * renamed. A non-200 reply, an empty list or a network error changes nothing.
     */
    public void requestGroupList() {
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.put("type", "1");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/group/list?", requestParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    GroupListResponse response = new Gson().fromJson(result, GroupListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<GroupItem> data = response.data;
                        if (!ListUtil.isEmptyOrNull(data)) {
                            ConversationDao dao = getConversationDao();
                            boolean changed = false;
                            for (GroupItem item : data) {
                                String groupid = ChatMessage.genGroupId(item.group_id);
                                Conversation conversation = dao.findByGroupId(groupid);
                                // A missing group gets a new row with conver_type 1 and the
                                // current time, so it appears in the conversation list before any
                                // message arrives.
                                if (conversation == null) {
                                    String groupname = item.name;
                                    String grouppic = item.image;
                                    conversation = new Conversation();
                                    conversation.groupid = groupid;
                                    conversation.groupname = groupname;
                                    conversation.grouppic = grouppic;
                                    conversation.time = DateUtil.getCurrentMS();
                                    conversation.conver_type = 1;
                                    dao.insert(conversation);
                                    changed = true;
                                } else if (conversation.groupname == null ? item.name != null : !conversation.groupname.equals(item.name)) {
                                    conversation.groupname = item.name;
                                    conversation.grouppic = item.image;

                                    dao.update(conversation);
                                    changed = true;
                                }
                            }

                            if (changed) {
                                if (newXmppMessageEvent == null) {
                                    newXmppMessageEvent = new NewXmppMessageEvent("0");
                                }
                                EventBus.getDefault().post(newXmppMessageEvent);
                            }
                        }
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(callMessage);
                }
            }
        });
    }

    private void requestTypeThree() {
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.put("type", "3");
    }

    private void requestTypeTwo() {
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.put("type", "2");
    }

    /**
     * Static, so callers without an instance can ask subscribers to recount unread items. It only
     * posts an empty QueryUnReadData event.
     */
    public static void postUnreadQuery() {
        QueryUnReadData data = new QueryUnReadData();
        EventBus.getDefault().post(data);
    }

    /**
     * Uses the chat DAO from getChatDao. The list replaces the previous content of the shared
     * userNewChatData before posting.
     */
    public void loadNewChatsAfter(String remoteid, long lastid) {
        // The four loadNewChats methods share userNewChatData, so each post carries the list from
        // the most recent call.
        if (userNewChatData == null) {
            userNewChatData = new UserNewChatData();
        }
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().findUnsentSince(remoteid, lastid);
        userNewChatData.list = list;
        EventBus.getDefault().post(userNewChatData);
    }

    /**
     * Same flow as loadNewChatsAfter, but the rows come from findSentSince.
     */
    public void loadNewChatsBefore(String remoteid, long lastid) {
        if (userNewChatData == null) {
            userNewChatData = new UserNewChatData();
        }
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().findSentSince(remoteid, lastid);
        userNewChatData.list = list;
        EventBus.getDefault().post(userNewChatData);
    }

    /**
     * The list is keyed on the message id, passed to the DAO as a string; the lastid argument is
     * not used in this lookup.
     */
    public void loadNewChatsByMsgId(String remoteid, long lastid, long lastMsgid) {
        if (userNewChatData == null) {
            userNewChatData = new UserNewChatData();
        }
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().findGroupMsgsAfter(remoteid, String.valueOf(lastMsgid));
        userNewChatData.list = list;
        EventBus.getDefault().post(userNewChatData);
    }

    /**
     * Same flow as loadNewChatsByMsgId, but the rows come from findSentAfter.
     */
    public void loadNewChatsByMsgIdBefore(String remoteid, long lastid, long lastMsgid) {
        if (userNewChatData == null) {
            userNewChatData = new UserNewChatData();
        }
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().findSentAfter(remoteid, String.valueOf(lastMsgid));
        userNewChatData.list = list;
        EventBus.getDefault().post(userNewChatData);
    }

    /**
     * listMode tells subscribers which filter was asked for: 1 for fav, 2 for post, 0 for all. It
     * is set on the shared holder before the request, so a later call changes the mode that an
     * earlier reply is posted with.
     */
    public void loadFavNotices(int page, int num) {
        if (dynamicTipList == null) {
            dynamicTipList = new DynamicTipListData();
        }
        dynamicTipList.listMode = 1;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.put("notice_type", "fav");
        fetchNoticeList(page, num, requestParam);
    }

    public void loadPostNotices(int page, int num) {
        if (dynamicTipList == null) {
            dynamicTipList = new DynamicTipListData();
        }
        dynamicTipList.listMode = 2;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.put("notice_type", "post");
        fetchNoticeList(page, num, requestParam);
    }

    /**
     * Sends no notice_type, so the server gets page and num only.
     */
    public void loadDynamicTips(int page, int num) {
        if (dynamicTipList == null) {
            dynamicTipList = new DynamicTipListData();
        }
        dynamicTipList.listMode = 0;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        fetchNoticeList(page, num, requestParam);
    }

    /**
     * Adds page and num to the filter parameters from the caller and posts the shared
     * dynamicTipList on every outcome. The list is null on a non-200 code, a parse error or a
     * network error.
     */
    public void fetchNoticeList(int page, int num, HttpManager.ActionParams requestParam) {
        if (dynamicTipList == null) {
            dynamicTipList = new DynamicTipListData();
        }
        requestParam.put("page", String.valueOf(page));
        requestParam.put("num", String.valueOf(num));
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/notice/list?", requestParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    NoticeListResponse response = new Gson().fromJson(result, NoticeListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<NoticeItem> data = response.data;
                        dynamicTipList.list = data;
                    } else {
                        dynamicTipList.list = null;
                    }
                } catch (Exception e) {
                    dynamicTipList.list = null;
                    HttpManager.getInstance(application).logParseError(callMessage);
                }
                EventBus.getDefault().post(dynamicTipList);
            }

            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                dynamicTipList.list = null;
                EventBus.getDefault().post(dynamicTipList);
            }
        });
    }

    /**
     * numMode follows the same 1/2/0 scheme as listMode and is likewise set on the shared holder
     * before the reply arrives.
     */
    public void loadNoticeUnreadFav() {
        if (noticeUnread == null) {
            noticeUnread = new NoticeUnreadData();
        }
        noticeUnread.numMode = 1;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.put("notice_type", "fav");
        fetchNoticeNum(requestParam);
    }

    public void loadNoticeUnreadPost() {
        if (noticeUnread == null) {
            noticeUnread = new NoticeUnreadData();
        }
        noticeUnread.numMode = 2;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.put("notice_type", "post");
        fetchNoticeNum(requestParam);
    }

    public void loadNoticeUnread() {
        if (noticeUnread == null) {
            noticeUnread = new NoticeUnreadData();
        }
        noticeUnread.numMode = 0;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        fetchNoticeNum(requestParam);
    }

    /**
     * Relies on a loader above having created noticeUnread, which every caller does first. Any
     * failure sets num to 0 and still posts, so a badge drops to zero instead of keeping a stale
     * count.
     */
    private void fetchNoticeNum(HttpManager.ActionParams requestParam) {
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/notice/num?", requestParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    NoticeNumResponse response = new Gson().fromJson(result, NoticeNumResponse.class);
                    if (response.getApi_code().equals("200")) {
                        noticeUnread.setNum(response.data);
                    } else {
                        noticeUnread.num = 0;
                    }
                } catch (Exception e) {
                    noticeUnread.num = 0;
                    HttpManager.getInstance(application).logParseError(callMessage);
                }
                EventBus.getDefault().post(noticeUnread);
            }

            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                noticeUnread.num = 0;
                EventBus.getDefault().post(noticeUnread);
            }
        });

    }

    /**
     * True when the list length is an exact multiple of the page size, which callers can read as
     * "there may be another page". For example, 20 items with pageNum 10 give true and 25 give
     * false. A null or empty list gives false, and pageNum must not be 0.
     */
    public static boolean hasFullSysNewPage(ArrayList<SysNewItem> list, int pageNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return list.size() % pageNum == 0;
    }

    /**
     * Same test as hasFullSysNewPage, for notice items.
     */
    public static boolean hasFullNoticePage(ArrayList<NoticeItem> list, int pageNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return list.size() % pageNum == 0;
    }

    public void loadConversations() {
        // The conversation and mixed message tabs load at once, each with its own manager; one
        // load at a time, so the next one finds the entries the first one made.
        synchronized (MessageManager.class) {
            loadConversationList();
        }
    }

    /**
     * Builds the posted list in this order: any type 21 and type 20 rows created now, then the
     * single type 7 row if present, then every other conversation as the DAO returns them.
     */
    private void loadConversationList() {
        if (allConversation == null) {
            allConversation = new AllConversationData();
        }
        ArrayList<Conversation> friendlist = new ArrayList<>();
        ArrayList<Conversation> nofriendlist = new ArrayList<>();

        int unread = 0;

        ArrayList<Conversation> alllist = (ArrayList<Conversation>) getConversationDao().getExceptType7();
        Conversation systemLastConversation = getConversationDao().findType7();

        if (alllist == null) {
            alllist = new ArrayList<>();
        }

        // The type 7 row is read on its own and put first, so it sits above all DAO-ordered rows.
        if (systemLastConversation != null) {
            alllist.add(0, systemLastConversation);
        }

        // These flags only ever move to true here, so a type 20 or 21 row seen once keeps
        // addSystemEntries from creating another on this instance.
        for (Conversation conversation : alllist) {
            if (conversation.type == 21) {
                hasNoFriendEntry = true;
            }
            if (conversation.type == 20) {
                hasFriendEntry = true;
            }
        }

        allConversation.list = alllist;
        addSystemEntries(alllist);

        // friendlist, nofriendlist and nofriendunread are replaced on every load with the values
        // built in this method.
        allConversation.friendlist = friendlist;
        allConversation.nofriendlist = nofriendlist;
        allConversation.nofriendunread = unread;
        EventBus.getDefault().post(allConversation);
    }

    /**
     * Each missing entry is put at index 0, so when both are created the type 21 row ends up ahead
     * of the type 20 row. The row id that insert returns is stored on the in-memory object before
     * it is written back, so the posted list holds the stored id.
     */
    private void addSystemEntries(ArrayList<Conversation> alllist) {
        if (!hasFriendEntry) {
            Conversation conversation = new Conversation();
            conversation.type = 20;
            conversation.time = DateUtil.getCurrentMS();
            alllist.add(0, conversation);
            conversation.id = getConversationDao().insert(conversation);
            getConversationDao().update(conversation);

        }

        if (!hasNoFriendEntry) {
            Conversation conversation = new Conversation();
            conversation.type = 21;
            conversation.time = DateUtil.getCurrentMS();
            alllist.add(0, conversation);
            conversation.id = getConversationDao().insert(conversation);
            getConversationDao().update(conversation);

        }
    }

    /**
     * Returns true only when the DAO reports at least one deleted row.
     */
    public boolean removeConversationByRemoteId(String remoteid) {
        Conversation conversation = getConversationDao().findByRemoteId(remoteid);
        long count = getConversationDao().delete(conversation);
        return count > 0;
    }

    public boolean removeConversation(Conversation conversation) {
        long count = getConversationDao().delete(conversation);
        return count > 0;
    }

    /**
     * Deletes the conversation row, its chat rows and its first-message-id cache entry. Nothing
     * happens when no conversation exists for the group.
     */
    public void clearGroupChat(String groupid) {
        Conversation conversation = getConversationDao().findByGroupId(groupid);
        if (conversation != null) {
            getConversationDao().delete(conversation);
            getChatDao().deleteByGroupId(groupid);
            SaveCache.getFirstMsgIds(application).remove(groupid);
        }
    }

    public void clearGroupChatWithCache(String groupid) {
        Conversation conversation = getConversationDao().findByGroupId(groupid);
        if (conversation != null) {
            HashMap<String, String> map = SaveCache.getGroupDeleteMsgIds(application);
            // The latest message id must be read before deleteByGroupId below, since after the
            // delete there is no message left to find. An empty result leaves the delete-id map
            // unchanged.
            String id = getChatDao().findLatestMsgIdByGroup(groupid);
            if (!StringUtil.isEmptyOrNull(id)) {
                map.put(groupid, id);
                SaveCache.saveGroupDeleteMsgIds(application, map);
            }
            getConversationDao().delete(conversation);
            getChatDao().deleteByGroupId(groupid);
            SaveCache.getFirstMsgIds(application).remove(groupid);
        }
    }

    /**
     * Fills the shared userChatData with up to num rows from the DAO and posts it; loadGroupChat
     * below uses the same holder.
     */
    public void loadUserChat(String remoteid, long fromtime, int num) {
        if (userChatData == null) {
            userChatData = new UserChatData();
        }
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().findRecentByRemote(remoteid, fromtime, num);
        userChatData.list = list;
        EventBus.getDefault().post(userChatData);
    }

    public void loadGroupChat(String groupid, long before, int num) {
        if (userChatData == null) {
            userChatData = new UserChatData();
        }
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().findGroupRecent(groupid, before, num);
        userChatData.list = list;
        EventBus.getDefault().post(userChatData);
    }

    /**
     * Clears the follow table first, so a null or empty list leaves it empty. Each item copies id,
     * number and nickname into a new row.
     */
    public void saveFollows(ArrayList<FanFavItem> list) {
        getFollowDao().clear();
        if (ListUtil.isEmptyOrNull(list)) {
            return;
        }
        for (FanFavItem item : list) {
            FollowTable user = new FollowTable();
            user.userid = item.getUser().id;
            user.usernumber = item.getUser().haoma;
            user.nickname = item.getUser().nickname;
            getFollowDao().insert(user);
        }
    }

    public void saveFriends(ArrayList<FanFavItem> list) {
        getFriendDao().clear();
        if (ListUtil.isEmptyOrNull(list)) {
            return;
        }
        // Friend rows get ids 1, 2, 3… in list order, so the stored ids follow the order of the
        // given list rather than any server id.
        int index = 1;
        for (FanFavItem item : list) {
            FriendTable user = new FriendTable();
            user.id = index;
            index++;
            user.userid = item.getUser().id;
            user.usernumber = item.getUser().haoma;
            user.nickname = item.getUser().nickname;
            getFriendDao().insert(user);
        }
    }

    /**
     * Each DAO getter resolves the database for the user id currently in UserCache on every call,
     * so a change of user between calls switches databases.
     */
    public ConversationDao getConversationDao() {
        UserCache userCache = UserCache.getInstance().getCache();
        return XmppManager.getInstance(application).getDatabase(userCache.userid).getConversationDao();
    }

    public ChatDao getChatDao() {
        UserCache userCache = UserCache.getInstance().getCache();
        return XmppManager.getInstance(application).getDatabase(userCache.userid).getChatDao();
    }

    public FollowDao getFollowDao() {
        UserCache userCache = UserCache.getInstance().getCache();
        return XmppManager.getInstance(application).getDatabase(userCache.userid).getFollowDao();
    }

    public FriendDao getFriendDao() {
        UserCache userCache = UserCache.getInstance().getCache();
        return XmppManager.getInstance(application).getDatabase(userCache.userid).getFriendDao();
    }

    /**
     * Scans every follow row and returns the first whose userid matches, or failing that whose
     * usernumber matches. Null fields on either side are skipped rather than compared. For
     * example, a query with only usernumber "88" finds a row with usernumber "88" whatever its
     * userid.
     */
    public FollowTable findFollow(FollowTable user) {
        ArrayList<FollowTable> list = (ArrayList<FollowTable>) getFollowDao().getAll();
        if (list != null) {
            for (FollowTable f : list) {
                if (f.userid != null && user.userid != null) {
                    if (f.userid.equals(user.userid)) {
                        return f;
                    }
                }
                if (f.usernumber != null && user.usernumber != null) {
                    if (f.usernumber.equals(user.usernumber)) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    public void removeFollow(FollowTable user) {
        FollowTable exist = findFollow(user);
        if (exist != null) {
            getFollowDao().delete(exist);
        }
    }

    /**
     * Sets every conversation's unread count to 0 and records its newest group message id in the
     * group-last-id map, using "0" when the group has no messages. It saves the map once after the
     * loop and then posts ClearChatUnreadOkEvent.
     */
    public void markAllRead() {
        HashMap<String, String> map = SaveCache.getGroupLastMsgIds(application);
        ArrayList<Conversation> groupList = (ArrayList<Conversation>) getConversationDao().getAll();
        for (Conversation conversation : groupList) {
            conversation.unreadcount = 0;
            getConversationDao().update(conversation);
            String lastMid = getChatDao().findLatestMsgIdByGroup(conversation.groupid);
            if (StringUtil.isEmptyOrNull(lastMid)) {
                map.put(conversation.groupid, "0");
            } else {
                map.put(conversation.groupid, lastMid);
            }
        }

        SaveCache.saveGroupLastMsgIds(application, map);
        EventBus.getDefault().post(new ClearChatUnreadOkEvent());
    }

    /**
     * Expects a conversation to exist for the group. Resetting both fields means a later
     * checkGroupNotice posts nothing for it.
     */
    public void clearAnnouncement(String groupid) {
        Conversation conversation = getConversationDao().findByGroupId(groupid);
        conversation.announcement_time = 0;
        conversation.is_todo = false;
        getConversationDao().update(conversation);
    }

    /**
     * The DAO's deleteOldGroupMsgs gets the time and size only when a conversation row exists for
     * the group.
     */
    public void updateGroupMsgCount(String groupid, long time, int size) {
        Conversation conversation = getConversationDao().findByGroupId(groupid);
        if (conversation != null) {
            getChatDao().deleteOldGroupMsgs(groupid, time, size);
        }
    }

    /**
     * Marks the conversation with remoteid (a "G" group id or a user id) as read and posts the new
     * unread total.
     */
    public void markRead(String remoteid) {
        Conversation conversation;
        if (remoteid.startsWith(ChatMessage.GROUP_PRE)) {
            conversation = getConversationDao().findByGroupId(remoteid);
        } else {
            conversation = getConversationDao().findByRemoteId(remoteid);
        }
        // The row is written only when its count is nonzero, but refreshUnreadTotal below always
        // runs, so subscribers get a total even for an unknown id.
        if (conversation != null && conversation.unreadcount != 0) {
            conversation.unreadcount = 0;
            getConversationDao().update(conversation);
        }
        refreshUnreadTotal();
    }

    public void requestSysNews() {
        requestSysNewsPage(0, 1);
    }

    /**
     * cd resolves the same per-user conversation DAO that getConversationDao returns. A new row
     * stores is_top but leaves is_top_time at its default, while an existing row gets the current
     * time when pinned and 0 when unpinned.
     */
    public void setPrivateTop(Application application, String conversationId, boolean ispin) {
        UserCache userCache = UserCache.getInstance().getCache();
        XmppManager xmppManager = XmppManager.getInstance(application);
        ConversationDao cd = xmppManager.getDatabase(userCache.userid).getConversationDao();

        Conversation conversation = getConversationDao().findByRemoteId(conversationId);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.remoteid = conversationId;
            conversation.conver_type = 0;
            conversation.time = DateUtil.getCurrentMS();
            conversation.type = 0;
            conversation.is_top = ispin;
            cd.insert(conversation);
        } else {
            conversation.is_top = ispin;
            if (ispin) {
                conversation.is_top_time = DateUtil.getCurrentMS();
            } else {
                conversation.is_top_time = 0;
            }
            getConversationDao().update(conversation);
        }
    }

    /**
     * Same as setPrivateTop, but the row is keyed by group id and created with conver_type 1.
     */
    public void setGroupTop(Application application, String conversationId, boolean ispin) {
        UserCache userCache = UserCache.getInstance().getCache();
        XmppManager xmppManager = XmppManager.getInstance(application);
        ConversationDao cd = xmppManager.getDatabase(userCache.userid).getConversationDao();

        Conversation conversation = getConversationDao().findByGroupId(conversationId);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.groupid = conversationId;
            conversation.conver_type = 1;
            conversation.time = DateUtil.getCurrentMS();
            conversation.type = 0;
            conversation.is_top = ispin;
            cd.insert(conversation);
        } else {
            conversation.is_top = ispin;
            if (ispin) {
                conversation.is_top_time = DateUtil.getCurrentMS();
            } else {
                conversation.is_top_time = 0;
            }
            getConversationDao().update(conversation);
        }
    }

    /**
     * Creates the group conversation row when missing, so the ignore flag is stored even before
     * any message. refreshUnreadTotal reads that flag to leave the row out of the total.
     */
    public void setGroupIgnore(Application application, String conversationId, boolean isIgnore) {
        UserCache userCache = UserCache.getInstance().getCache();
        XmppManager xmppManager = XmppManager.getInstance(application);
        ConversationDao cd = xmppManager.getDatabase(userCache.userid).getConversationDao();

        Conversation conversation = getConversationDao().findByGroupId(conversationId);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.groupid = conversationId;
            conversation.conver_type = 1;
            conversation.time = DateUtil.getCurrentMS();
            conversation.type = 0;
            conversation.is_ignore = isIgnore;
            cd.insert(conversation);
        } else {
            conversation.is_ignore = isIgnore;
            getConversationDao().update(conversation);
        }
    }

    /**
     * Unlike clearGroupChat, this keeps the conversation row and deletes only its chat rows. When
     * a latest message id was found before the delete, it records that id locally and sends it to
     * the server through ChatGroupApi.
     */
    public void clearGroupHistory(String conversationId) {
        Conversation conversation = getConversationDao().findByGroupId(conversationId);
        if (conversation != null) {
            HashMap<String, String> map = SaveCache.getGroupDeleteMsgIds(application);
            String id = getChatDao().findLatestMsgIdByGroup(conversationId);
            // The latest id is read on the line above, before this delete removes the rows it
            // would come from.
            getChatDao().deleteByConversation(conversation.id);
            EventBus.getDefault().post(new ClearChatGroupHistoryEvent());
            if (!StringUtil.isEmptyOrNull(id)) {
                map.put(conversationId, id);
                SaveCache.saveGroupDeleteMsgIds(application, map);
                ChatGroupApi api = new ChatGroupApi(application);
                api.deleteGroupMsg(conversationId, id);
            }
        }
    }

    /**
     * Each non-type-7 conversation is set pinned only when its remoteid appears in tops, and every
     * other row is unpinned. Group rows with a null remoteid therefore always end up unpinned
     * here. tops must not be null.
     */
    public void markTopConversations(String[] tops) {
        ArrayList<Conversation> list = (ArrayList<Conversation>) getConversationDao().getExceptType7();
        for (Conversation conversation : list) {
            conversation.is_top = false;
            for (String topid : tops) {
                if (topid.equals(conversation.remoteid)) {
                    conversation.is_top = true;
                }
            }
            getConversationDao().update(conversation);
        }
    }

    /**
     * Expects a conversation for remoteid to exist.
     */
    public void setRemoteName(String remoteid, String name) {
        Conversation conversation = getConversationDao().findByRemoteId(remoteid);
        conversation.remotename = name;
        getConversationDao().update(conversation);
    }

    public void applyNoticeConversation(ApplyNoticeData data) {
        Conversation conversation = getConversationDao().findByType(20);
        // addtime is in seconds and converted to milliseconds, so "1200" gives 1200000. An empty
        // value gives 0, and a non-numeric one throws NumberFormatException.
        long time = StringUtil.isEmptyOrNull(data.addtime) ? 0 : Long.valueOf(data.addtime) * 1000;
        if (conversation == null) {
            conversation = new Conversation();
            conversation.type = 20;
            // The id that insert returns is kept on the object so the update below writes to the
            // new row.
            conversation.id = getConversationDao().insert(conversation);
        }
        conversation.unreadcount = data.apply_num;
        // The text and time change only while there are pending applies; a count of 0 keeps the
        // old text and time.
        if (conversation.unreadcount > 0) {
            conversation.text = data.content;
            conversation.time = time;
        }
        getConversationDao().update(conversation);
    }

    private TicketCheckData ticketCheck;

    /**
     * chat_id is stored on the shared holder before the call so the posted result can be matched
     * to its message. Both the 200 and the non-200 outcomes post the holder with success set. A
     * parse error or a network error shows a message but posts nothing.
     */
    public void checkTicket(BaseActivity baseActivity, String ticketid, long chat_id) {
        this.baseActivity = baseActivity;
        if (ticketCheck == null) {
            ticketCheck = new TicketCheckData();
        }
        ticketCheck.chat_id = chat_id;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.put("id", ticketid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/chatroom/vaild?", requestParam, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    TicketCheckResponse response = new Gson().fromJson(result, TicketCheckResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ticketCheck.roomnumber = response.roomnumber;
                        ticketCheck.success = true;
                    } else {
                        MessageManager.this.baseActivity.showApiError(response.getApi_msg());
                        ticketCheck.success = false;
                    }
                    EventBus.getDefault().post(ticketCheck);
                } catch (Exception e) {
                    MessageManager.this.baseActivity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage);
                }
            }

            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                MessageManager.this.baseActivity.showNetError();
            }
        });
    }

    /**
     * step 1 marks a finish on the shared holder, which confirmOrder also uses with step 0. The
     * holder is posted only on code 200; other outcomes show an error on the stored activity
     * instead.
     */
    public void finishOrder(BaseActivity baseActivity, String orderid) {
        this.baseActivity = baseActivity;
        if (orderConfirm == null) {
            orderConfirm = new OrderConfirmData();
        }
        orderConfirm.orderid = orderid;
        orderConfirm.step = 1;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.put("orderid", orderid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/skillorder/finish?", requestParam, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        EventBus.getDefault().post(orderConfirm);
                    } else {
                        MessageManager.this.baseActivity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(callMessage);
                    MessageManager.this.baseActivity.showJsonError();
                }
            }

            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                super.onError(callMessage, error);
                MessageManager.this.baseActivity.showNetError();
            }
        });
    }

    public void updateGroupConversation(GroupMember item) {

        // Group conversation rows are keyed by the group id with a "G" prefix, as markRead relies
        // on.
        String groupid = "G" + item.groupid;
        Conversation conversation = getConversationDao().findByGroupId(groupid);
        if (conversation != null) {
            // Empty name or avatar values keep the stored ones, while the top and ignore flags are
            // always overwritten.
            if (!StringUtil.isEmptyOrNull(item.name)) {
                conversation.groupname = item.name;
            }
            if (!StringUtil.isEmptyOrNull(item.avatar)) {
                conversation.grouppic = item.avatar;
            }
            conversation.is_top = item.isTop();
            conversation.is_ignore = item.isMsgIgnore();
            // top_time is in seconds and becomes milliseconds, so "60" gives 60000. When the group
            // is not pinned or has no time, the value is reset to 0.
            if (!StringUtil.isEmptyOrNull(item.top_time) && item.isTop()) {
                conversation.is_top_time = Long.valueOf(item.top_time) * 1000;
            } else {
                conversation.is_top_time = 0;
            }
            getConversationDao().update(conversation);
        }

    }

    /**
     * Deletes rows one by one and returns false only when there was nothing to delete.
     */
    public boolean clearAllConversations() {
        ArrayList<Conversation> list = (ArrayList<Conversation>) getConversationDao().getAll();
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        for (Conversation conversation : list) {
            getConversationDao().delete(conversation);
        }
        return true;
    }

    /**
     * Posts the stored announcement only while the row is still marked to-do and has a positive
     * announcement time; clearAnnouncement resets both.
     */
    public void checkGroupNotice(String groupid) {

        Conversation conversation = getConversationDao().findByGroupId(groupid);
        if (conversation != null && conversation.is_todo && conversation.announcement_time > 0) {
            CheckGroupNoticeEvent event = new CheckGroupNoticeEvent();
            event.notice = conversation.announcement;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Same flow as finishOrder against the confirm endpoint, with step 0 on the shared holder.
     */
    public void confirmOrder(BaseActivity baseActivity, String orderid) {
        this.baseActivity = baseActivity;
        if (orderConfirm == null) {
            orderConfirm = new OrderConfirmData();
        }
        orderConfirm.orderid = orderid;
        orderConfirm.step = 0;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.put("orderid", orderid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/skillorder/confirm?", requestParam, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        EventBus.getDefault().post(orderConfirm);
                    } else {
                        MessageManager.this.baseActivity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(callMessage);
                    MessageManager.this.baseActivity.showJsonError();
                }
            }

            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                super.onError(callMessage, error);
                MessageManager.this.baseActivity.showNetError();
            }
        });
    }

    public void release() {

    }

}
