package com.bratetix.commonapp.module.course;

/**
 * Posted on EventBus by CourseRequestHelper when getting a free course (kecheng) was answered.
 * When the server asks for payment after all, needpay is set with the price and the Alipay and
 * WeChat pay types. hashCode is the code of the screen that asked.
 */
public class FreeKCBuyResult {
    public boolean success;
    public boolean needpay;
    public String price;
    public String androidalitype;
    public String androidwxtype;
    public int hashCode;
}
