package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one list of strings, mvps, which is null until assigned.
 */
public class MarryMvpInfo implements Serializable {
    public ArrayList<String> mvps;
}
