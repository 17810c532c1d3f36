/*
 * Response holding GuiZuBuyItem entries under data, TeQuanItem entries under tequan, and two pay
 * type strings.
 */
package com.bratetix.commonapp.pojo.shop.guizu;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class GuiZuBuyListResponse extends ResponseResult {
    public String androidalitype;
    public String androidwxtype;
    public ArrayList<GuiZuBuyItem> data;
    public ArrayList<TeQuanItem> tequan;
}
