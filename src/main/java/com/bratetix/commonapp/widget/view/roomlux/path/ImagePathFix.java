/*
 * Serializable bean for one gift's path drawing. It holds a gift id, an image, a count and an
 * attach value, all kept as Strings, plus the list of PathPoint road points. The fields are read
 * and written only through plain getters and setters, and none of them are set in the constructor.
 */
package com.bratetix.commonapp.widget.view.roomlux.path;

import java.io.Serializable;
import java.util.List;

public class ImagePathFix implements Serializable {

    private String attach;
    private String giftimg;
    private String giftid;
    private String giftnum;
    /**
     * Points are stored as PathPoint objects here, whereas PathImageTouchView keeps each point as
     * a two-element list of floats.
     */
    private List<PathPoint> roadpoints;


    public ImagePathFix() {
    }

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

    public List<PathPoint> getRoadpoints() {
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

    public void setRoadpoints(List<PathPoint> roadpoints) {
        this.roadpoints = roadpoints;
    }
}
