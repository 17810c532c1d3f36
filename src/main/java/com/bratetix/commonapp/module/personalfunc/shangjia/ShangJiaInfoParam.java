package com.bratetix.commonapp.module.personalfunc.shangjia;

/**
 * Fields of a merchant application (v7/apply/shoper). business_license, sfz_zm and sfz_fm are
 * local picture paths sent as files; empty fields are left out.
 */
public class ShangJiaInfoParam {
    public String place;
    public String player;
    public String legal_person;
    public String shop_age;
    public String business_license;
    public String sfz_zm;
    public String sfz_fm;
    public String shenfen;
    public String address;
    public String fanwei;
}
