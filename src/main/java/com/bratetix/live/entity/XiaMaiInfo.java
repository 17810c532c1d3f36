/*
 * Serializable wrapper around an int index, which is public and also has a setter.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class XiaMaiInfo implements Serializable {
    public int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
