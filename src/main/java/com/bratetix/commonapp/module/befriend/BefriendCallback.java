package com.bratetix.commonapp.module.befriend;

/**
 * 交友页面
 */
public interface BefriendCallback {
}
