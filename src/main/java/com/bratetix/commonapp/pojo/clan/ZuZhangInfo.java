/*
 * Holds a user's avatar and userid, both as strings.
 */
package com.bratetix.commonapp.pojo.clan;

import java.io.Serializable;

public class ZuZhangInfo implements Serializable {
    public String avatar;
    public String userid;
}
