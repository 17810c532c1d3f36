// Stand-in for the Aliyun video player SDK (com.aliyun.player, native, not served here): the
// player's error codes.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_LOADING_TIMEOUT(0x20010001);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
