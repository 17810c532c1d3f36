package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Four values kept as strings, one per team numbered 1 to 4.
 */
public class MarryLoverValueInfo implements Serializable {
    public String team1value;
    public String team2value;
    public String team3value;
    public String team4value;
}
