/*
 * Carries one flag telling a receiver whether joining the circle succeeded.
 */
package com.bratetix.commonapp.module.quanzi;

/**
 * 加入圈子的结果
 */
public class AddQuanZiResult {
    public boolean success;
}
