/*
 * Server result of eight text amounts, total among them; none is parsed in this class, so each
 * must be converted before any arithmetic.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

public class PointDetailResponse extends ResponseResult {
    public String charge_friends;
    public String choushui;
    public String gailv;
    public String invite_friends;
    public String taifei;
    public String total;
    public String xingtan_chongzhi;
    public String xingtan_tixian;
}
