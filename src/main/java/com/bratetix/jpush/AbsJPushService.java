/*
 * Abstract Service base for push services. onBind returns null and gives binding clients no
 * IBinder, so subclasses work as started services.
 */
package com.bratetix.jpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public abstract class AbsJPushService extends Service {
    public AbsJPushService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
