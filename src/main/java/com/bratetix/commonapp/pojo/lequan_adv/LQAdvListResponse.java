/*
 * Carries LQAdvItem entries in data plus price, left_num, vaildate and two android*type strings,
 * all left unparsed.
 */
package com.bratetix.commonapp.pojo.lequan_adv;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class LQAdvListResponse extends ResponseResult {
    public String androidalitype;
    public String androidwxtype;
    public ArrayList<LQAdvItem> data;
    public String left_num;
    public String price;
    public String vaildate;
}
