/*
 * Holds pic, url and localfile strings for one image.
 */
package com.bratetix.commonapp.pojo.launcher;

import java.io.Serializable;

public class ImgItem implements Serializable {
    public String localfile;
    public String pic;
    public String url;
}
