/*
 * Carries both a plain string list, data, and an ImgItem list, imgs.
 */
package com.bratetix.commonapp.pojo.launcher;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class LauncerImgResponse extends ResponseResult {
    public ArrayList<String> data;
    public ArrayList<ImgItem> imgs;
}
