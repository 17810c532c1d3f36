package com.bratetix.commonapp.module.personalfunc.myorganization;

/**
 * A fan group the user has joined (v7/guard/myList): the anchor's avatar, name and room number,
 * and until when the membership is valid.
 */
public class FanGroupItem {
    public String avatar;
    public String name;
    public String roomnumber;
    public String vaild;
}
