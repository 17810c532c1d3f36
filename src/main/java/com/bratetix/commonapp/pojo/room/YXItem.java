/*
 * Serializable entry with an integer id, a name and an ischoose string.
 */
package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;

public class YXItem implements Serializable {
    public int id;
    public String ischoose;
    public String name;
}
