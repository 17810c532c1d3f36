// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging, a cloud service; Firebase
// is not on Maven Central): the service that would receive push messages and new tokens; none are
// ever delivered here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
