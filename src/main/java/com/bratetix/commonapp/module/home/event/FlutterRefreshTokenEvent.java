/*
 * Carries a token string as an event object, set once when it is built.
 */
package com.bratetix.commonapp.module.home.event;

import java.io.Serializable;

public class FlutterRefreshTokenEvent implements Serializable {

    public String token;

    public FlutterRefreshTokenEvent(String token) {
        this.token = token;
    }
}
