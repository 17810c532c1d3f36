/*
 * Keeps AbsApp informed about this Flutter-hosted activity: it is added on create and removed on
 * destroy, and its start and stop are reported after the matching super calls.
 */
package com.bratetix.commonapp.module.home;

import android.os.Bundle;

import com.bratetix.commonbase.application.abs.AbsApp;

import io.flutter.embedding.android.FlutterActivity;

public class AbsFlutterAcitivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbsApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AbsApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AbsApp.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AbsApp.getInstance().onActivityStopped(this);
    }
}
