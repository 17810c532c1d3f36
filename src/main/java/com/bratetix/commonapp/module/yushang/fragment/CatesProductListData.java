/*
 * Event payload for one page of products. The fragment accepts it only when cateid equals its
 * tagId.
 */
package com.bratetix.commonapp.module.yushang.fragment;

import com.bratetix.commonapp.pojo.yushang.ProductItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CatesProductListData implements Serializable {
    public ArrayList<ProductItem> list;
    public String cateid;
    public String cate1;// 一级分类
}
