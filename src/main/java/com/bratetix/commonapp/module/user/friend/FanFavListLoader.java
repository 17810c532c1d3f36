/*
 * Requests fan, follow, friend, selectable-friend and platform user lists over HTTP GET. It parses
 * each JSON reply into FanFavItem objects and passes the result to the event holder of the load
 * that issued it. Every load method first creates or reuses its holder and stores it in
 * requestTarget, then calls sendRequest, which copies that field into the callback so a later load
 * cannot redirect an earlier reply. Replies go through the synchronized dispatchTo, which sets
 * dispatchTarget and runs dispatchResult under the same lock. Failed requests and rejected replies
 * reach the holder as a null list.
 */
package com.bratetix.commonapp.module.user.friend;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUser;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUserListData;
import com.bratetix.commonapp.module.personal.fragment.PlatformUserListData;
import com.bratetix.commonapp.module.user.friend.fragment.fan.FanListData;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.pojo.user.friend.FanFavListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.pinyin4j.PinYinUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads fan, follow, friend and platform user lists and publishes each result on the EventBus.
 * Each load method creates its event holder on first use, and that holder stays set.
 * dispatchResult posts each response only to the holder of the load that sent it.
 */
public class FanFavListLoader {

    /**
     * Each holder below is created on first use and reused by every later load of the same kind,
     * so two overlapping loads of one kind post the same object.
     */
    private FriendListData friends;
    private FavListData follows;
    private FanListData fans;
    private SelectUserListData selectUsers;
    private PlatformUserListData platformUsers;
    /**
     * Copied into platformUsers.hashCode by each platform load, so setListType must be called
     * before that load to tag its event.
     */
    private int listType;
    public Application application;
    private MessageManager messageCache;
    /**
     * Holder chosen by the most recent load call; it is read only at the moment a request is sent.
     */
    private Object requestTarget;
    /**
     * Holder whose reply is being dispatched; it is written and read only inside the synchronized
     * dispatchTo.
     */
    private Object dispatchTarget;

    public FanFavListLoader(Application application) {
        this.application = application;
    }

