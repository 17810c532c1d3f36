/*
 * Keeps per-user launch flags and a daily launch counter as Gson JSON in a private
 * SharedPreferences file. The key is the logged-in user's id, or "nouser" when UserCache reports
 * no valid user. launchePreOp must run at each app start: it resets the counter on a new calendar
 * day and rearms the three flags, which isFirstLunch, checkLaunchCount and the bind-tip methods
 * then consume. Each static method reloads the record and, when it changes something, rewrites all
 * of it, so a login between calls switches to a different record.
 */
package com.bratetix.commonapp.cache.userlaunch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.user.UserCache;

import java.io.Serializable;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class LaunchCheck implements Serializable {

    public boolean justLaunch = true;//是否刚启动
    public boolean justLaunch1 = true;//是否刚启动（供首次启动判断使用）
    public boolean needshowbindmobtip = true;

    /**
     * Storage key used while no valid user is logged in, so all guest launches share one record.
     */
    public static final String DEFAULT_KEY = "nouser";

    public String lastLaunchTime;

    public static LaunchCheck getCache(Application app) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("LAUNCHCHEKC", Context.MODE_PRIVATE);
        UserCache userCache = UserCache.getInstance().getCache();
        String json = sharedPreferences.getString(userCache.validUser() ? userCache.userid : DEFAULT_KEY, "");
        if (StringUtil.isEmptyOrNull(json)) {
            return new LaunchCheck();
        } else {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, LaunchCheck.class);
            } catch (Exception e) {
                return new LaunchCheck();
            }
        }
    }

    public static void saveCache(Application app, LaunchCheck cache) {
        SharedPreferences sharedPreferences = app.getSharedPreferences("LAUNCHCHEKC", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String data = gson.toJson(cache);
            UserCache userCache = UserCache.getInstance().getCache();
            editor.putString(userCache.validUser() ? userCache.userid : DEFAULT_KEY, data);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public static void launchePreOp(Application app) {
        LaunchCheck launchCheck = getCache(app);

        String currentLanuchTime = DateUtil.getCurrentDate("yyyy-MM-dd");
        // lastLaunchTime is a yyyy-MM-dd string, so the counter resets on the first launch of each
        // calendar day, including when lastLaunchTime is still null.
        if (!currentLanuchTime.equals(launchCheck.lastLaunchTime)) {//上次启动不是今天，则清理启动次数
            launchCheck.checkTime = 0;
            launchCheck.lastLaunchTime = currentLanuchTime;
        }
        launchCheck.justLaunch = true;
        launchCheck.justLaunch1 = true;
        launchCheck.needshowbindmobtip = true;
        saveCache(app, launchCheck);
    }

    /**
     * 是否刚启动
     *
     * @param app
     * @return
     */
    public static boolean isFirstLunch(Application app) {
        LaunchCheck launchCheck = getCache(app);
        // Returns true once per launchePreOp; the flag is cleared and saved before returning, so
        // the next call sees false.
        if (launchCheck.justLaunch1) {
            launchCheck.justLaunch1 = false;
            saveCache(app, launchCheck);
            return true;
        }
        return false;
    }

    public static boolean needShowBindMobTip(Application app) {
        LaunchCheck launchCheck = getCache(app);
        if (launchCheck.needshowbindmobtip) {
            return true;
        }
        return false;
    }

    public static void closeShowBindMobTip(Application app) {
        LaunchCheck launchCheck = getCache(app);
        launchCheck.needshowbindmobtip = false;
        saveCache(app, launchCheck);
    }

    public static boolean checkLaunchCount(Application app, int allowCount) {
        LaunchCheck launchCheck = getCache(app);

        // Only the first call after launchePreOp counts a launch; later calls in the same run just
        // compare. With allowCount 2, the day's first and second launches give checkTime 1 and 2
        // and return true; the third gives 3 and returns false.
        if (launchCheck.justLaunch) {//如果是刚启动
            launchCheck.justLaunch = false;
            launchCheck.checkTime++;
            saveCache(app, launchCheck);
        }


        if (launchCheck.checkTime <= allowCount) {//如果允许，则返回true
            return true;
        }
        return false;
    }

    public int checkTime = 0;//当天启动检查次数
}
