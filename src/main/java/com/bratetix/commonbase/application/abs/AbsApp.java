/*
 * Application base that tracks open activities on one static stack and derives a foreground state
 * from a start counter. Nothing here registers lifecycle callbacks: activities must be pushed with
 * addActivity, dropped with removeActivity, and reported through onActivityStarted and
 * onActivityStopped. onCreate stores the singleton and creates the stack, so the stack methods
 * expect it to have run.
 */
package com.bratetix.commonbase.application.abs;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.util.LocaleUtil;

import java.util.Stack;

import lib.util.StringUtil;

public abstract class AbsApp extends Application {
    public static final String TINKER_LOADER_CLASS = "com.tencent.tinker.loader.TinkerLoader";
    //全过程Activity管理类对象
    private static Stack<Activity> activityStack;
    private static AbsApp instance;
    //程序是否在前台运行的状态
    private boolean isForeground = false;
    private int activityStartCount = 0;//当前start数量，配合stop来识别是否是切换activity，还是退出了后台

    private void finishAllActivities() {
        //退出程序结束所有的activity
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            activity.finish();
        }
    }

    public static AbsApp getInstance() {
        return instance;
    }

    private void initActivityStack() {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
    }

    public void addActivity(Activity activity) {
        // Duplicates are ignored, so an activity appears at most once.
        if (!activityStack.contains(activity))
            activityStack.add(activity);
    }


    public void finishAndKeepProcess() {
        exitApp(true);
    }

    public void exitApp(boolean needbackground) {
        finishAllActivities();
        //关闭软件,可直接调用system.exit(); 此处可以选择不关闭软件
        if (!needbackground) {
            System.exit(0);
        }
    }

    public void finishTopActivity() {
        if (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            activity.finish();
        }
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    @Nullable
    public String getTopActivityName() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.get(activityStack.size() - 1).getClass().getSimpleName();
        }
        return null;
    }

    public boolean isTopActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Before the stack exists, any non-null activity counts as the top one.
        if (activityStack == null) {
            return true;
        }
        // Stack.peek throws EmptyStackException on an empty stack, so this expects at least one
        // activity pushed.
        return activity == activityStack.peek();
    }

    public void onActivityStarted(Activity activity) {
        activityStartCount++;
        if (isTopActivity(activity) && !isForeground) {
            isForeground = true;
            onAppForeground();
        }
    }

    public void onActivityStopped(Activity activity) {
        activityStartCount--;
        // Example: A starts (count 1), B starts (2), A stops (1) is only a switch; when B stops
        // and the count reaches 0 while B is on top, onAppBackground runs.
        if (isTopActivity(activity) && isForeground && activityStartCount == 0) {
            isForeground = false;
            onAppBackground();
        }
    }

    protected void onAppForeground() {

    }

    protected void onAppBackground() {

    }

    public void removeActivity(Activity activity) {
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String forceLanguage = getResources().getString(R.string.base_force_language);
        // A non-empty base_force_language string overrides the locale before the singleton and
        // stack are set up.
        if (!StringUtil.isEmptyOrNull(forceLanguage)) {
            LocaleUtil.setLanguage(this, forceLanguage);
        }
        instance = this;
        initActivityStack();
    }

}
