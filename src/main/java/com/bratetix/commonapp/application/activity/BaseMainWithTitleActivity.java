package com.bratetix.commonapp.application.activity;

import android.os.Bundle;

import com.bratetix.commonapp.module.personalfunc.mydaoju.CheckDaoJuEvent;
import com.bratetix.commonapp.module.personalfunc.mydaoju.ShowDaoJuTipEvent;
import com.bratetix.commonapp.router.ActivityRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the main tab screens that show a title bar. It registers the screen on the event bus
 * (the tab screens subscribe without registering) and, once a tab opens, has AppService check
 * whether a prop runs out soon; AppService's answer opens the expiry tip.
 */
public abstract class BaseMainWithTitleActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new CheckDaoJuEvent());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDaoJuTip(ShowDaoJuTipEvent event) {
        if (!visible) {
            return;
        }
        ActivityRegistry.createActivity("DAOJUTIPACTIVITY").startActivity(this, null);
    }
}
