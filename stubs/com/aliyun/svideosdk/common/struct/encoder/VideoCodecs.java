// Stand-in for the Aliyun short video SDK (com.aliyun.svideosdk, native, not served here): the
// video encoder.
package com.aliyun.svideosdk.common.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
