/*
 * Holds a nick text and a canChange boolean flag.
 */
package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

public class WXOAuth implements Serializable {
    public boolean canChange;
    public String nick;
}
