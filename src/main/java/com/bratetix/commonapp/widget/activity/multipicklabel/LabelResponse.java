package com.bratetix.commonapp.widget.activity.multipicklabel;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Answer of v7/play/type? and v7/play/theme?: the label names.
 */
public class LabelResponse extends ResponseResult {
    public String[] data;
}
