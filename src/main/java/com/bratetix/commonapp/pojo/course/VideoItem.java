/*
 * Holds lessionid, playauth and videoid together as three strings.
 */
package com.bratetix.commonapp.pojo.course;

import java.io.Serializable;

public class VideoItem implements Serializable {
    public String lessionid;
    public String playauth;
    public String videoid;
}
