/*
 * Base type for API replies that may carry status and message under either api_code/api_msg or
 * code/msg. Each getter falls back to the other field name, so callers read one value whichever
 * name the server used.
 */
package com.bratetix.commonapp.pojo;

import android.text.TextUtils;

import java.io.Serializable;

public class ResponseResult implements Serializable {
    private String api_code;
    private String api_msg;
    private String code;
    private String msg;
    private String action;

    public String getAction() {
        return action;
    }

    /**
     * Returns api_code when it is set, else code. When both are null it stores "" in code and
     * returns that, so the result is never null.
     */
    public String getApi_code() {
        if (api_code == null) {
            if (code == null) {
                code = "";
            }
            return code;
        }
        if (api_code == null) {
            api_code = "";
        }
        return api_code;
    }

    /**
     * Tries api_msg, then msg, then dftmsg, and writes the chosen value back into api_msg. So
     * after getApi_msg("x") with both fields empty, a later getApi_msg("") also returns "x". A
     * null result comes out as the text "null".
     */
    public String getApi_msg(String dftmsg) {
        if (TextUtils.isEmpty(api_msg)) {
            api_msg = this.msg;
        }

        if (TextUtils.isEmpty(api_msg)) {
            api_msg = dftmsg;
        }
        return "" + api_msg;
    }

    public String getApi_msg() {
        return getApi_msg("");
    }

    /**
     * Mirror of getApi_code: returns code, else api_code, storing "" in api_code when both are
     * null.
     */
    public String getCode() {
        if (code == null) {
            if (api_code == null) {
                api_code = "";
            }
            return api_code;
        }
        if (code == null) {
            code = "";
        }
        return code;
    }

    /**
     * Mirror of getApi_msg: tries msg, then api_msg, then dftmsg, and stores the result in msg.
     */
    public String getMsg(String dftmsg) {
        if (TextUtils.isEmpty(msg)) {
            msg = this.api_msg;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = dftmsg;
        }
        return "" + msg;
    }

    public String getMsg() {
        return getMsg("");
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setApi_code(String api_code) {
        this.api_code = api_code;
    }

    public void setApi_msg(String api_msg) {
        this.api_msg = api_msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
