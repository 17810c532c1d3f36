/*
 * Shared string keys for reading push payload fields, plus a process-wide enabled switch.
 */
package com.bratetix.alipush;

public class PushConstants {

    /**
     * Mutable static flag, false until some code assigns it.
     */
    public static boolean enabled;


    public static final String MODE = "mode";
    public static final String BODY = "body";
    public static final String EXT = "ext";

    public static final String EXTRA_MAP = "extraMap";//alipush 提供的
    public static final String TYPE_PUSH = "type_push";//自定义参数 MODE 值
}
