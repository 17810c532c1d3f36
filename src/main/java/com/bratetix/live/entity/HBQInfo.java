package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Holds four strings; get, userid and username have getters and setters beside their public
 * fields.
 */
public class HBQInfo implements Serializable {
    /**
     * Unlike the other three fields, sid has no accessors.
     */
    public String sid;
    public String get;
    public String userid;
    public String username;

    public String getGet() {
        return get;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setGet(String get) {
        this.get = get;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
