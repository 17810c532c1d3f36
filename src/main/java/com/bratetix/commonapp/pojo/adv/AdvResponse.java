/*
 * Carries a list of AdvItem entries in data, plus a notice text and noticeurl, on top of
 * ResponseResult.
 */
package com.bratetix.commonapp.pojo.adv;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class AdvResponse extends ResponseResult {
    public ArrayList<AdvItem> data;
    public String notice;
    public String noticeurl;
}
