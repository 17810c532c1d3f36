/*
 * Id and name of the chosen topic, both plain strings.
 */
package com.bratetix.commonapp.module.home.event;

/**
 * Flutter页面选好了话题
 */
public class ChooseTopicEvent {
    public String id;
    public String name;
}
