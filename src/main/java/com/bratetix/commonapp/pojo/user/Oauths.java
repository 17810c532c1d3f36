/*
 * One oauth entry: external_name, force and type, all as text.
 */
package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

public class Oauths implements Serializable {
    public String external_name;
    public String force;
    public String type;
}
