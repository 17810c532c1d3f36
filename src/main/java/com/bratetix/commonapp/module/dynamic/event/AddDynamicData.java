/*
 * Carries only hashCode; the published content is not part of the event.
 */
package com.bratetix.commonapp.module.dynamic.event;

/**
 * 发布动态成功，hashCode是发起发布的页面
 */
public class AddDynamicData {
    public int hashCode;
}
