/*
 * No-op tag click hooks; subclasses override only the methods they need.
 */
package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import com.bratetix.commonapp.pojo.tag.TagItem;

public class TagClickCallback {
    public void onTagClick(TagItem item) {

    }

    public void onTagClickAt(TagItem item, int position) {

    }
}
