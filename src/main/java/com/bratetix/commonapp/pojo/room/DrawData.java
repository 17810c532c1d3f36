/*
 * Serializable record of one drawn gift, with the gift's id, image and count kept as strings and a
 * path of points in which each point is itself a list of floats. Values pass through plain getters
 * and setters with no checks.
 */
package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;
import java.util.List;

public class DrawData implements Serializable {

    private String attach;

    private String giftid;
    private String giftimg;
    private String giftnum;//送礼数量
    private List<List<Float>> roadpoints;

    public String getAttach() {
        return attach;
    }

    public String getGiftid() {
        return giftid;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public String getGiftnum() {
        return giftnum;
    }

    /**
     * The accessors are named points while the field is roadpoints. The same list reference is
     * returned and stored, never copied.
     */
    public List<List<Float>> getPoints() {
        return roadpoints;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
    }

    public void setGiftnum(String giftnum) {
        this.giftnum = giftnum;
    }

    public void setPoints(List<List<Float>> points) {
        this.roadpoints = points;
    }
}
