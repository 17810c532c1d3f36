/*
 * Holds every people-search filter as public fields; being Serializable, the whole set can travel
 * in one Intent extra.
 */
package com.bratetix.commonapp.module.search;

import java.io.Serializable;

/**
 * 找人的筛选条件，保存在SearchParamCache里，也通过Intent传给搜索结果页
 */
public class SearchParams implements Serializable {
    public boolean isFilterOn;
    public int search_mode;
    public String time;
    public String gender;
    public String age;
    public String star;
    public String city;
    public boolean isonline;
    public boolean hasavatar;
    public String role;
    public String heis;
    public String helook;
    public String emotion;
    /**
     * Age and the other ranges are each kept as a min and max string pair.
     */
    public String age_min;
    public String age_max;
    public String shengao_min;
    public String shengao_max;
    public String tizhong_min;
    public String tizhong_max;
}
