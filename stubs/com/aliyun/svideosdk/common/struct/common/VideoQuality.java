// Stand-in for the Aliyun short video SDK (com.aliyun.svideosdk, native, not served here): the
// video quality.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality {
    SD
}
