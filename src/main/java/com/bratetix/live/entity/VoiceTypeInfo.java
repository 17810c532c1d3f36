/*
 * Serializable record of a type string and a list of auths strings.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VoiceTypeInfo implements Serializable {
    public ArrayList<String> auths;
    public String type;
}
