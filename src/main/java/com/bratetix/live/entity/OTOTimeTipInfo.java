package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Two times kept as strings, timeS and tipTimeS, not parsed here.
 */
public class OTOTimeTipInfo implements Serializable {
    public String timeS;
    public String tipTimeS;
}
