/*
 * Server result whose data list reuses ShareRecordItem from the tuiguang module rather than a pojo
 * type.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.module.personalfunc.tuiguang.ShareRecordItem;
import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class ShareDetailResponse extends ResponseResult {
    public ArrayList<ShareRecordItem> data;
}
