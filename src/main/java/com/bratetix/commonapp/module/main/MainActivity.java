/*
 * Acts as a trampoline. It posts a LocationStatus event and copies its launch intent. It then
 * retargets that intent at the tab screen chosen by ActivityRegistry.currentMainActivityName,
 * starts it without animation and finishes itself.
 */
package com.bratetix.commonapp.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratetix.amap.LocationStatus;
import com.bratetix.commonapp.module.dynamic.activity.LargeScreenMainActivity;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.activity.MessageMainActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.router.ActivityRegistry;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页面入口。主页面由几个标签页面组成，每个标签页面自己带着底部栏(MainBottomView/MainBottomView_B)。
 * MAINAACTIVITY..MAINDACTIVITY 打开对应的标签A..D，ActivityRegistry把最后一次要的标签记在
 * currentMainActivityName里；MAINACTIVITY 打开最后一次的标签，还没有选过时打开标签A。
 * 这里只把启动的intent(带着里面的数据)转给标签页面，然后关闭自己。
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进入主页面时让后台服务准备定位(附近、访客等列表要用定位结果)
        EventBus.getDefault().post(new LocationStatus());
        // Copying the launch intent keeps its action, data and extras, so whatever the caller
        // passed reaches the tab screen.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, getTabActivity(ActivityRegistry.currentMainActivityName));
        // 标签页面已经打开过时拿到前面来，不再新开一个
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Zero animations hide the hop through this screen, which finishes right away.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * 标签A 首页，B 消息，C 动态，D 我的
     */
    private static Class<? extends Activity> getTabActivity(String mainActivityName) {
        // Switching on a null string throws, so currentMainActivityName must be non-null; any
        // other name not listed, MAIN_E_ACTIVITY included, falls back to HomeActivity.
        switch (mainActivityName) {
            case ActivityRegistry.MAIN_B_ACTIVITY:
                return MessageMainActivity.class;
            case ActivityRegistry.MAIN_C_ACTIVITY:
                return LargeScreenMainActivity.class;
            case ActivityRegistry.MAIN_D_ACTIVITY:
                return PersonalActivity.class;
            case ActivityRegistry.MAIN_A_ACTIVITY:
            default:
                return HomeActivity.class;
        }
    }
}
