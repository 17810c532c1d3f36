package com.bratetix.commonapp.module.identy;

/**
 * Posted on EventBus with the result of an identity submission or of the Alipay real-person check
 * (isAli); hashCode is the code set on IdentityHelper before the request, showProgress whether
 * upload progress is shown.
 */
public class IdentityStatusData {
    public int hashCode;
    public boolean isAli;
    public boolean success;
    public boolean showProgress;
}
