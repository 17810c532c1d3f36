package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Two users, A and B, each given as a user id and a gender string.
 */
public class MarryEndInfo implements Serializable {
    public String genderA;
    public String genderB;
    public String useridA;
    public String useridB;
}
