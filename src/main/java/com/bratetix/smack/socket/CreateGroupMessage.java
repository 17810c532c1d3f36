/*
 * JSON command with action "createGroup" whose member field lists user ids joined with commas.
 * Until setUserids is called, member is null.
 */
package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

public class CreateGroupMessage implements Serializable {
    public String action = "createGroup";
    public String member;// 要加入群聊的成员列表，多个用英文逗号分隔

    public void setUserids(String... userids) {
        int length = userids.length;
        member = "";
        for (int i = 0; i < length; i++) {
            // Only the last id gets no trailing comma, so ("a","b") gives "a,b" and no ids give
            // "".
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
