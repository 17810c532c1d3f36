/*
 * Reads the serialized XmppEvent passed under the "XMPPEVENT" intent extra, then finishes at once,
 * so the activity never shows content.
 */
package com.bratetix.smack;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bratetix.smack.event.XmppEvent;

public class XmppPreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XmppEvent event = (XmppEvent) getIntent().getSerializableExtra("XMPPEVENT");

        finish();
    }
}
