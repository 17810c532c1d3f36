/*
 * Delivers room events (join, leave, added streams, music status, volume) through callbacks with
 * empty bodies, so a subclass overrides only the events it handles.
 */
package com.bratetix.rtcowt;

import java.io.Serializable;

public class OWTClientObserver {
    public static class StreamInfo implements Serializable {

    }

    public static class JoinInfo implements Serializable {

    }


    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isAutoSubscribe() {
        return false;
    }

    public void onJoin(JoinInfo info) {

    }

    public void onLeave() {

    }

    public void onStreamAdded(StreamInfo info) {

    }

    public void onMusicStatus(OwtMusicStatus status) {

    }

    public void onVolumeChanged(double vol) {

    }
}
