/*
 * Produces the tab items for a ranking page's top bar and broadcasts them on the EventBus. Each
 * public load method first creates the event holder for its ranking type. It then serialises a
 * RankLocalData set, chosen by mode, to JSON and parses that back into a RankTopListResponse.
 * Items are marked selected by their default-on flag, and the list is posted through every holder
 * created so far. mode starts at 0 and is read at each load, so setMode has to come before the
 * load it should affect.
 */
package com.bratetix.commonapp.module.rank.subtopview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.RankLocalData;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class RankSubTopHelper {

    public static final String TAG = "RankSubTopListHelper";
    public static int MODE_TYPE_0 = 0;
    public static int MODE_TYPE_1 = 1;
    public static int MODE_TYPE_2 = 2;
    public static int MODE_TYPE_3 = 3;
    public static int MODE_TYPE_4 = 4;
    public static int MODE_TYPE_5 = 5;
    public static int MODE_TYPE_6 = 6;

    private Application application;
    private Activity activity;
    /**
     * Picks which RankLocalData set is serialised. It is 0, meaning MODE_TYPE_0, until setMode
     * changes it.
     */
    private int mode;

    /**
     * Each holder stays null until its load method runs and is never cleared afterwards, so
     * dispatchItems also posts to every ranking type loaded earlier on this helper.
     */
    private TuHaoSubTopData tuHaoData;
    private ZhuBoSubTopData zhuBoData;
    private DaySubTopData dayData;
    private WeekSubTopData weekData;
    private MonthSubTopData monthData;
    private TotalSubTopData totalData;
    private OnlineSubTopData onlineData;
    private RoomCoSubTopData roomCoData;
    private MeiLiSubTopData meiLiData;
    private UserContributionSubTopData userContributionData;


    public RankSubTopHelper(Application application, Activity ac) {
        this.application = application;
        this.activity = ac;
    }


    /**
     * Modes 2, 3 and 4 serialise the same shared set. Any other mode yields null, which makes
     * handleResponse fail (Gson returns null and getApi_code is called on it) and reach
     * fallbackToLocal.
     */
    private String buildLocalJson() {
        Gson gson = new Gson();
        if (mode == MODE_TYPE_0) {
            return gson.toJson(RankLocalData.getMode0Tops(activity.getResources()));
        } else if (mode == MODE_TYPE_1) {
            return gson.toJson(RankLocalData.getMode1Tops(activity.getResources()));
        } else if (mode == RankSubTopHelper.MODE_TYPE_5) {
            return gson.toJson(RankLocalData.getMode5Tops(activity.getResources()));
        } else if (mode == RankSubTopHelper.MODE_TYPE_6) {
            return gson.toJson(RankLocalData.getMode6Tops(activity.getResources()));
        } else if (mode == MODE_TYPE_3) {
            return gson.toJson(RankLocalData.getSharedTops(activity.getResources()));
        } else if (mode == MODE_TYPE_4) {
            return gson.toJson(RankLocalData.getSharedTops(activity.getResources()));
        } else if (mode == MODE_TYPE_2) {
            return gson.toJson(RankLocalData.getSharedTops(activity.getResources()));
        } else {
            return null;
        }
    }


    /**
     * Only modes 0 and 1 have a basic set. For any other mode the null result fails inside
     * handleResponse, which then falls back once to the full set from buildLocalJson.
     */
    private String buildLocalJsonBasic() {
        Gson gson = new Gson();
        if (mode == MODE_TYPE_0) {
            return gson.toJson(RankLocalData.getMode0BasicTops(activity.getResources()));
        } else if (mode == MODE_TYPE_1) {
            return gson.toJson(RankLocalData.getMode1BasicTops(activity.getResources()));
        } else {
            return null;
        }
    }

    /**
     * True only while loadLocal runs. It stops a failure inside loadLocal's own handleResponse
     * from calling loadLocal again, so a failing full set ends with nothing posted instead of
     * recursing.
     */
    private boolean loadingLocal;

    private void fallbackToLocal() {
        if (loadingLocal) {
            return;
        }
        loadLocal();
    }

    /**
     * A thrown exception, an api_code other than "200", or a null or empty list all lead to
     * fallbackToLocal. For example, a basic load that fails retries once with the full set, while
     * a failure already inside loadLocal stops at the loadingLocal guard.
     */
    private void handleResponse(String json) {
        try {
            Log.d(TAG, json);
            Gson gson = new Gson();
            RankTopListResponse response = gson.fromJson(json, RankTopListResponse.class);
            if (response.getApi_code().equals("200")) {
                ArrayList<RankTopItem> list = response.data;
                if (!ListUtil.isEmptyOrNull(list)) {
                    for (RankTopItem item : list) {
                        // selected is rewritten on every item, so exactly the items flagged
                        // default-on start selected, whatever the JSON held.
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    dispatchItems(list);
                } else {
                    fallbackToLocal();
                }
            } else {
                fallbackToLocal();
            }
        } catch (Exception e) {
            fallbackToLocal();
        }
    }

    private void loadBasicLocal() {
        String jsonString = buildLocalJsonBasic();
        handleResponse(jsonString);
    }

    private void loadLocal() {
        // The finally clears the guard even if something escapes handleResponse, so a later load
        // can still fall back.
        loadingLocal = true;
        try {
            String jsonString = buildLocalJson();
            handleResponse(jsonString);
        } finally {
            loadingLocal = false;
        }
    }

    /**
     * The same list instance goes into every existing holder, and each holder is posted as its own
     * event. Subscribers of each created ranking type therefore receive this list even when only
     * one type asked for it.
     */
    private void dispatchItems(ArrayList<RankTopItem> list) {
        if (dayData != null) {
            dayData.items = list;
            EventBus.getDefault().post(dayData);
        }

        if (weekData != null) {
            weekData.items = list;
            EventBus.getDefault().post(weekData);
        }

        if (monthData != null) {
            monthData.items = list;
            EventBus.getDefault().post(monthData);
        }

        if (totalData != null) {
            totalData.items = list;
            EventBus.getDefault().post(totalData);
        }

        if (zhuBoData != null) {
            zhuBoData.items = list;
            EventBus.getDefault().post(zhuBoData);
        }

        if (tuHaoData != null) {
            tuHaoData.items = list;
            EventBus.getDefault().post(tuHaoData);
        }
        if (userContributionData != null) {
            userContributionData.items = list;
            EventBus.getDefault().post(userContributionData);
        }

        if (onlineData != null) {
            onlineData.items = list;
            EventBus.getDefault().post(onlineData);
        }
        if (meiLiData != null) {
            meiLiData.items = list;
            EventBus.getDefault().post(meiLiData);
        }
        if (roomCoData != null) {
            roomCoData.items = list;
            EventBus.getDefault().post(roomCoData);
        }
    }

    public void loadDay() {
        // Creates the day holder once, then reloads the full local set for the current mode.
        if (dayData == null) {
            dayData = new DaySubTopData();
        }
        loadLocal();
    }

    /**
     * 加载土豪排行的Top导航栏基础数据。
     */
    public void loadTuHaoBasic() {
        // Shares tuHaoData with loadTuHao, so either call makes every later dispatch include the
        // TuHao holder.
        if (tuHaoData == null) {
            tuHaoData = new TuHaoSubTopData();
        }
        loadBasicLocal();
    }

    /**
     * 加载主播排行的Top导航栏基础数据。
     */
    public void loadZhuBoBasic() {
        // Shares zhuBoData with loadZhuBo, and loads the basic set, which exists only for modes 0
        // and 1.
        if (zhuBoData == null) {
            zhuBoData = new ZhuBoSubTopData();
        }
        loadBasicLocal();
    }

    public void loadMeiLi() {
        if (meiLiData == null) {
            meiLiData = new MeiLiSubTopData();
        }
        loadLocal();
    }

    public void loadMonth() {
        if (monthData == null) {
            monthData = new MonthSubTopData();
        }
        loadLocal();
    }

    public void loadOnline() {
        if (onlineData == null) {
            onlineData = new OnlineSubTopData();
        }
        loadLocal();
    }

    public void loadRoomCo() {
        if (roomCoData == null) {
            roomCoData = new RoomCoSubTopData();
        }
        loadLocal();
    }

    public void loadTotal() {
        if (totalData == null) {
            totalData = new TotalSubTopData();
        }
        loadLocal();
    }

    public void loadTuHao() {
        if (tuHaoData == null) {
            tuHaoData = new TuHaoSubTopData();
        }
        loadLocal();
    }

    public void loadUserContribution() {
        if (userContributionData == null) {
            userContributionData = new UserContributionSubTopData();
        }
        loadLocal();
    }

    public void loadWeek() {
        if (weekData == null) {
            weekData = new WeekSubTopData();
        }
        loadLocal();
    }

    public void loadZhuBo() {
        if (zhuBoData == null) {
            zhuBoData = new ZhuBoSubTopData();
        }
        loadLocal();
    }

    /**
     * Only stores the value and reloads nothing; the new mode takes effect at the next load call.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }


}
