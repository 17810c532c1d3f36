/*
 * Serializable entry with id, introduce, money and title, all kept as strings.
 */
package com.bratetix.commonapp.pojo.room.wan;

import java.io.Serializable;

public class WanItem implements Serializable {
    public String id;
    public String introduce;
    public String money;
    public String title;
}
