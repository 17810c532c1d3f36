package com.bratetix.commonapp.flavors;

/**
 * Answer of ChatGate: whether the user may chat, and if not, why. needKoufei asks for a paid
 * gift (koufeiid) with each message, koufeitip is the hint shown in the input.
 */
public class CheckResult {
    public boolean canChat;
    public String reason;
    public boolean needKoufei = false;
    public String koufeiid;
    public String koufeitip;
}
