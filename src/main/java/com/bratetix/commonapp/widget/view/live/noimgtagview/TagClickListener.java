package com.bratetix.commonapp.widget.view.live.noimgtagview;

import com.bratetix.commonapp.pojo.tag.TagItem;

/**
 * Told by the live tag strips (TagView, the tag adapters) which tag was tapped. Empty by default.
 */
public class TagClickListener {
    public void onTagClick(TagItem tagItem) {
    }
}
