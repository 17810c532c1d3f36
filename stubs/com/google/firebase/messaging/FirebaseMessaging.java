// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging, a cloud service; Firebase
// is not on Maven Central): the messaging service can't be reached, so asking for the push token
// fails and no token is given.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("Firebase messaging is not available"));
    }
}
