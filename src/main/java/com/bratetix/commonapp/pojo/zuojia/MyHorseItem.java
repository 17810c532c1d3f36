/*
 * Wraps a HorseItem with an id, an expiration text and an int active.
 */
package com.bratetix.commonapp.pojo.zuojia;

import java.io.Serializable;

public class MyHorseItem implements Serializable {
    public int active;
    public String expiration;
    public HorseItem horse;
    public String id;
}
