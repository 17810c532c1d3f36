/*
 * JSON command with action "changeGroupInfo" that carries a group's new name and announcement;
 * toString serializes the public fields with Gson.
 */
package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

public class ChangeGroupMessage implements Serializable {
    public String action = "changeGroupInfo";
    public String groupid;
    public String name;
    public String announcement;

    public void setGroupId(String groupid) {
        // The id is stored without the group prefix, so "G42" and "42" both become "42".
        this.groupid = ChatMessage.deGroupId(groupid);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The profile text is sent in the announcement field.
     */
    public void setProfile(String profile) {
        this.announcement = profile;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
