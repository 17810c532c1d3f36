/*
 * Serializable gift event record: gift category, id, name, count and image, sender and receiver
 * fields, a long time, animation settings, drawing path data, point values, a state string and
 * reward fields. Classification methods decide the gift kind only from giftcateid, giftid,
 * giftflash and drawData by exact or substring string checks. getRoomuserpoint falls back to
 * topoint when roomuserpoint is unusable. needShowMsg and isHideUser turn need_show and state into
 * booleans. The remaining accessors store and return fields unchanged.
 */
package com.bratetix.live.entity;

import com.bratetix.commonapp.pojo.room.DrawData;

import java.io.Serializable;
import java.util.List;

import lib.util.ListUtil;
import lib.util.StringUtil;

public class SGGInfo implements Serializable {
    private String giftcateid;
    private String giftid;
    private String giftname;
    private String fromid;
    private String fromname;
    private String fromyue;
    private String toyue;
    private String toid;
    private String toname;
    private String giftcount;
    private long time;
    private String giftimg;
    private String fromlevel;
    private String fromlevelanchor;
    private String frombalance2;
    private String version;


    private String giftflash;
    /**
     * Primitive float, so it reads as 0 until set.
     */
    private float flashscale;
    private String attach;
    /**
     * Read by isPathGift; only its first element is checked.
     */
    public List<DrawData> drawData;
    /**
     * Public nested list of floats that no method here reads.
     */
    public List<List<Float>> imgspath;
    private String img;
    private String imgh;
    private boolean isflash;
    /**
     * Defaults to 0, which makes needShowMsg return true.
     */
    private int need_show;


    private String topoint;
    /**
     * Spelled roomuserpoint here, unlike roomuserspoint in SANInfo and SFMInfo; it is written by
     * setRoomUsersPoint and read by getRoomuserpoint.
     */
    private String roomuserpoint;
    private String state;
    private String update_avatar_time;

    private String reward_money;
    private String reward_multiple;

    private String toyueadd;

    public String getAttach() {
        return attach;
    }

    public float getFlashscale() {
        return flashscale;
    }

    public String getFrombalance2() {
        return frombalance2;
    }

    public String getFromid() {
        return fromid;
    }

    public String getFromlevel() {
        return fromlevel;
    }

    public String getFromlevelanchor() {
        return fromlevelanchor;
    }

    public String getFromname() {
        return fromname;
    }

    public String getFromyue() {
        return fromyue;
    }

    public String getGiftcateid() {
        return giftcateid;
    }

    public String getGiftcount() {
        return giftcount;
    }

    public String getGiftflash() {
        return giftflash;
    }

    public String getGiftid() {
        return giftid;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public String getGiftname() {
        // A null or empty name reads as "", so callers can concatenate it safely.
        if (StringUtil.isEmptyOrNull(giftname)) {
            return "";
        }
        return giftname;
    }

    public String getImg() {
        return img;
    }

    public String getImgh() {
        return imgh;
    }

    public String getReward_money() {
        return reward_money;
    }

    public String getReward_multiple() {
        return reward_multiple;
    }

    public String getRoomuserpoint() {
        // A null or empty value, or the literal "exception", falls back to topoint, which is
        // stored without any "0" normalisation.
        if (StringUtil.isEmptyOrNull(roomuserpoint)) {
            return topoint;
        }
        if (roomuserpoint.equals("exception")) {
            return topoint;
        }
        return roomuserpoint;
    }

    public String getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public String getToid() {
        return toid;
    }

    public String getToname() {
        return toname;
    }

    public String getTopoint() {
        return topoint;
    }

    public String getToyue() {
        return toyue;
    }

    public String getToyueadd() {
        return toyueadd;
    }

    public String getUpdate_avatar_time() {
        return update_avatar_time;
    }

    public String getVersion() {
        return version;
    }

    public boolean isHideUser() {
        if ("hide".equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isLuckyGift() {
        // Exact match of giftcateid against "7"; null gives false.
        return "7".equals(giftcateid);
    }

    public boolean isLuxGift() {
        // When giftflash is set, the result depends only on whether it contains "swf", "svga" or
        // "mp4" anywhere, and drawData is not consulted; e.g. "a.svga" gives true and "a.gif"
        // gives false even with path data. Only an empty or null giftflash falls through to
        // isPathGift.
        if(!StringUtil.isEmptyOrNull(getGiftflash())){
            if (getGiftflash().contains("swf")) {
                return true;
            }

            if (getGiftflash().contains("svga")) {
                return true;
            }

            if (getGiftflash().contains("mp4")) {
                return true;
            }
            return false;
        }
        if (isPathGift()) {
            return true;
        }
        return false;

    }

    public boolean isPathGift() {
        // A null or empty list gives false; otherwise only the first element decides, so [null,
        // point] gives false.
        if (ListUtil.isEmptyOrNull(drawData)) {
            return false;
        }
        if (drawData.get(0) != null) {
            return true;
        }
        return false;
    }


    public boolean isShaiZiGift() {
        // Exact match of giftid against "830".
        if ("830".equals(giftid)) {
            return true;
        }
        return false;
    }

    public boolean isTuYaGift() {
        // Exact match of giftcateid against "114".
        return "114".equals(giftcateid);
    }

    public boolean isValiedGift() {
        // Rejects exactly three gift ids; any other id, including null, returns true.
        if ("8001".equals(giftid)) {
            return false;
        }
        if ("570".equals(giftid)) {
            return false;
        }
        if ("569".equals(giftid)) {
            return false;
        }
        return true;
    }

    public boolean isflash() {
        return isflash;
    }

    public boolean needShowMsg() {
        // Only the value 2 hides the message, and the default 0 shows it.
        return 2 != need_show;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setFlashscale(float flashscale) {
        this.flashscale = flashscale;
    }

    public void setFrombalance2(String frombalance2) {
        this.frombalance2 = frombalance2;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public void setFromlevel(String fromlevel) {
        this.fromlevel = fromlevel;
    }

    public void setFromlevelanchor(String fromlevelanchor) {
        this.fromlevelanchor = fromlevelanchor;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public void setFromyue(String fromyue) {
        this.fromyue = fromyue;
    }

    public void setGiftcateid(String giftcateid) {
        this.giftcateid = giftcateid;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }

    public void setGiftflash(String giftflash) {
        this.giftflash = giftflash;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    public void setIsflash(boolean isflash) {
        this.isflash = isflash;
    }

    public void setNeed_show(int need_show) {
        this.need_show = need_show;
    }

    public void setReward_money(String reward_money) {
        this.reward_money = reward_money;
    }

    public void setReward_multiple(String reward_multiple) {
        this.reward_multiple = reward_multiple;
    }

    public void setRoomUsersPoint(String point) {

        // Stored as given; unlike SFMInfo, topoint is not touched here.
        this.roomuserpoint = point;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public void setTopoint(String topoint) {
        // "0" is stored as is; unlike SFMInfo.setTopoint, it is not normalised.
        this.topoint = topoint;
    }

    public void setToyue(String toyue) {
        this.toyue = toyue;
    }

    public void setToyueadd(String toyueadd) {
        this.toyueadd = toyueadd;
    }

    public void setUpdate_avatar_time(String update_avatar_time) {
        this.update_avatar_time = update_avatar_time;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
