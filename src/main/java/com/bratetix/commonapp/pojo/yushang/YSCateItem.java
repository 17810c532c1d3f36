package com.bratetix.commonapp.pojo.yushang;

import java.io.Serializable;

/**
 * selected defaults to false; every other field stays null until filled.
 */
public class YSCateItem implements Serializable {
    public String id;//  ;//分类分类',
    public String ico_url;//  ;//图标',
    public String parent_id;//  ;//父id',
    public String catename;// ;//分类名称',
    public String cateid;//  ;//分类ID', ;性质是类目分类 默认0

    public boolean selected = false;//是否选择
}
