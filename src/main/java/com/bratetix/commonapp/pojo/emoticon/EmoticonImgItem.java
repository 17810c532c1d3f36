/*
 * Holds a dir and a file name as two strings.
 */
package com.bratetix.commonapp.pojo.emoticon;

import java.io.Serializable;

public class EmoticonImgItem implements Serializable {
    public String dir;
    public String file;
}
