/*
 * Groups LiveItem entries under one category id and its catename_phone label.
 */
package com.bratetix.commonapp.pojo.livelist;

import java.io.Serializable;
import java.util.ArrayList;

public class GameShowListCate implements Serializable {
    public String catename_phone;
    public ArrayList<LiveItem> data;
    public String id;
}
