/*
 * One shop: mall_name, upload_cover and userid, all as text.
 */
package com.bratetix.commonapp.pojo.yushang;

import java.io.Serializable;

public class ShopItem implements Serializable {
    public String mall_name;
    public String upload_cover;
    public String userid;
}
