/*
 * Server result whose data holds the HorseGroup list.
 */
package com.bratetix.commonapp.pojo.zuojia;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class HorseListResponse extends ResponseResult {
    public ArrayList<HorseGroup> data;
}
