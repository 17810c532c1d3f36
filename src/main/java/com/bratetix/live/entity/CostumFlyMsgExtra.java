/*
 * Serializable set of display settings that HBFInfo, SANInfo and SFMInfo carry as their extra
 * field: background, colors, sizes, layout offsets, stay time, a scroll flag, an image scale, a
 * list of Colorz ranges, Content segments and sender gift details in SFMUserInfo. Almost every
 * value is kept as the raw string it was set with, and callers parse it themselves. Only
 * getImgScaleFloat and getTextscroll convert or default a value, so a missing field reads as a
 * usable value there. The three nested classes are plain Serializable value holders.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class CostumFlyMsgExtra implements Serializable {
    public static final String NORMALFLY = "0";
    public static final String FIRSTPAODAO = "1";
    public static final String SECONDPAODAO = "2";

    /**
     * Offsets and sizes are stored as strings, so a bad number only shows up when a caller parses
     * it.
     */
    private String bg;// 背景图
    private String color;// 字体颜色
    private String size;
    private String pos;// 位置
    private String nl;// 左边头像距离
    private String nr;// 昵称距离右边的距离
    private String nt;// 昵称距离顶部
    private String nb;// 昵称底部
    private String asize;// 昵称大小
    private String atop;// 昵称距离顶部
    private String aleft;// 昵称距离左边
    private String pl;// 普通文字距离左边边距
    private String pr;// 普通文字距离右边边距
    private String sizetop;
    /**
     * Reached through getSkiproomnumber and setSkiproomnumber, so the bean property is named
     * skiproomnumber even though the field is toroomnumber.
     */
    private String toroomnumber;
    private String staytime;// 跑道停留的时间
    /**
     * Read raw by getImgScale and parsed by getImgScaleFloat.
     */
    private String imgscale;
    private String textscroll;// 是否需要文字滚动 0:不滚动 1:滚动
    /**
     * Stays null until setColors is called, so callers must check before iterating.
     */
    private ArrayList<Colorz> colors;

    /**
     * These public fields have no accessors and are read and written directly.
     */
    public SFMUserInfo sfmUserInfo;
    public String version;

    public ArrayList<Content> content;
    public String hor_ini_pos;
    public String content_left;
    public String content_right;


    public String getAleft() {
        return aleft;
    }

    public String getAsize() {
        return asize;
    }

    public String getAtop() {
        return atop;
    }

    public String getBg() {
        return bg;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<Colorz> getColors() {
        return colors;
    }

    public String getImgScale() {
        return imgscale;
    }

    /**
     * Parses imgscale and falls back to 1 (no scaling) when it is null, empty or not a number;
     * e.g. "1.5" gives 1.5f, while "abc" throws inside the try and gives 1.
     */
    public float getImgScaleFloat() {
        if (!StringUtil.isEmptyOrNull(imgscale)) {
            try {
                return Float.valueOf(imgscale);
            } catch (Exception e) {
            }

        }
        return 1;
    }

    public String getNb() {
        return nb;
    }

    public String getNl() {
        return nl;
    }

    public String getNr() {
        return nr;
    }

    public String getNt() {
        return nt;
    }

    public String getPl() {
        return pl;
    }

    public String getPos() {
        return pos;
    }

    public String getPr() {
        return pr;
    }

    public String getSize() {
        return size;
    }

    public String getSizeTop() {
        return sizetop;
    }


    public String getSkiproomnumber() {
        return toroomnumber;
    }

    public String getStaytime() {
        return staytime;
    }

    public String getTextscroll() {
        // A null or empty flag reads as "0", so callers can compare against "0" or "1" without a
        // null check; e.g. null gives "0" and "1" gives "1".
        if (StringUtil.isEmptyOrNull(textscroll)) {
            return "0";
        }
        return textscroll;
    }


    public void setAleft(String aleft) {
        this.aleft = aleft;
    }

    public void setAsize(String asize) {
        this.asize = asize;
    }

    public void setAtop(String atop) {
        this.atop = atop;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColors(ArrayList<Colorz> colors) {
        this.colors = colors;
    }

    public void setNb(String nb) {
        this.nb = nb;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * The parameter is named getSizeTop, but it is simply the new sizetop value.
     */
    public void setSizeTop(String getSizeTop) {
        this.sizetop = getSizeTop;
    }

    public void setSkiproomnumber(String skiproomnumber) {
        this.toroomnumber = skiproomnumber;
    }

    public void setStaytime(String staytime) {
        this.staytime = staytime;
    }

    public void setTextscroll(String textscroll) {
        this.textscroll = textscroll;
    }

    /**
     * One colored range: start, end and color are strings, and no check is made that start comes
     * before end.
     */
    public static class Colorz implements Serializable {
        private String start;
        private String end;
        private String color;

        public String getColor() {
            return color;
        }

        public String getEnd() {
            return end;
        }

        public String getStart() {
            return start;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setStart(String start) {
            this.start = start;
        }
    }


    /**
     * One display segment holding text and image settings; every field is a public string that may
     * be null.
     */
    public static class Content implements Serializable {
        public String text_color;
        public String text_size;
        public String text;
        public String img_url;
        public String img_corner;
        public String img_size;
    }

    /**
     * Gift and sender details with public string fields and no accessors.
     */
    public static class SFMUserInfo implements Serializable {
        public String num;// 数量
        public String giftimg;// 礼物图片
        public String avatar;// 头像
        public String giftname;// 礼物名称
        public String nickname;// 昵称

    }
}
