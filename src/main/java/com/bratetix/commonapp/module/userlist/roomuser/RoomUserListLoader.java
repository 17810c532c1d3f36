/*
 * Requests room user lists from the server, parses each reply with Gson into RoomUserList and
 * passes the users to subscribers through EventBus. Each asynchronous load method stores the room
 * number in its holder, builds the request parameters and calls request with that holder.
 * updateListsAndPost picks its branch by comparing that holder by identity, so each holder object
 * is reused and posted again on every load. fetchRoomUsers instead waits for its reply and returns
 * the list itself.
 */
package com.bratetix.commonapp.module.userlist.roomuser;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUserList;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Every load sends its result through one shared path. Each list-data holder is created on first
 * use of its load method, and each response is posted on EventBus only with the holder of the load
 * that sent it.
 */
public class RoomUserListLoader {

    public Application application;
    private RoomOnlineListData roomOnlineListData;
    private GuardListData guardListData;
    private GuiZuListData guiZuListData;

    public RoomUserListLoader(Application application) {
        this.application = application;
    }

    /**
     * True when the list holds whole pages: 32 users at pageSize 16 gives 32 % 16 = 0, so true,
     * while 20 users gives 4, so false. A null or empty list gives false. pageSize must be
     * non-zero, or the modulo throws ArithmeticException.
     */
    public static boolean isFullPage(ArrayList<RoomUser> list, int pageSize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return list.size() % pageSize == 0;
    }

