// Stand-in for the Aliyun short video SDK (com.aliyun.svideosdk, native, not served here): the
// camera to record with.
package com.aliyun.svideosdk.common.struct.recorder;

public enum CameraType {
    FRONT
}
