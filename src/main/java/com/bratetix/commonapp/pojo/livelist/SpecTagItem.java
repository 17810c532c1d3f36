/*
 * Serializable category group that pairs category and skill ids and names with a cover background
 * and its LiveItem entries.
 */
package com.bratetix.commonapp.pojo.livelist;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecTagItem implements Serializable {
    public String cateid;
    public String catename;
    public String cover_bg;
    public ArrayList<LiveItem> data;
    public String skill_cateid;
    public String skill_name;
}
