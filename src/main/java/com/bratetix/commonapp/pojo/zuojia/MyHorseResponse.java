/*
 * Server result whose data holds the MyHorseItem list.
 */
package com.bratetix.commonapp.pojo.zuojia;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class MyHorseResponse extends ResponseResult {
    public ArrayList<MyHorseItem> data;
}
