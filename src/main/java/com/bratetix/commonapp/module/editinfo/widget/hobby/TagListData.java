package com.bratetix.commonapp.module.editinfo.widget.hobby;

/**
 * Posted on EventBus when the picked hobby tags have changed; the tags stay in the screen.
 */
public class TagListData {
}
