/*
 * Carries the EmoticonItem list in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.emoticon;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class EmoticonResponse extends ResponseResult {
    public ArrayList<EmoticonItem> data;
}
