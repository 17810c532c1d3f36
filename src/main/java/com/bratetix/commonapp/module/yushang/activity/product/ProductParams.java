package com.bratetix.commonapp.module.yushang.activity.product;

import java.util.ArrayList;

/**
 * The fields of a product to publish or edit. YuShangDataManager.saveProduct sends them, some
 * under other server names (profile as title, cate as cateid, detail as intro, unit as sku, cover
 * as images, imgs as intro_images).
 */
public class ProductParams {
    public String name;
    public String profile;
    public String price;
    public String cate;
    public String act_price;
    public String act_endtime;
    public String num;
    public String outside_link;
    public String detail;
    public String unit;
    public String cover;
    public ArrayList<String> imgs;
}
