package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Wraps one json string, set through setJson or the field.
 */
public class GetTopAllInfo implements Serializable {
    public String json;

    public void setJson(String json) {
        this.json = json;
    }
}
