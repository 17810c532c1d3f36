/*
 * Returns to the previous screen when the Flutter page signals back, by running the activity's own
 * back handling after the base class's.
 */
package com.bratetix.commonapp.module.home;

import android.os.Bundle;

public class ReviewPublishFlutterActivity extends BaseFlutterActivity {

    @Override
    protected void onPageBack() {
        super.onPageBack();
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