    /**
     * Pages count from 1: a null or empty list gives 1, 20 users at pageSize 16 gives 20 / 16 + 1
     * = 2, and 32 users gives 3. Integer division drops a partial page, so a partly filled last
     * page is requested again.
     */
    public static int getNextPageNo(ArrayList<RoomUser> list, int pageSize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 1;
        }
        int size = list.size();
        return size / pageSize + 1;
    }

    /**
     * Both failure paths post the holder with a null list. A reply that throws while parsing, or
     * that parses to null, lands in the catch and is also logged with the raw result.
     */
    private void request(HttpManager.ActionParams actionParams, String url, final Object holder) {
        HttpManager.getInstance(application).getAsync(url, actionParams, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                deliverUsers(holder, null);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    RoomUserList roomUserList = new Gson().fromJson(result, RoomUserList.class);
                    ArrayList<RoomUser> list = roomUserList.getData();
                    updateListsAndPost(holder, list, roomUserList);
                } catch (Exception e) {
                    deliverUsers(holder, null);
                    HttpManager.getInstance(application).logParseError(call, result);
                }
            }
        });
    }

    private void deliverUsers(Object holder, ArrayList<RoomUser> list) {
        updateListsAndPost(holder, list, null);
    }

    /**
     * The three checks are separate ifs, but the holders are distinct objects, so at most one
     * matches; a holder this loader did not create matches none, and nothing is posted.
     */
    private void updateListsAndPost(Object holder, ArrayList<RoomUser> list, RoomUserList userlist) {
        if (holder == guardListData) { // 守护信息
            // isGuard is worked out again on every non-empty reply. Without a RoomUserList it is
            // true only if the cached user's id is in the list; with one it is true only when
            // am_guard is exactly "1", and num comes from guard_num. An empty or null list makes
            // isGuard false and leaves num unchanged.
            if (!ListUtil.isEmptyOrNull(list)) {
                String myID = UserCache.getInstance().getCache().userid;
                guardListData.isGuard = false;
                if (userlist == null) { // 没有额外信息
                    for (RoomUser u : list) {
                        if (myID.equals(u.userid)) {
                            guardListData.isGuard = true;
                            break;
                        }
                    }
                } else {
                    guardListData.num = userlist.guard_num;
                    guardListData.isGuard = "1".equals(userlist.am_guard);
                }
            } else {
                guardListData.isGuard = false;
            }

            guardListData.list = list;
            EventBus.getDefault().post(guardListData);
        }

        if (holder == roomOnlineListData) {
            roomOnlineListData.list = list;
            EventBus.getDefault().post(roomOnlineListData);
        }

        // num is replaced only when a parsed RoomUserList came with the reply, so after a failure
        // the previous count stays next to a null list.
        if (holder == guiZuListData) {
            guiZuListData.list = list;
            if (userlist != null) {
                guiZuListData.num = userlist.guizhu_num;
            }
            EventBus.getDefault().post(guiZuListData);
        }

    }

    public void loadRoomUsers(int page, int pageSize, String roomnumber) {

        if (roomOnlineListData == null) {
            roomOnlineListData = new RoomOnlineListData();
        }
        // roomnumber is written when the request is sent, so if two loads overlap, the posted
        // holder carries the later room number.
        roomOnlineListData.roomnumber = roomnumber;

        HttpManager.ActionParams action = new HttpManager.ActionParams();
        action.add("pagesize", String.valueOf(pageSize));
        action.add("num", String.valueOf(pageSize));
        action.setAction("getuserlist");
        action.add("page", String.valueOf(page));
        action.add("roomnumber", roomnumber);

        request(action, ApiUrls.baseUrl + "iumobile/apis/index.php?", roomOnlineListData);

    }

    /**
     * Refreshes through loadGuardList's full-list endpoint, not through the paged loadGuardUsers.
     */
    public void refreshGuardList(String roomnumber) {
        loadGuardList(roomnumber);
    }

    public void loadGuardUsers(String roomnumber, int page, int pageSize) {
        if (guardListData == null) {
            guardListData = new GuardListData();
        }

        guardListData.roomnumber = roomnumber;

        HttpManager.ActionParams action = new HttpManager.ActionParams();
        action.setAction("getuserlist");
        action.add("guard", "1");
        action.add("pagesize", String.valueOf(pageSize));
        action.add("num", String.valueOf(pageSize));
        action.add("page", String.valueOf(page));
        action.add("roomnumber", roomnumber);

        request(action, ApiUrls.baseUrl + "iumobile/apis/index.php?", guardListData);

    }

    /**
     * Asks for one batch of up to 1000 guibin users with no page number; loadGuiZuUsersPage is the
     * paged form and posts to the same holder.
     */
    public void loadGuiZuUsers(String roomnumber) {

        if (guiZuListData == null) {
            guiZuListData = new GuiZuListData();
        }

        guiZuListData.roomnumber = roomnumber;

        HttpManager.ActionParams action = new HttpManager.ActionParams();
        action.setAction("getuserlist");
        action.add("roomnumber", roomnumber);
        action.add("guibin", "1");
        action.add("pagesize", "1000");

        request(action, ApiUrls.baseUrl + "iumobile/apis/index.php?", guiZuListData);

    }

    public void loadGuiZuUsersPage(String roomnumber, int page, int pageSize) {

        if (guiZuListData == null) {
            guiZuListData = new GuiZuListData();
        }

        guiZuListData.roomnumber = roomnumber;
        HttpManager.ActionParams action = new HttpManager.ActionParams();
        action.setAction("getuserlist");
        action.add("guibin", "1");
        action.add("pagesize", String.valueOf(pageSize));
        action.add("num", String.valueOf(pageSize));
        action.add("page", String.valueOf(page));
        action.add("roomnumber", roomnumber);

        request(action, ApiUrls.baseUrl + "iumobile/apis/index.php?", guiZuListData);

    }

    /**
     * Returns the parsed users directly, without touching any holder or posting to EventBus, and
     * sends pagesize but not num. If reading or parsing the body throws, it logs whatever JSON was
     * read, which is null if the read failed, and returns null.
     */
    public ArrayList<RoomUser> fetchRoomUsers(int page, int pageSize, String roomnumber) {
        HttpManager.ActionParams action = new HttpManager.ActionParams();
        action.add("pagesize", String.valueOf(pageSize));
        action.setAction("getuserlist");
        action.add("page", String.valueOf(page));
        action.add("roomnumber", roomnumber);
        ExecuteResponse executeResponse = HttpManager.getInstance(application).executeGet(ApiUrls.baseUrl + "iumobile/apis/index.php?", action, null);
        String json = null;
        try {
            json = executeResponse.body().string();
            RoomUserList userList = new Gson().fromJson(json, RoomUserList.class);
            return userList.getData();
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(executeResponse.getCall(), json);
        }
        return null;
    }

    /**
     * Uses a different endpoint with no action name, asking for up to 1000 users. The reply still
     * goes through the shared path, to the guard holder.
     */
    public void loadGuardList(String roomnumber) {

        if (guardListData == null) {
            guardListData = new GuardListData();
        }

        guardListData.roomnumber = roomnumber;

        HttpManager.ActionParams action = new HttpManager.ActionParams();
        action.add("roomnumber", roomnumber);
        action.add("pagesize", "1000");

        request(action, ApiUrls.baseUrl + "v7/guard/list?", guardListData);
    }


}
