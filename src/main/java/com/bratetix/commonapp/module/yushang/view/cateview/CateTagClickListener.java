package com.bratetix.commonapp.module.yushang.view.cateview;

import com.bratetix.commonapp.pojo.yushang.YSCateItem;

/**
 * A category tag of the category strip was tapped.
 */
public interface CateTagClickListener {
    void onTagClick(YSCateItem item);
}
