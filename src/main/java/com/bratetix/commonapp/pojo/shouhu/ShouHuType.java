/*
 * Pairs a list of ShouHuItem entries with an intr text.
 */
package com.bratetix.commonapp.pojo.shouhu;

import java.io.Serializable;
import java.util.ArrayList;

public class ShouHuType implements Serializable {
    public ArrayList<ShouHuItem> data;
    public String intr;
}
