/*
 * Holds one company's name and userid as two strings.
 */
package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

public class Company implements Serializable {
    public String name;
    public String userid;
}
