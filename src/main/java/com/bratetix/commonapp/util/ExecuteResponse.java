package com.bratetix.commonapp.util;

import lib.okhttp.simple.CallMessage;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reply of a blocking HttpManager call (executeGet, executePost, executePatch): the OkHttp
 * response together with the call it answers.
 */
public class ExecuteResponse {
    private Response response;
    private CallMessage call;

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setCall(CallMessage call) {
        this.call = call;
    }

    public CallMessage getCall() {
        return call;
    }

    public ResponseBody body() {
        return response.body();
    }
}
