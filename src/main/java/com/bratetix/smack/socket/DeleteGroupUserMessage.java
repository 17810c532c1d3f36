/*
 * JSON command with action "kickGroup" that removes members from a group. setGroupId stores the
 * bare group id, setUserids joins the member ids with commas, and toString writes both with Gson.
 */
package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

public class DeleteGroupUserMessage implements Serializable {
    public String action = "kickGroup";
    public String groupid;
    public String member;

    public void setGroupId(String groupid) {
        this.groupid = ChatMessage.deGroupId(groupid);
    }

    public void setUserids(String... userids) {
        int length = userids.length;
        member = "";
        for (int i = 0; i < length; i++) {
            // Same join as the other commands: ("u1","u2","u3") becomes "u1,u2,u3", and an empty
            // argument list leaves member as "".
            if (i == length - 1) {
                member = member + userids[i];
            } else {
                member = member + userids[i] + ",";
            }
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
