/*
 * JSON command with action "joinNewGroups" that lists group ids in one comma-separated string. Ids
 * are kept as passed, without prefix removal, and groupids stays null until setGroups runs.
 */
package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

public class JoinGroupMessage implements Serializable {
    public String action = "joinNewGroups";
    public String groupids;// 多个用英文逗号分隔

    public void setGroups(String... groupids) {
        int length = groupids.length;
        this.groupids = "";
        for (int i = 0; i < length; i++) {
            // Only the final id skips the comma, so ("G1","G2") gives "G1,G2" and no arguments
            // give "".
            if (i == length - 1) {
                this.groupids = this.groupids + groupids[i];
            } else {
                this.groupids = this.groupids + groupids[i] + ",";
            }
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
