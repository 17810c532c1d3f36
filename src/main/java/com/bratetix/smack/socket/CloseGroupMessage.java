/*
 * JSON command with action "disbandedGroup" and the bare group id; toString serializes it with
 * Gson.
 */
package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

public class CloseGroupMessage implements Serializable {
    public String action = "disbandedGroup";
    public String groupid;

    public void setGroupId(String groupid) {
        this.groupid = ChatMessage.deGroupId(groupid);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
