/*
 * Holds one chat message: public display fields, private sender and content fields with accessors,
 * and three checks that compare state and usercate with fixed strings. The checks call equals on
 * the constant, so an unset field returns false instead of throwing.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class PublicMsg implements Serializable {
    /**
     * The four public fields have no accessors and are read or set directly.
     */
    public String chat_bg_color;
    public boolean isadmin;
    public String svga_assets_path;
    public String svga_assets_png;
    /**
     * Private from here on; content through fromname have getters and setters.
     */
    private String content;
    /**
     * usercate has a setter but no getter, so callers read it only through isEmojiSvga and
     * isShaiziSvga.
     */
    private String usercate; // kind of message, e.g. "emoji_svga" or "shaizi_svga"
    private String fromid;
    private String fromlevel;
    private String fromlevelanchor;
    private String fromname;
    private String guizhu;
    private String img;
    private String imgh;
    private String toname;
    /**
     * state also has only a setter and is read through isHideUser.
     */
    private String state;

    public String getContent() {
        return content;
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

    public String getGuizhu() {
        return guizhu;
    }

    public String getImg() {
        return img;
    }

    public String getImgh() {
        return imgh;
    }

    public String getToname() {
        return toname;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setGuizhu(String guizhu) {
        this.guizhu = guizhu;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public void setUsercate(String usercate) {
        this.usercate = usercate;
    }

    /**
     * Only the exact string "hide" hides the user; null or any other state shows it.
     */
    public boolean isHideUser() {
        // The match is case-sensitive, so "Hide" or "HIDE" leaves the user shown.
        return "hide".equals(state);
    }

    /**
     * An emoji animation; content holds the emoji's name.
     */
    public boolean isEmojiSvga() {
        // Exact, case-sensitive match; a null usercate gives false.
        return "emoji_svga".equals(usercate);
    }

    /**
     * A dice animation; content holds the result.
     */
    public boolean isShaiziSvga() {
        // At most one of isEmojiSvga and isShaiziSvga is true, since usercate holds one value.
        return "shaizi_svga".equals(usercate);
    }
}
