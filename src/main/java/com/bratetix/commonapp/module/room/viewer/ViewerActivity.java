/*
 * Base for viewer room screens. It reads a quick-skip flag and a cover URL from the launch intent
 * and prefers that cover when sharing. It fades out on finish and posts a WatchliveClearData event
 * on EventBus before destruction so that subscribers drop their room data.
 */
package com.bratetix.commonapp.module.room.viewer;

import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.WatchliveClearData;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.viewer.normal.FullPullActivity;
import com.bratetix.commonbase.application.abs.AbsApp;

import org.greenrobot.eventbus.EventBus;

import lib.util.StringUtil;

public abstract class ViewerActivity extends RoomActivity {
    protected boolean quickSkip;
    protected String cover;

    private WatchliveClearData clearData;

    @Override
    public String getShareCoverUrl() {
        // A null or empty cover falls back to the parent's share image.
        if (StringUtil.isEmptyOrNull(cover)) {
            return super.getShareCoverUrl();
        }
        return cover;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the alpha fade replaces the default exit transition.
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * 判断顶部的activity是否不是FullPullActivity
     */
    public boolean isNotFullPullTop() {
        // Compares simple class names only; a null top name counts as "not FullPullActivity" and
        // gives true.
        String topname = AbsApp.getInstance().getTopActivityName();
        if (topname == null || !topname.equals(FullPullActivity.class.getSimpleName())) {
            return true;
        }
        return false;
    }

    protected void postClearData() {
        // 页面销毁前，通知所有订阅者清除数据
        if (clearData == null) {
            clearData = new WatchliveClearData();
        }
        EventBus.getDefault().post(clearData);
    }

    @Override
    protected void onDestroy() {
        postClearData();
        super.onDestroy();
    }

    @Override
    protected void readFromIntent(Intent intent) {
        super.readFromIntent(intent);
        // A missing extra gives false for quickSkip and null for cover.
        quickSkip = intent.getBooleanExtra("ROOMQUICKSKIP", false);
        cover = intent.getStringExtra("THISCOVER");
    }
}
