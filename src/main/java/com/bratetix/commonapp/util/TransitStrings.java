/*
 * Holds fixed Chinese labels for describing transit routes as public constants: distance units,
 * walking, boarding and getting off, stops, origin and destination, and previous and next step.
 * The values are literals rather than Android string resources, so they stay the same whatever the
 * device locale.
 */
package com.bratetix.commonapp.util;

public class TransitStrings {
    public static final String KILOMETER = "公里";
    public static final String METER = "米";
    public static final String WALK = "步行";
    public static final String GO_TO = "去往";
    public static final String STATION = "车站";
    public static final String DESTINATION = "目的地";
    public static final String ORIGIN = "出发地";
    public static final String APPROXIMATELY = "大约";
    public static final String DIRECTION = "方向";
    public static final String BOARD = "上车";
    public static final String ALIGHT = "下车";
    public static final String STOP = "站";
    public static final String INTERSECTION = "交叉路口";
    public static final String CATEGORY = "类别";
    public static final String ADDRESS = "地址";
    public static final String PREVIOUS_STEP = "上一步";
    public static final String NEXT_STEP = "下一步";
    public static final String BUS = "公交";
    public static final String RIDE = "乘车";
    public static final String ARRIVE = "到达";
}
