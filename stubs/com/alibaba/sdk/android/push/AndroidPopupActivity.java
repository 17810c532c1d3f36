// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push, a cloud service, not
// served here): the activity a vendor channel's notification opens; no vendor channel delivers
// here, so no notice is ever handed to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
