/*
 * Builds HTTP GET requests for several user-list endpoints, parses the JSON replies with Gson and
 * broadcasts the results on EventBus by writing them into event objects that the loader keeps as
 * fields. Each load method first creates its own event field if it is still null. It then adds the
 * shared search filters and paging parameters and hands the URL to one of three fetch helpers,
 * whose callbacks post the parsed list, or null on failure. Because postUserLists posts every
 * user-list event that exists, one reply on an instance that has served several list kinds reaches
 * all of them. Static helpers compute page counts and open the user-info screen.
 */
package com.bratetix.commonapp.paging;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.befriend.fragment.YinXiangUserEvent;
import com.bratetix.commonapp.module.befriend.fragment.lanv.PersonLanVPrinceUsers;
import com.bratetix.commonapp.module.befriend.fragment.near.PersonNearUsers;
import com.bratetix.commonapp.module.befriend.fragment.newface.PersonNewUsers;
import com.bratetix.commonapp.module.befriend.fragment.online.PersonOnlineUsers;
import com.bratetix.commonapp.module.befriend.fragment.recent.PersonRecentUsers;
import com.bratetix.commonapp.module.befriend.fragment.recent.PersonVisitedUsers;
import com.bratetix.commonapp.module.hot.special.users.RecUsersStatus;
import com.bratetix.commonapp.module.oto.recommend.RecommendAnchorEvent;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.userlist.search.KeySearchUsers;
import com.bratetix.commonapp.module.userlist.search.ParamSearchUsers;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.oto.RecOTOListResponse;
import com.bratetix.commonapp.pojo.user.AnchorListResponse;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.UserListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;
import java.util.Comparator;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class UserListLoader {
    /**
     * Only used to get the HttpManager instance for every request and parse-error log.
     */
    public Application application;
    /**
     * Each event field below stays null until its load method runs and is never reset afterwards,
     * so a non-null field means that event will be posted for every later reply of the matching
     * kind.
     */
    private KeySearchUsers keySearchUsers;
    private ParamSearchUsers paramSearchUsers;
    private PersonOnlineUsers personOnlineUsers;
    private PersonRecentUsers personRecentUsers;
    private PersonNewUsers personNewUsers;
    private PersonNearUsers personNearUsers;
    private PersonVisitedUsers personVisitedUsers;
    private PersonLanVPrinceUsers personLanVPrinceUsers;
    private YinXiangUserEvent yinXiangUsers;
    private RecommendAnchorEvent recommendAnchorEvent;
    private RecUsersStatus recUsersStatus;

    /**
     * Read only when a load method runs, and copied into the hashCode of the recommend-anchor,
     * random-recommend and category/follow events; set it before calling those loads.
     */
    private int requestTag;//写入事件的hashCode

    public UserListLoader(Application application) {
        this.application = application;
    }

    /**
     * Later loads use the new value; events already sent keep the tag they were given.
     */
    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * Counts whole pages by integer division, e.g. 25 users with pagesize 10 gives 2; a null or
     * empty list gives 0, and pagesize must be non-zero for a non-empty list or the division
     * throws.
     */
    public static int userPageCount(ArrayList<User> userList, int pagesize) {
        if (ListUtil.isEmptyOrNull(userList)) {
            return 0;
        }
        int count = userList.size();
        return count / pagesize;
    }

    /**
     * True when the size is an exact multiple of pagesize, e.g. 20 with 10 is true and 25 with 10
     * is false; null or empty returns false so an empty result never counts as a full page.
     */
    public static boolean isUserPageFull(ArrayList<User> userList, int pagesize) {
        if (ListUtil.isEmptyOrNull(userList)) {
            return false;
        }
        int count = userList.size();
        return count % pagesize == 0;
    }

    /**
     * Same page arithmetic as userPageCount, applied to anchor lists.
     */
    public static int anchorPageCount(ArrayList<AnchorResponse> list, int pagesize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int count = list.size();
        return count / pagesize;
    }

    /**
     * Same exact-multiple test as isUserPageFull, applied to anchor lists.
     */
    public static boolean isAnchorPageFull(ArrayList<AnchorResponse> list, int pagesize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        int count = list.size();
        return count % pagesize == 0;
    }

    /**
     * Adds filter keys to param in place and returns the same object; nothing is added when
     * searchParams is null or its filter switch is off.
     */
    private HttpManager.ActionParams applySearchFilters(HttpManager.ActionParams param, SearchParams searchParams) {
        if (searchParams == null) {
            return param;
        }
        if (!searchParams.isFilterOn) {
            return param;
        }
        if (!StringUtil.isEmptyOrNull(searchParams.time)) {
            param.addParam("time_type", searchParams.time);
        }
        // A gender of "-1" is the only value that leaves the gender key out.
        if (!"-1".equals(searchParams.gender)) {
            param.addParam("gender", searchParams.gender);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.age)) {
            param.addParam("age_type", searchParams.age);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.star)) {
            param.addParam("constellation", searchParams.star);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.city)) {
            param.addParam("city_id", searchParams.city);
        }

        // Only search mode 1 sends the online and avatar flags, and then both are always sent as
        // "1" or "0".
        if (searchParams.search_mode == 1) {
            param.addParam("is_online", searchParams.isonline ? "1" : "0");
            param.addParam("have_avatar", searchParams.hasavatar ? "1" : "0");
        }
        if (!StringUtil.isEmptyOrNull(searchParams.role)) {
            param.addParam("find_role", searchParams.role);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.heis)) {
            param.addParam("he_is", searchParams.heis);
        }

        if (!StringUtil.isEmptyOrNull(searchParams.helook)) {
            param.addParam("he_find", searchParams.helook);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.emotion)) {
            param.addParam("emotion", searchParams.emotion);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.age_min)) {
            param.addParam("age_min", searchParams.age_min);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.age_max)) {
            param.addParam("age_max", searchParams.age_max);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.shengao_max)) {
            param.addParam("shengao_max", searchParams.shengao_max);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.shengao_min)) {
            param.addParam("shengao_min", searchParams.shengao_min);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.tizhong_max)) {
            param.addParam("tizhong_max", searchParams.tizhong_max);
        }
        if (!StringUtil.isEmptyOrNull(searchParams.tizhong_min)) {
            param.addParam("tizhong_min", searchParams.tizhong_min);
        }
        return param;
    }


    /*
    搜索好友- v7/search-friend
     */
    public void searchFriends(int page, int size, String condition) {
        // Shares the keySearchUsers event with searchPeople, so both searches are answered through
        // the same event object.
        if (keySearchUsers == null) {
            keySearchUsers = new KeySearchUsers();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        // The condition is sent as given, with no empty check.
        param.addParam("condition", condition);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        String url = ApiUrls.baseUrl + "v7/search-friend?";
        fetchUserList(url, param);
    }

    /*
    条件过滤搜索 v7/filter
     */
    public void loadFilteredUsers(int page, int size, SearchParams searchParams) {
        if (paramSearchUsers == null) {
            paramSearchUsers = new ParamSearchUsers();
        }
        // A default SearchParams stands in for null so search_mode can be read below; whether any
        // filters are then sent depends on its isFilterOn.
        if (searchParams == null) {
            searchParams = new SearchParams();
        }

        HttpManager.ActionParams param = new HttpManager.ActionParams();
        applySearchFilters(param, searchParams);

        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        String url = null;
        // The same mode 1 that adds the online and avatar flags also switches to the person filter
        // endpoint.
        if (searchParams.search_mode == 1) {
            url = ApiUrls.baseUrl + "v7/person/filter?";
        } else {
            url = ApiUrls.baseUrl + "v7/filter?";
        }
        fetchUserList(url, param);

    }

    /*
    常规搜索-v7/search
     */
    public void searchPeople(int page, int size, String condition) {
        if (keySearchUsers == null) {
            keySearchUsers = new KeySearchUsers();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("type", "person");
        param.addParam("condition", condition);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        String url = ApiUrls.baseUrl + "v7/search?";
        fetchUserList(url, param);
    }

    /*
    近期来访- v7/person/visitlog
     */
    public void loadRecentUsers(int page, int size, SearchParams searchParams, String request) {
        // Replies from this endpoint are parsed as anchors, so the result is posted through
        // postRecentAndVisited rather than postUserLists.
        if (personRecentUsers == null) {
            personRecentUsers = new PersonRecentUsers();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        applySearchFilters(param, searchParams);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        param.addParam("type", request);
        // The time window is fixed to today, while type comes from the caller.
        param.addParam("time","today");
        String url = ApiUrls.baseUrl + "v7/person/visitlog?";
        fetchRecentVisited(url, param);
    }


    /*
    搜个人来访- v7/person/visitlog
     */
    public void loadVisitedUsers(int page, int size, SearchParams searchParams, String request) {
        // Sends the same request as loadRecentUsers; only the event created here differs, and once
        // both events exist both receive each visit-log reply.
        if (personVisitedUsers == null) {
            personVisitedUsers = new PersonVisitedUsers();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        applySearchFilters(param, searchParams);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        param.addParam("type", request);
        param.addParam("time","today");
        String url = ApiUrls.baseUrl + "v7/person/visitlog?";
        fetchRecentVisited(url, param);
    }

    /*
    在线用户- v7/person/online
     */
    public void loadOnlineUsers(int page, int size, SearchParams searchParams) {
        // Creating this event makes every later user-list reply also post to the online listeners.
        if (personOnlineUsers == null) {
            personOnlineUsers = new PersonOnlineUsers();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        applySearchFilters(param, searchParams);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        String url = ApiUrls.baseUrl + "v7/person/online?";
        fetchUserList(url, param);
    }

    /*
    新用户-v7/person/newpeople
     */
    public void loadNewUsers(int page, int size, SearchParams searchParams) {
        // Same request shape as the online list, against the new-people endpoint.
        if (personNewUsers == null) {
            personNewUsers = new PersonNewUsers();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        applySearchFilters(param, searchParams);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        String url = ApiUrls.baseUrl + "v7/person/newpeople?";
        fetchUserList(url, param);
    }

    /*
    附近用户-v7/person/nearperson
     */
    public void loadNearUsers(int page, int size, SearchParams searchParams) {
        // Same request shape as the online list, against the nearby endpoint.
        if (personNearUsers == null) {
            personNearUsers = new PersonNearUsers();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        applySearchFilters(param, searchParams);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        String url = ApiUrls.baseUrl + "v7/person/nearperson?";
        fetchUserList(url, param);
    }


    /*
    藍V用户-v7/person/blueperson
     */
    public void loadBlueUsers(int page, int size, SearchParams searchParams) {
        // Same request shape as the online list, against the blue-person endpoint.
        if (personLanVPrinceUsers == null) {
            personLanVPrinceUsers = new PersonLanVPrinceUsers();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        applySearchFilters(param, searchParams);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        String url = ApiUrls.baseUrl + "v7/person/blueperson?";
        fetchUserList(url, param);
    }

    /*
    根据roomnumber獲取一对一推荐主播列表。
     */
    public void loadOneToOneRecommend(String roomnumber) {
        if (recommendAnchorEvent == null) {
            recommendAnchorEvent = new RecommendAnchorEvent();
        }
        // The tag is written before the request starts so the event carries it when the reply is
        // posted.
        recommendAnchorEvent.hashCode = requestTag;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        // Always asks for the first page with three anchors for the given room.
        param.addParam("page", "0");
        param.addParam("num", String.valueOf(3));
        param.addParam("roomnumber", roomnumber);
        String url = ApiUrls.baseUrl + "v7/onetoone/list/recommend?";
        fetchRecommendAnchors(url, param);
    }

    /*
    随机推荐用户-v7/show/recommend
     */
    public void loadRecommendUsers() {
        if (recUsersStatus == null) {
            recUsersStatus = new RecUsersStatus();
        }
        // No paging or filters: the request carries only the random type.
        recUsersStatus.hashCode = requestTag;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("type", "random");
        String url = ApiUrls.baseUrl + "v7/show/recommend?";
        fetchUserList(url, param);
    }

    /*
    銀享类型api
     */
    public void loadCategoryUsers(int page, int size, SearchParams searchParams, String requestId) {
        if (yinXiangUsers == null) {
            yinXiangUsers = new YinXiangUserEvent();
        }
        // Category and follow lists share this event, so the tag written here also covers a follow
        // reply that uses the same object.
        yinXiangUsers.hashCode = requestTag;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        applySearchFilters(param, searchParams);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        // Any non-empty requestId is sent as cate_id, including the path values that pick the
        // online or nearby endpoint below.
        if (!StringUtil.isEmptyOrNull(requestId)) {
            param.addParam("cate_id", requestId);
        }
        String url = ApiUrls.baseUrl + "v7/";
        // requestId is matched against path fragments that include the trailing "?", e.g.
        // "person/online?" yields v7/person/online?; any other value, null included, selects
        // yinxiangcate.
        if ("person/online?".equals(requestId)) {
            url += "person/online?";
        } else if ("person/nearperson?".equals(requestId)) {
            url += "person/nearperson?";
        } else {
            url += "person/yinxiangcate?";
        }
        fetchUserList(url, param);
    }

    /*
    關注列表 v7/person/follow
     */
    public void loadFollowList(int page, int size) {
        // Reuses the category event, so follow results reach the same listeners as category
        // results.
        if (yinXiangUsers == null) {
            yinXiangUsers = new YinXiangUserEvent();
        }
        yinXiangUsers.hashCode = requestTag;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(size));
        String url = ApiUrls.baseUrl + "v7/person/follow?";
        fetchUserList(url, param);
    }

    private void fetchUserList(String requestUrl, HttpManager.ActionParams param) {
        // Every user-list endpoint funnels through here, so all of them share one parse and one
        // posting path.
        HttpManager.getInstance(application).getAsync(requestUrl, param, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                // A network error is posted as a null list, the same value a failed parse or a
                // non-200 reply gives.
                postUserLists(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                ArrayList<User> userList = parseUserList(callMessage, result);
                postUserLists(userList);
            }
        });
    }

    /**
     * Parses the reply as anchors and sends it only to the recent and visited events.
     */
    private void fetchRecentVisited(String requestUrl, HttpManager.ActionParams param) {
        HttpManager.getInstance(application).getAsync(requestUrl, param, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                postRecentAndVisited(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                ArrayList<AnchorResponse> list = parseAnchorList(callMessage, result);
                postRecentAndVisited(list);
            }
        });
    }

    private void fetchRecommendAnchors(String requestUrl, HttpManager.ActionParams param) {
        HttpManager.getInstance(application).getAsync(requestUrl, param, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                postRecommendAnchors(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                // Stays null unless the reply parses and its api_code is "200".
                ArrayList<AnchorResponse> list = null;
                try {
                    RecOTOListResponse response = new Gson().fromJson(result, RecOTOListResponse.class);
                    // A missing api_code or an empty body throws inside the try and is logged like
                    // any other parse failure.
                    if (response.getApi_code().equals("200")) {
                        list = response.data;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(callMessage, result);
                }
                postRecommendAnchors(list);
            }
        });
    }

    /**
     * Relies on loadOneToOneRecommend having created the event, since it is the only load that
     * reaches this path.
     */
    private void postRecommendAnchors(ArrayList<AnchorResponse> list) {
        recommendAnchorEvent.data = list;
        EventBus.getDefault().post(recommendAnchorEvent);
    }

    /**
     * Returns the data list only when api_code is "200"; any other code returns null, and a parse
     * exception is logged and also returns null.
     */
    private ArrayList<User> parseUserList(CallMessage callMessage, String result) {
        ArrayList<User> userList = null;
        try {
            UserListResponse response = new Gson().fromJson(result, UserListResponse.class);
            if (response.getApi_code().equals("200")) {
                userList = response.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(callMessage, result);
        }
        return userList;
    }

    /**
     * Same rules as parseUserList, decoding an anchor-list response instead.
     */
    private ArrayList<AnchorResponse> parseAnchorList(CallMessage callMessage, String result) {
        ArrayList<AnchorResponse> list = null;
        try {
            AnchorListResponse response = new Gson().fromJson(result, AnchorListResponse.class);
            if (response.getApi_code().equals("200")) {
                list = response.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(callMessage, result);
        }
        return list;
    }

    /**
     * Orders users by fans_num in descending order; e.g. 120 and 45 give 45 - 120 = -75, so the
     * 120-fan user sorts first. A fans_num that is not a whole number throws
     * NumberFormatException.
     */
    private static final Comparator<User> fansComparator = new Comparator<User>() {

        @Override
        public int compare(User o1, User o2) {
            int f1 = Integer.valueOf(o1.fans_num);
            int f2 = Integer.valueOf(o2.fans_num);
            return f2 - f1;
        }
    };


    /**
     * The same list reference is written into each created event before it is posted, so listeners
     * of different kinds share one list object.
     */
    private void postUserLists(ArrayList<User> userList) {
        if (keySearchUsers != null) {
            keySearchUsers.list = userList;
            EventBus.getDefault().post(keySearchUsers);
        }
        if (paramSearchUsers != null) {
            paramSearchUsers.list = userList;
            EventBus.getDefault().post(paramSearchUsers);
        }
        if (yinXiangUsers != null) {
            yinXiangUsers.list = userList;
            EventBus.getDefault().post(yinXiangUsers);
        }

        if (personOnlineUsers != null) {
            personOnlineUsers.list = userList;
            EventBus.getDefault().post(personOnlineUsers);
        }
        if (personNearUsers != null) {
            personNearUsers.list = userList;
            EventBus.getDefault().post(personNearUsers);
        }
        if (personNewUsers != null) {
            personNewUsers.list = userList;
            EventBus.getDefault().post(personNewUsers);
        }
        if (personLanVPrinceUsers != null) {
            personLanVPrinceUsers.list = userList;
            EventBus.getDefault().post(personLanVPrinceUsers);
        }
        if (recUsersStatus != null) {
            recUsersStatus.list = userList;
            EventBus.getDefault().post(recUsersStatus);
        }

    }

    /**
     * Opens the profile with no follow source.
     */
    public static void openUserInfo(Activity activity, User user) {
        startUserInfoActivity(activity, user.getUserId(), null);
    }

    /**
     * Passes the source through to the FOLLOWSOURCE extra.
     */
    public static void openUserInfoWithSource(Activity activity, User user, String source) {
        startUserInfoActivity(activity, user.getUserId(), source);
    }

    public static void openUserInfoById(Activity activity, String userid) {
        startUserInfoActivity(activity, userid, null);
    }

    /**
     * Puts the id under USERID and the source, which may be null, under FOLLOWSOURCE, then starts
     * whatever activity the registry maps to USERINFOACTIVITY.
     */
    public static void startUserInfoActivity(Activity activity, String userid, String source) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userid);
        intent.putExtra("FOLLOWSOURCE", source);
        ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(activity, intent);
    }

    /**
     * Only the recent and visited events get anchor lists; a null list signals an error or a reply
     * that did not parse.
     */
    private void postRecentAndVisited(ArrayList<AnchorResponse> list) {
        if (personRecentUsers != null) {
            personRecentUsers.list = list;
            EventBus.getDefault().post(personRecentUsers);
        }
        if (personVisitedUsers != null) {
            personVisitedUsers.list = list;
            EventBus.getDefault().post(personVisitedUsers);
        }
    }

    /**
     * Opens the profile using the id of the nested anchor, not a top-level user id.
     */
    public static void openAnchorInfo(Activity context, AnchorResponse item) {
        startUserInfoActivity(context, item.anchor.id, null);
    }
}
