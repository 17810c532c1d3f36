/*
 * Serializable owned number entry with id, haoma, expiration, an int active flag and its
 * LianghaoItem details.
 */
package com.bratetix.commonapp.pojo.shop.lianghao;

import java.io.Serializable;

public class MyLiangHaoItem implements Serializable {
    public int active;
    public String expiration;
    public String haoma;
    public LianghaoItem haoma_info;
    public String id;
}
