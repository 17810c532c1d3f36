package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Three lists of strings with no accessors; each stays null until assigned.
 */
public class GenericLiveInfo implements Serializable {
    public ArrayList<String> list;
    public ArrayList<String> micValues;
    public ArrayList<String> values;
}
