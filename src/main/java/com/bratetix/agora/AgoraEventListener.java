/*
 * Callback contract invoked by AgoraEventDispatcher, one method per forwarded engine event, with
 * arguments passed as received.
 */
package com.bratetix.agora;

public interface AgoraEventListener {

    void onUserOffline(int uid, int reason);
    
    void onUserJoined(int uid, int elapsed);
    
    void onJoinChannelSuccess(String channel, int uid, int elapsed);
    
    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);
}
