package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Message content and sender id as public fields, with setters but no getters.
 */
public class PrivateMsg implements Serializable {
    public String content;
    public String fromid;

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }
}
