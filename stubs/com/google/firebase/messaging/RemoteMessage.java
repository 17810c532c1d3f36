// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging, a cloud service; Firebase
// is not on Maven Central): a push message and its data.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
