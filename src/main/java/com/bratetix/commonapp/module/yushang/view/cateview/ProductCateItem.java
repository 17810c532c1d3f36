/*
 * One cell of the category grid: a category, the life-grows entry, or the trailing "more" entry
 * when cate is null and isLifeGrows is false.
 */
package com.bratetix.commonapp.module.yushang.view.cateview;

import com.bratetix.commonapp.pojo.yushang.YSCateItem;

import java.io.Serializable;

public class ProductCateItem implements Serializable {
    public YSCateItem cate;
    public boolean isLifeGrows;// 是否是生活馆的，默认不是

    public ProductCateItem() {
    }

    public ProductCateItem(boolean isLifeGrows) {
        this.isLifeGrows = isLifeGrows;
    }
}
