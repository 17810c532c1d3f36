/*
 * Reports how a room join ended through two callbacks with empty bodies; a failure carries its
 * message in errmsg.
 */
package com.bratetix.rtcowt;

import java.io.Serializable;

public class OWTJoinRoomListener {
    public static class SuccessInfo implements Serializable {

    }

    public static class FailureInfo implements Serializable {
        public String errmsg;
    }

    public void onJoinSuccess(SuccessInfo info) {

    }

    public void onJoinFailure(FailureInfo info) {

    }
}
