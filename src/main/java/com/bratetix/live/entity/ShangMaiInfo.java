/*
 * Serializable record of a user number, an index and a video URL. The fields are public and also
 * have setters, but only usernumber has a getter.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class ShangMaiInfo implements Serializable {
    public String usernumber;
    public int index;
    public String videourl;

    public String getUsernumber() {
        return usernumber;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
