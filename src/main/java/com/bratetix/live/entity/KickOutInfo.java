package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Keeps msg, tag and code private; msg and tag have getters and setters, and code has only a
 * setter.
 */
public class KickOutInfo implements Serializable {
    private String msg;
    private int tag;
    private String code;

    public String getMsg() {
        return msg;
    }

    public int getTag() {
        return tag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
