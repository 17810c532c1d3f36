/*
 * Handles a push before the base receiver's own handling: in two call modes, it opens a
 * full-screen activity when the screen is on. The push's extraMap string is passed to that
 * activity unchanged.
 */
package com.bratetix.commonapp.module.alipush;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.bratetix.alipush.AbsAliPushReceiver;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.widget.activity.notify.NotifyActivity;

public class MyAliPushReceiver extends AbsAliPushReceiver {

    @Override
    protected boolean onPreHandleCall(String mode,String extraMap) {

        if("1v1".equals(mode)){
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isInteractive();
            Log.d("AbsAliPushReceiver", "onPreHandleCall: isScreenOn = " + isScreenOn);
            // The call screen is opened only when the device is interactive. A screen-off push is
            // left to the default path.
            if (isScreenOn) {
                Intent call = new Intent();
                // The new-task flag lets the activity start from a context that need not be an
                // activity.
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                call.putExtra("extraMap",extraMap);
                PlayLiveActivity.start(getContext(),call);
                return true;
            }
        }else if("onetoone_invite".equals(mode)){
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isInteractive();
            Log.d("AbsAliPushReceiver", "onPreHandleCall: isScreenOn = " + isScreenOn);
            if (isScreenOn) {
                Intent call = new Intent();
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                call.putExtra("extraMap",extraMap);
                NotifyActivity.start(getContext(),call);
                return true;
            }
        }

        return false;
    }

}
