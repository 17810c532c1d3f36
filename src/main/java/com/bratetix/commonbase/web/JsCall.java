/*
 * Holds JavaScript call strings for web content: fixed no-argument calls and two builders that
 * wrap one argument in a call.
 */
package com.bratetix.commonbase.web;

public class JsCall {

    public static final String TS_CALL = "jsNotifyTs()";
    public static final String SHARE_CALL = "fromAppGetShare()";
    public static final String REFRESH_BALANCE_CALL = "refreshBalanceFromNative()";
    public static final String LIFE_CALL = "getLife()";
    public static final String PAY_DONE_CALL="payDone()";


    /**
     * The argument goes in unquoted, so "30" gives setTime(30), and any text is read by JavaScript
     * as an expression.
     */
    public static final String setTimeCommand(String leftSecondString) {
        StringBuffer sb = new StringBuffer();
        sb.append("setTime(");
        sb.append(leftSecondString);
        sb.append(")");
        return sb.toString();
    }

    public static final String winCommand(String selectedUserNumber) {
        StringBuffer sb = new StringBuffer();
        sb.append("win(");
        sb.append(selectedUserNumber);
        sb.append(")");
        return sb.toString();
    }
}
