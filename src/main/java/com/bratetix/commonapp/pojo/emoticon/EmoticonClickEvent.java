/*
 * Carries one string, path, for a clicked emoticon.
 */
package com.bratetix.commonapp.pojo.emoticon;

import java.io.Serializable;

public class EmoticonClickEvent implements Serializable {
    public String path;
}
