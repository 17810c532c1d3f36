// Stand-in for the MSA device identifier SDK (com.bun.miitmdid, a vendor AAR with native code, not
// available here): the SDK's result codes.
package com.bun.miitmdid.core;

public class ErrorCode {
    /** The device does not support the identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
}
