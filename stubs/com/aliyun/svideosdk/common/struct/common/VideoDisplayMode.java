// Stand-in for the Aliyun short video SDK (com.aliyun.svideosdk, native, not served here): how a
// picture is fitted into the video frame.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoDisplayMode {
    SCALE,
    FILL
}
