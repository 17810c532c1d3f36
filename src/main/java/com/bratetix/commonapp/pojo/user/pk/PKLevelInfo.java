/*
 * Server result with a level text and a level_img value.
 */
package com.bratetix.commonapp.pojo.user.pk;

import com.bratetix.commonapp.pojo.ResponseResult;

public class PKLevelInfo extends ResponseResult {
    public String level;
    public String level_img;
}
