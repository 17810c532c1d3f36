// Stand-in for the Aliyun short video SDK (com.aliyun.svideosdk, native, not served here): the
// flash mode.
package com.aliyun.svideosdk.common.struct.recorder;

public enum FlashType {
    ON
}
