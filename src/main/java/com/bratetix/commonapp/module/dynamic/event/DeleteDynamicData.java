/*
 * Carries only the id of the removed dynamic, so lists can drop it.
 */
package com.bratetix.commonapp.module.dynamic.event;

/**
 * 动态已删除
 */
public class DeleteDynamicData {
    public String id;
}