    /**
     * True when the list holds a whole number of pages: 40 items with num 20 gives 40 % 20 == 0,
     * so true, while 35 gives false. Null or empty gives false, and num 0 throws
     * ArithmeticException.
     */
    public static boolean isFullPage(ArrayList<FanFavItem> list, int num) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }

        return list.size() % num == 0;
    }

    /**
     * Counts only complete pages by integer division: 45 items with num 20 gives 2. Null or empty
     * gives 0.
     */
    public static int pageCount(ArrayList<FanFavItem> list, int num) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return list.size() / num;
    }

    private void sendRequest(String url, HttpManager.ActionParams params) {
        // Captured now because the next load call may overwrite requestTarget before this reply
        // arrives.
        final Object target = requestTarget;
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                // A failed request still posts its holder, carrying a null list.
                dispatchTo(target, null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String t) {
                ArrayList<FanFavItem> list = parseList(callMessage, t);
                dispatchTo(target, list);
            }
        });
    }

    /**
     * Synchronized so that another reply cannot change dispatchTarget between setting it and the
     * identity checks in dispatchResult.
     */
    private synchronized void dispatchTo(Object target, ArrayList<FanFavItem> list) {
        dispatchTarget = target;
        dispatchResult(list);
    }


    private void cacheFollows(ArrayList<FanFavItem> list) {
        // Saving depends on the flav_cache_followlist boolean resource; when it is false nothing
        // is cached. The manager is created on the first save and then kept.
        if (App.getApp().getResources().getBoolean(R.bool.flav_cache_followlist)) {
            if (messageCache == null) {
                messageCache = new MessageManager(application);
            }
            messageCache.saveFollows(list);
        }
    }

    /**
     * Starts the activity registered under USERINFOACTIVITY, passing the item's id in the USERID
     * extra.
     */
    public static void openUserInfo(Activity activity, FanFavItem li) {
        Intent intent = new Intent();
        intent.putExtra("USERID", li.id);
        ActivityRegistry.createActivity("USERINFOACTIVITY").start(activity, intent);
    }

    /**
     * Returns response.data only when api_code equals the string "200"; any other code gives null
     * without logging. A Gson failure, or a null response or code, throws inside the try, is
     * logged with the raw body, and also gives null.
     */
    private ArrayList<FanFavItem> parseList(CallMessage callMessage, String t) {
        ArrayList<FanFavItem> list = null;
        try {
            FanFavListResponse response = new Gson().fromJson(t, FanFavListResponse.class);
            if (response.getApi_code().equals("200")) {
                list = response.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(callMessage, t);
        }
        return list;
    }

    /**
     * Only the holder of the load that sent the request receives the list. The friends and
     * selectUsers branches sort that list in place.
     */
    private void dispatchResult(ArrayList<FanFavItem> list) {
        // The holder test is identity, so a reply never lands in another kind's holder, even
        // though friends and selectUsers use the same endpoint.
        if (fans != null && fans == dispatchTarget) {
            fans.list = list;
            EventBus.getDefault().post(fans);
        }
        // All three platform loads share this holder, so a subscriber sees the same object for
        // each; its hashCode field carries the listType set when the load ran.
        if (platformUsers != null && platformUsers == dispatchTarget) {
            platformUsers.list = list;
            EventBus.getDefault().post(platformUsers);
        }
        if (follows != null && follows == dispatchTarget) {
            // Cached before the holder is updated, including a null list from a failed request.
            cacheFollows(list);
            follows.list = list;
            EventBus.getDefault().post(follows);
        }
        if (friends != null && friends == dispatchTarget) {
            // Null or empty lists skip sorting and are posted as they are.
            if (!ListUtil.isEmptyOrNull(list)) {
                list = sortByPinyin(list);
            }

            // Empty hook; it runs after sorting and before the list is assigned and posted.
            onResultReady(list);

            friends.list = list;
            EventBus.getDefault().post(friends);
        }
        if (selectUsers != null && selectUsers == dispatchTarget) {
            // Stays null for a null or empty reply, so the posted holder carries null rather than
            // an empty list.
            ArrayList<SelectUser> selectUserArrayList = null;
            if (!ListUtil.isEmptyOrNull(list)) {
                selectUserArrayList = toSelectUsers(list);
            }
            selectUsers.list = selectUserArrayList;
            EventBus.getDefault().post(selectUsers);
        }
    }

    private ArrayList<SelectUser> toSelectUsers(ArrayList<FanFavItem> list) {
        // Sorts the caller's list in place, so the FanFavItem order changes too, not only the new
        // SelectUser list.
        Collections.sort(list, new PinyinComparator());// 根据a-z进行排序源数据

        ArrayList<SelectUser> selectUserArrayList = new ArrayList<>();
        // Items with a null user are dropped, so the result can be shorter than the input. Each
        // entry starts unselected, changeable and not a group.
        for (FanFavItem m : list) {
            User u = m.getUser();
            if (u != null) {
                SelectUser user = new SelectUser();
                user.selected = false;
                user.canchange = true;
                user.isgroup = false;
                user.avatar = ApiUrls.avatarUrl(u.id, u.update_avatar_time);
                user.userid = u.id;
                user.usernumber = u.haoma;
                user.nickname = u.nickname;

                selectUserArrayList.add(user);
            }
        }
        return selectUserArrayList;
    }

    private ArrayList<FanFavItem> sortByPinyin(ArrayList<FanFavItem> list) {
        // Sorts in place and returns the same list object.
        Collections.sort(list, new PinyinComparator());// 根据a-z进行排序源数据
        return list;
    }

    private void onResultReady(ArrayList<FanFavItem> list) {

    }


    /**
     * Fans are requested by target_id, while the other user loads send user_id.
     */
    public void loadFans(int page, int num, String userID) {
        if (fans == null) {
            fans = new FanListData();
        }
        fans.userid = userID;
        requestTarget = fans;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("target_id", userID);
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));

        sendRequest(ApiUrls.baseUrl + "v7/fans?", params);
    }

    public void loadFollows(int page, int num, String userID) {
        if (follows == null) {
            follows = new FavListData();
        }
        follows.userid = userID;
        requestTarget = follows;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("user_id", userID);
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));

        sendRequest(ApiUrls.baseUrl + "v7/follows?", params);
    }

    /**
     * Shares the follows holder and endpoint with loadFollows. Each flag adds its parameter as "1"
     * only when true; a false flag sends nothing.
     */
    public void loadFollowsFiltered(int page, int num, String userID, boolean showYX, boolean onlyRest) {
        if (follows == null) {
            follows = new FavListData();
        }
        follows.userid = userID;
        requestTarget = follows;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("user_id", userID);
        if (showYX) {
            params.addParam("show_yinxiang", "1");
        }
        if (onlyRest) {
            params.addParam("only_rest", "1");
        }
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));

        sendRequest(ApiUrls.baseUrl + "v7/follows?", params);
    }

    public void loadFriends(int page, int num, String userID) {
        if (friends == null) {
            friends = new FriendListData();
        }
        friends.userid = userID;
        requestTarget = friends;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("user_id", userID);
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));

        sendRequest(ApiUrls.baseUrl + "v7/friends?", params);
    }

    /**
     * Hits the same friends endpoint as loadFriends but posts to its own holder, mapped to
     * SelectUser entries.
     */
    public void loadSelectUsers(int page, int num, String userID) {
        if (selectUsers == null) {
            selectUsers = new SelectUserListData();
        }
        selectUsers.userid = userID;
        requestTarget = selectUsers;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("user_id", userID);
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));

        sendRequest(ApiUrls.baseUrl + "v7/friends?", params);
    }

    /**
     * Adds the cached session token; unlike the fan, follow and friend loads, no user id is sent.
     */
    public void loadInvitees(int page, int num) {
        if (platformUsers == null) {
            platformUsers = new PlatformUserListData();
        }
        platformUsers.hashCode = listType;
        requestTarget = platformUsers;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        params.addParam("token", UserCache.getInstance().getCache().token);
        sendRequest(ApiUrls.baseUrl + "v7/invite/userList?", params);
    }

    /**
     * Sends only page and num; no user id or token is added here.
     */
    public void loadTeacherCustomers(int page, int num) {
        if (platformUsers == null) {
            platformUsers = new PlatformUserListData();
        }
        platformUsers.hashCode = listType;
        requestTarget = platformUsers;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        sendRequest(ApiUrls.baseUrl + "v7/teacher/myCustomer?", params);
    }

    public void loadCompanyTeachers(int page, int num) {
        if (platformUsers == null) {
            platformUsers = new PlatformUserListData();
        }
        platformUsers.hashCode = listType;
        requestTarget = platformUsers;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        sendRequest(ApiUrls.baseUrl + "v7/company/teacher?", params);
    }


    /**
     * 对汉字按照字母排序
     */
    private class PinyinComparator implements Comparator<FanFavItem> {
        /**
         * Orders only by the lowercased first letter of each nickname's pinyin, so names sharing a
         * first letter compare equal, and the stable Collections.sort keeps their server order.
         * Any exception, such as a null user or nickname or an empty pinyin string, also returns
         * 0.
         */
        @Override
        public int compare(FanFavItem lhs, FanFavItem rhs) {
            try {
                String o1 = lhs.getUser().nickname;
                String o2 = rhs.getUser().nickname;

                String pinyin1 = PinYinUtil.toPinYin(o1);
                String pinyin2 = PinYinUtil.toPinYin(o2);

                String s1 = pinyin1.substring(0, 1);
                String s2 = pinyin2.substring(0, 1);

                return s1.toLowerCase().compareTo(s2.toLowerCase());
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Read by the next platform load, not by one already sent.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }
}
