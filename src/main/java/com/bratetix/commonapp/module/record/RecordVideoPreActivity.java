/*
 * A transparent gate that asks for camera and microphone permission before opening the recorder.
 * afterOnCreate creates an RxPermissions helper and requests both permissions. On a grant, the
 * from, project_id, GROUPID and IS_PROJECT_DYNAMIC values read in initIntent are forwarded to the
 * recording screen and this screen finishes. On a denial it shows a toast and finishes.
 */
package com.bratetix.commonapp.module.record;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 录制视频权限获取
 */
public class RecordVideoPreActivity extends BaseTransActivity {

    private String from;
    private String projectId;
    private String groupId;
    private boolean isProjectDynamic = false;

    private RxPermissions permissions;
    /**
     * Reuses the caller's intent so its extras carry through, changing only the target class. A
     * null intent is replaced by a fresh one with no extras.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, RecordVideoPreActivity.class);
        } else {
            intent.setClass(context, RecordVideoPreActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        permissions = new RxPermissions(this);
        requestPermissions();
    }

    /**
     * 权限
     */
    private void requestPermissions(){
        String permissionList[] = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        };
        // RxPermissions combines both requests into one Boolean, which is true only when camera
        // and audio are both granted.
        permissions.request(permissionList)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            openRecordActivity();
                        } else {
                            //拒绝了相机，录音权限
                            RecordVideoPreActivity.this.showToast(RecordVideoPreActivity.this.getResources().getString(R.string.Permission_tip_camera_audio_failure));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 打开录制界面
     */
    private void openRecordActivity() {
        // A new intent is built, so only these four values reach the recorder, not the other
        // extras of the incoming intent.
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.putExtra("project_id", projectId);
        intent.putExtra("GROUPID", groupId);
        intent.putExtra("IS_PROJECT_DYNAMIC", isProjectDynamic);
        ActivityRegistry.createActivity("RECORDVIDEOACTIVITY").start(this, intent);
        finish();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent != null) {
            from = intent.getStringExtra("from");
            projectId = intent.getStringExtra("project_id");
            groupId = intent.getStringExtra("GROUPID");
            isProjectDynamic = intent.getBooleanExtra("IS_PROJECT_DYNAMIC", false);
        }
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {

    }

    /**
     * No layout is set; this screen only hosts the permission request.
     */
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {

    }
}
