/*
 * Hosts the personal tab as a Flutter screen on a pre-cached engine, under a native bottom tab
 * bar, and bridges it to native pages. Dart calls on channel "com.flutter.jingluo" are dispatched
 * in registerMethodChannel to helpers that start edit-info, fan, friend or function pages.
 * EventBus events from other screens switch tabs, open shop pages, update the unread badge and
 * persist one-to-one call settings. Activity callbacks the fragment does not get on its own are
 * passed to it at the end of the class. The engine id "flutter_my_engine_id" must already be in
 * FlutterEngineCache before initContentView runs, since both the fragment and the channel use it.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.editinfo.EditInfoActivity;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.DaoJuToVipEvent;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaToZuoJiaEvent;
import com.bratetix.commonapp.module.personalfunc.mytask.TaskToDynamicEvent;
import com.bratetix.commonapp.module.personalfunc.mytask.TaskToLiveEvent;
import com.bratetix.commonapp.module.personalfunc.oto.OtoStatusNeedToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.OneToOneData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.LogUtil;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PersonalFlutterActivity extends BaseMainNoTitleActivity {

    /**
     * Looked up in findViews; every use is null-checked, so a layout without mainBottom_B just
     * loses the tab features.
     */
    private MainBottomView_B mainBottomView;
    /**
     * Set in initData and written back through saveCache in onOneToOneStatus; a one-to-one event
     * arriving before initData would find it null.
     */
    private UserCache userCache;
    private SwitchHelper switchHelper;
    private String otoPrice;
    /**
     * Price saved by updateOtoSwitch when the event carries an empty or null price.
     */
    private String defaultPrice = "15";

    /**
     * Created or recovered in initContentView; the forwarding overrides at the end of the class
     * use it without checks, so they rely on initContentView having run.
     */
    private FlutterFragment flutterFragment;
    private static final String FLUTTER_FRAGMENT_TAG = "flutter_fragment";

    /**
     * Registers generated plugins and a call handler on the engine's Dart executor. Each known
     * method starts a native page and answers success with an empty string, so the Dart side gets
     * its reply right after navigation starts; any other name answers error code "404" with the
     * method name appended. Because the engine is cached and outlives this activity, the handler
     * keeps a reference to this instance until onDestroy replaces it with null.
     */
    public void registerMethodChannel(@NonNull FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor(), "com.flutter.jingluo").setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public  void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                String method = call.method;
                switch (method) {
                    case "to_edit" :
                        openEditInfo();
                        result.success("");
                        break;
                    case "to_fans" :
                        openFansList();
                        result.success("");
                        break;
                    case "to_friends" :
                        openFriendsList();
                        result.success("");
                        break;
                    case "to_function" :
                        openFunction(call);
                        result.success("");
                        break;
                    default:
                        result.error("404", "未匹配到对应的方法" + call.method, null);
                }

            }
        });
    }

    private void openFunction(MethodCall call) {
        // The "info" argument arrives as a map; it is turned into JSON text and then parsed by
        // Gson, so the map keys must match FunctionItem's JSON field names, and keys Gson does not
        // know are dropped. FunctionPageHelper then picks the page from the item.
        JSONObject jo = new JSONObject((HashMap<String, Object>) call.argument("info"));
        Gson g = new Gson();
        FunctionItem functionItem = g.fromJson(jo.toString(), FunctionItem.class);
        FunctionPageHelper.handleFunctionItem(PersonalFlutterActivity.this, functionItem);
        LogUtil.log("dev...", jo.toString());
    }

    private void openEditInfo() {
        Intent intent = new Intent(this, EditInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Identical to openFriendsList except for FRIENDINDEX: 0 here, -1 there, which is how
     * FRIENDLISTACTIVITY tells the two lists apart. Both read the UserCache singleton fields at
     * tap time.
     */
    private void openFansList() {
        UserCache userCache = UserCache.getInstance();
        Intent intent = new Intent();
        intent.putExtra("USERID", userCache.userid);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("NICKNAME", userCache.nickname);
        intent.putExtra("FRIENDINDEX", 0);
        ActivityRegistry.createActivity("FRIENDLISTACTIVITY").start(this, intent);
    }

    private void openFriendsList() {
        UserCache userCache = UserCache.getInstance();
        Intent intent = new Intent();
        intent.putExtra("USERID", userCache.userid);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("NICKNAME", userCache.nickname);
        intent.putExtra("FRIENDINDEX", -1);
        ActivityRegistry.createActivity("FRIENDLISTACTIVITY").start(this, intent);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView_B) findViewById(R.id.mainBottom_B);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_flutter);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the FragmentManager restores the tagged fragment itself;
        // reusing it keeps a second Flutter fragment from being added to flutter_container.
        flutterFragment = (FlutterFragment) fragmentManager.findFragmentByTag(FLUTTER_FRAGMENT_TAG);
        if (flutterFragment == null) {
            // withCachedEngine attaches to the engine stored under this id rather than starting a
            // new one, and the channel registration just below uses the same cache entry with no
            // null check, so the engine must be cached before this screen opens.
            flutterFragment = FlutterFragment.withCachedEngine("flutter_my_engine_id").build();
            fragmentManager.beginTransaction().add(R.id.flutter_container, flutterFragment, FLUTTER_FRAGMENT_TAG).commit();
        }
        //注册一下相关的插件 以及 这里初始化的methodChannel
        registerMethodChannel(FlutterEngineCache.getInstance().get("flutter_my_engine_id"));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userCache = UserCache.getInstance().getCache();
    }

    @Override
    protected void afterInit(Bundle savedInstanceState) {
        super.afterInit(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.setListeners();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            // Index 3 marks this screen's tab; the event handlers below jump to tabs 0 and 2.
            mainBottomView.setCurrentTab(3);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        // Asks for the unread count on each resume; the badge itself is set from TotalUnReadData
        // events in onTotalUnReadChanged.
        MessageManager.postUnreadQuery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so main-thread events are handled even
        // while the screen is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clearing the handler through a new MethodChannel with the same name works because the
        // engine's messenger holds handlers per channel name; without it, Dart calls made after
        // this activity is gone would still reach its helpers.
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get("flutter_my_engine_id");
        if (flutterEngine != null) {
            new MethodChannel(flutterEngine.getDartExecutor(), "com.flutter.jingluo").setMethodCallHandler(null);
        }
        if (mainBottomView != null) {
            mainBottomView.release();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToLive(TaskToLiveEvent event) {
        // Only tag 0 switches to tab 0; other tags are ignored here.
        if (event.tag == 0) {
            if (mainBottomView != null) {
                mainBottomView.switchTab(0, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToDynamic(TaskToDynamicEvent event) {
        if (event.tag == 0) {
            if (mainBottomView != null) {
                mainBottomView.switchTab(2, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData unReadData) {
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(unReadData.unread);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneToOneStatus(OneToOneData event) {
        // userCache.otoprice takes the event price whether the switch is on or off, and the whole
        // cache is saved so the change persists.
        userCache.isotoon = event.isOn;
        if (event.isOn) {
            otoPrice = event.price;
        }
        userCache.otoprice = event.price;
        UserCache.getInstance().saveCache(userCache);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoNeedToggle(OtoStatusNeedToggleData event) {
        updateOtoSwitch(event.ison, event.price);
    }

    /**
     * Creates the SwitchHelper on first use and substitutes defaultPrice for an empty price: an
     * event with ison true and price "" saves (true, "15").
     */
    private void updateOtoSwitch(boolean ison, String price) {
        if (switchHelper == null) {
            switchHelper = new SwitchHelper(getApplication());
        }
        if (StringUtil.isEmptyOrNull(price)) {
            price = defaultPrice;
        }
        switchHelper.saveOneToOne(this, ison, price);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyDaoJuToShop(DaoJuToVipEvent event) {
        // Tag 0 opens the shop on index 0 and tag 2 on index 2; index 1 is opened by
        // onMyZuoJiaToZuoJia, and any other tag does nothing.
        if (event.tag == 0) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 0);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").start(PersonalFlutterActivity.this, intent);
        } else if (event.tag == 2) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 2);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").start(PersonalFlutterActivity.this, intent);
        }
    }

    /**
     * 我座驾→座驾商城
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyZuoJiaToZuoJia(MyZuoJiaToZuoJiaEvent event) {
        // Only tag 1 opens the shop, on index 1.
        if (event.tag == 1) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 1);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").start(PersonalFlutterActivity.this, intent);
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // The fragment does not receive these activity callbacks by itself, so each override from
        // here down passes them to it.
        flutterFragment.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handed entirely to the Flutter fragment.
        flutterFragment.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        flutterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        flutterFragment.onTrimMemory(level);
    }

    @Override
    public void onUserLeaveHint() {
        flutterFragment.onUserLeaveHint();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        flutterFragment.onPostResume();
    }
}
