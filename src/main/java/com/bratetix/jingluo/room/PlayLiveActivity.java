/*
 * Landing screen for opened push notifications: it shows nothing of its own, and when the push SDK
 * reports an opened system notice, it logs that notice and starts LauncherActivity.
 */
package com.bratetix.jingluo.room;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;

import java.util.Map;

public class PlayLiveActivity extends AndroidPopupActivity {
    private static final String TAG = "Push_Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        Log.d(TAG, "OnMiPushSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extMap);
        // Only the log line uses title, summary and extMap; the launcher intent carries none of
        // them.
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
        finish();
    }

}
