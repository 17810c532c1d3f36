// Stand-in for the Aliyun OSS SDK (com.alibaba.sdk.android.oss, a cloud storage service, not
// reachable here): a failure on the client side, such as a network error.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
