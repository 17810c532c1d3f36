package com.bratetix.smack.xml;

import java.io.Serializable;

/**
 * A red packet of a received chat ("hongbaoinfo"). status 0 sent, 1 taken by this user (balance
 * is the amount), 2 and 3 are later states of the packet sid.
 */
public class HongBaoXML implements Serializable {
    private String sid;
    private String balance;
    private int status;
    private String words;

    public String getSid() {
        return sid;
    }

    public String getBalance() {
        return balance;
    }

    public int getStatus() {
        return status;
    }

    public String getWords() {
        return words;
    }
}
