/*
 * One product's detail: prices, act_endtime and product_num stay text, and intro_images is a list
 * of strings. No field is parsed or checked here.
 */
package com.bratetix.commonapp.pojo.yushang;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetailInfo implements Serializable {
    public String act_endtime;
    public String act_price;
    public String cateid;
    public String catename;
    public String image;
    public String intro;
    public ArrayList<String> intro_images;
    public String name;
    public String price;
    public String product_link;
    public String product_num;
    public String sku;
    public String title;
}
