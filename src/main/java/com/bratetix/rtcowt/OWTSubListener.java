/*
 * Reports how a subscription ended through two callbacks with empty bodies, which a subclass
 * overrides to react to the result.
 */
package com.bratetix.rtcowt;

import java.io.Serializable;

public class OWTSubListener {
    public static class SuccessInfo implements Serializable {

    }

    public static class FailureInfo implements Serializable {
        public String errmsg;
    }

    public void onSubscribeSuccess(OWTJoinRoomListener.SuccessInfo info) {

    }

    public void onSubscribeFailure(OWTJoinRoomListener.FailureInfo info) {

    }
}
