/*
 * Carries the City entries in data on top of ResponseResult.
 */
package com.bratetix.commonapp.pojo.city;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class CityListResponse extends ResponseResult {
    public ArrayList<City> data;
}
