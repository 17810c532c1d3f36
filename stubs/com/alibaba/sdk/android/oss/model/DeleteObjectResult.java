// Stand-in for the Aliyun OSS SDK (com.alibaba.sdk.android.oss, a cloud storage service, not
// reachable here): the result of a deletion.
package com.alibaba.sdk.android.oss.model;

public class DeleteObjectResult {
}
