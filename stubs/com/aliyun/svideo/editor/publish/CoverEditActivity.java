// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): the cover editing screen; the editor is not available, so the screen closes at
// once, cancelled.
package com.aliyun.svideo.editor.publish;

import android.app.Activity;
import android.os.Bundle;

public class CoverEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
