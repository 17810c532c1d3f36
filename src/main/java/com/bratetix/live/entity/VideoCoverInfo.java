/*
 * Serializable list of VideoCover entries, each pairing a cover path with a room number.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCoverInfo implements Serializable {
    public ArrayList<VideoCover> covers;

    public static class VideoCover implements Serializable {
        public String coverpath;
        public String roomnumber;
    }
}
