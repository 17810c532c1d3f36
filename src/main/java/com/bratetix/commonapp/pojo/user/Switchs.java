/*
 * Holds the push_on setting as text, nested in User.switchs.
 */
package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

public class Switchs implements Serializable {
    public String push_on;
}
