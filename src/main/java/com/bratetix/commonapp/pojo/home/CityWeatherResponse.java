/*
 * Carries one Weather in data; Weather is a static nested holder of address, tmp and wea strings.
 */
package com.bratetix.commonapp.pojo.home;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class CityWeatherResponse extends ResponseResult {
    public Weather data;

    public static class Weather implements Serializable {
        public String address;
        public String tmp;
        public String wea;
    }
}
