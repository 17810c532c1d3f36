/*
 * Status codes for a real-name identity check, plus a hook that does nothing by default; callers
 * subclass it and override onAuthResult to receive one of these codes.
 */
package com.bratetix.alihuoti;

import java.io.Serializable;

public class AliRPBCallBack implements Serializable {

    public static final int STATUS_SUCCESS = 0;//实名认证成功
    public static final int STATUS_FAILURE = 1;//实名认证失败
    public static final int STATUS_ING = 2;//实名认证中
    public static final int STATUS_CANCEL = 3;//实名认证中途取消
    public static final int STATUS_ERROR = 4;//实名认证发生异常

    public void onAuthResult(int status) {

    }

}
