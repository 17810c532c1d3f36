package com.bratetix.amap;

import java.io.Serializable;

/**
 * 一次定位的结果，由 {@link AmapLocator} 以 EventBus 事件发出。失败时只有 isSuccess 为 false。
 */
public class LocationResult implements Serializable {
    public boolean isSuccess;
    /**
     * 纬度、经度（十进制度数的文本）
     */
    public String lat;
    public String lng;
    /**
     * 城市名，如 "杭州市"
     */
    public String cityName;
    /**
     * 区县名，如 "西湖区"
     */
    public String disName;
    /**
     * 城市编码（取不到时为空串）
     */
    public String cityCode;
}
