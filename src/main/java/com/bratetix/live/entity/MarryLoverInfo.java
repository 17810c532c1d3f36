package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Carries one int, mic_no, which is 0 when unset.
 */
public class MarryLoverInfo implements Serializable {
    public int mic_no;
}
