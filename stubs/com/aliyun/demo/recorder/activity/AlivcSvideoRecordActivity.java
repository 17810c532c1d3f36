// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): the recording screen; the recorder is not available, so nothing is opened.
package com.aliyun.demo.recorder.activity;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;

public class AlivcSvideoRecordActivity {
    public static void startRecord(Activity activity, AliyunSnapVideoParam param, String entrance, Intent intent) {
    }
}
