package com.bratetix.commonapp.module.identy.merge.pojo;

/**
 * Posted on EventBus when a company or teacher application was accepted; msg is the server's
 * message.
 */
public class ApplyCompanyEvent {
    public int hashCode;
    public String msg;
}
