/*
 * Serializable group details: announcement text, group name and a userid string.
 */
package com.bratetix.commonapp.pojo.message;

import java.io.Serializable;

public class GroupInfo implements Serializable {
    public String announcement;
    public String name;
    public String userid;
}
