/*
 * Holds one level entry; its min and max bounds are strings, not numbers.
 */
package com.bratetix.commonapp.pojo.launcher;

import java.io.Serializable;

public class Level implements Serializable {
    public String id;
    public String img;
    public String level;
    public String max;
    public String min;
    public String name;
    public String type;
}
