/*
 * Started (not bound) service whose lifetime matches the floating window. On creation it registers
 * itself as the AudioFloatCallback with RoomService if that service runs, or with
 * AudioRoomController otherwise, and then adds the overlay. Each start command passes the picture
 * and name to the view, show and hide attach and remove the view while the service keeps running,
 * and destruction detaches it.
 */
package com.bratetix.commonapp.module.room.viewer.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bratetix.commonapp.module.room.controller.RoomService;

public class AudioRoomFloatService extends Service implements AudioFloatCallback {
    private String picPath;
    private String name;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setLittleMonk(this);
        } else {
            AudioRoomController.getInstance().setCallback(this);
        }
        bindFloat();
    }

    /**
     * 添加浮窗
     */
    private void bindFloat() {
        FloatWindowHelper.addFloat(this);
    }

    @Override
    public void show() {
        FloatWindowHelper.showFloat();
    }

    @Override
    public void hide() {
        FloatWindowHelper.removeFloat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatWindowHelper.detachFloat();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the previously stored picture and name, which are reapplied below.
        if (intent != null) {
            picPath = intent.getStringExtra("PICPATH");
            name = intent.getStringExtra("NAME");
        }
        FloatWindowHelper.setPicPath(picPath);
        FloatWindowHelper.setName(name);
        return super.onStartCommand(intent, flags, startId);
    }
}
