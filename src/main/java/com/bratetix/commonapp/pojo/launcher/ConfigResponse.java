/*
 * Carries a Config plus two Level lists, data and data_show, over ResponseResult.
 */
package com.bratetix.commonapp.pojo.launcher;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class ConfigResponse extends ResponseResult {
    public Config config;
    public ArrayList<Level> data;
    public ArrayList<Level> data_show;
}
