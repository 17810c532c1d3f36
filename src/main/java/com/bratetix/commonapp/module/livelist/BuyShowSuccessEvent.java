/*
 * Carries the id of a purchased show, matched against LiveItem ids.
 */
package com.bratetix.commonapp.module.livelist;

import java.io.Serializable;

public class BuyShowSuccessEvent implements Serializable {
    public String showid;

    public BuyShowSuccessEvent(String showid) {
        this.showid = showid;
    }
}
