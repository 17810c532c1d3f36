/*
 * Forwards its own launch intent to the common-app JsCallActivity. setClass retargets that same
 * Intent object, so its action, data and extras go along, and this screen then finishes.
 */
package com.bratetix.jingluo.widget.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class JsCallActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intent.setClass(this, com.bratetix.commonapp.module.js.JsCallActivity.class);
        startActivity(intent);
        finish();
    }
}
