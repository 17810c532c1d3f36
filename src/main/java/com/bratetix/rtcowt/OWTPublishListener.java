/*
 * Reports how publishing ended through two callbacks with empty bodies; success carries the
 * conference and stream identifiers, failure an error message.
 */
package com.bratetix.rtcowt;

import java.io.Serializable;

public class OWTPublishListener {

    public static class SuccessInfo implements Serializable {
        public String conferenceid;
        public String streamid;
    }

    public static class FailureInfo implements Serializable {
        public String errmsg;
    }

    public void onPublishSuccess(SuccessInfo successInfo) {

    }

    public void onPublishFailure(FailureInfo failureInfo) {

    }
}
