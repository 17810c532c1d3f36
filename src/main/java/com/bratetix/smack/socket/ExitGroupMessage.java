/*
 * JSON command with action "leaveGroups"; unlike the comma-joined commands, groupids serializes as
 * a JSON array, and ids are stored as passed with no prefix removal.
 */
package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ExitGroupMessage implements Serializable {
    public String action = "leaveGroups";
    public ArrayList<String> groupids;

    public void setGroups(String... groupids) {
        int length = groupids.length;
        // Each call replaces the whole list; calling it with no ids produces an empty array.
        this.groupids = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            this.groupids.add(groupids[i]);
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
