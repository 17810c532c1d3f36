// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): the media import screen of the editor; the editor is not available, so nothing is
// opened.
package com.aliyun.svideo.editor;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.svideo.base.AlivcSvideoEditParam;

public class MediaActivity {
    public static void startImport(Activity activity, AlivcSvideoEditParam param, Intent intent) {
    }
}
