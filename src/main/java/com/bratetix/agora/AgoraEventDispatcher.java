/*
 * Fans out four engine callbacks (join success, remote video state change, user joined, user
 * offline) to each registered listener in registration order, passing the arguments through
 * unchanged.
 */
package com.bratetix.agora;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

public class AgoraEventDispatcher extends IRtcEngineEventHandler{

    private ArrayList<AgoraEventListener> listeners=new ArrayList<>();
    
    public void addListener(AgoraEventListener handler) {
        // contains compares with equals, so a listener already present is not added again and gets
        // each event once.
        if (!listeners.contains(handler)) {
            listeners.add(handler);
        }
    }
    
    public void removeListener(AgoraEventListener handler) {
        listeners.remove(handler);
    }
    
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

        // The for-each runs over the live list, so a listener adding or removing listeners from
        // inside a callback can throw ConcurrentModificationException.
        for (AgoraEventListener handler : listeners) {
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

        for (AgoraEventListener handler : listeners) {
            handler.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

        for (AgoraEventListener handler : listeners) {
            handler.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {

        for (AgoraEventListener handler : listeners) {
            handler.onUserOffline(uid, reason);
        }
    }
    
}
