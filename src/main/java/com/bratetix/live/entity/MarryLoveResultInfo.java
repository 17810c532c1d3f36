package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a restore flag and a list of pairs; each pair holds two UserInfo records of gender and
 * user id.
 */
public class MarryLoveResultInfo implements Serializable {
    public boolean isRestore;
    public ArrayList<LoverInfo> lovers;

    public static class LoverInfo implements Serializable {
        public UserInfo userA;
        public UserInfo userB;
    }

    public static class UserInfo implements Serializable {
        public String gender;
        public String userid;
    }
}
