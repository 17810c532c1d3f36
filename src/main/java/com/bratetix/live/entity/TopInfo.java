/*
 * Serializable pair of text fields, msg and top. WelcomInfo holds one of these as topinfo.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TopInfo implements Serializable {
    public String msg;
    public String top;
}
