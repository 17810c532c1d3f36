/*
 * One TuiGuangUser row; every field, times and ids included, arrives as unparsed text.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

public class TuiGuangUser implements Serializable {
    public String kaibo_time;
    public String nickname;
    public String qixia_shows;
    public String regtime;
    public String userid;
    public String usernumber;
}
