/*
 * An id and name pair, listed in User.yinxiang.
 */
package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

public class YingXiang implements Serializable {
    public String id;
    public String name;
}
