package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Holds a gift id, image and price as strings, each with a getter and setter beside its public
 * field.
 */
public class GameWinInfo implements Serializable {
    public String giftid;
    public String giftimg;
    /**
     * Kept as text, so callers must parse it themselves and handle null.
     */
    public String giftprice;

    public String getGiftid() {
        return giftid;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public String getGiftprice() {
        return giftprice;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
    }

    public void setGiftprice(String giftprice) {
        this.giftprice = giftprice;
    }
}
