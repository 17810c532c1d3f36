/*
 * Holds the fields of a chat card as plain strings, as ChatReceiveJson carries it in extrainfo.
 * Each is-check compares type against one fixed name with the constant first, so a null or unknown
 * type makes every check return false instead of throwing. The getters hand back the stored
 * strings unchanged, null included.
 */
package com.bratetix.smack.xml;

import java.io.Serializable;

/**
 * A card attached to a received chat ("extrainfo"): a product, mount, noble rank, pretty number,
 * title, review or dynamic, told apart by type (the type names the app uses for these items).
 */
public class ExtraInfoXML implements Serializable {
    /**
     * Matched case-sensitively by the is-checks below, so for example "Zuojia" satisfies none of
     * them.
     */
    public String type;
    public String name;
    public String img;
    /**
     * price, like the other values, is kept as text; nothing here parses it as a number.
     */
    public String price;
    public String intro;
    public String btnname;
    public String vailddate;
    public String userid;
    public String dynamicid;
    public String post_id;
    public String productid;
    public String url;
    public String is_video;

    public boolean isYXTProduct() {
        return "yuxutong_product".equals(type);
    }

    public boolean isZuoJia() {
        return "zuojia".equals(type);
    }

    public boolean isGuiZu() {
        return "guizu".equals(type);
    }

    public boolean isLiangHao() {
        return "lianghao".equals(type);
    }

    public boolean isXuanJue() {
        return "xuanjue".equals(type);
    }

    public boolean isDianPing() {
        return "dianping".equals(type);
    }

    public boolean isDynamic() {
        return "dynamic".equals(type);
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getIntro() {
        return intro;
    }

    public String getBtnname() {
        return btnname;
    }

    public String getVailddate() {
        return vailddate;
    }

    public String getUserid() {
        return userid;
    }

    public String getDynamicid() {
        return dynamicid;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getProductid() {
        return productid;
    }

    public String getUrl() {
        return url;
    }
}
