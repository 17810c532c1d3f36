package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Holds a mode and a price as strings; price also has a getter and setter.
 */
public class BeginPayInfo implements Serializable {
    public String mode;
    public String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
