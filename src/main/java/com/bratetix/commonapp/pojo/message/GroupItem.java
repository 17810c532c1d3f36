/*
 * Serializable group list entry holding group_id, image and name strings.
 */
package com.bratetix.commonapp.pojo.message;

import java.io.Serializable;

public class GroupItem implements Serializable {
    public String group_id;
    public String image;
    public String name;
}
