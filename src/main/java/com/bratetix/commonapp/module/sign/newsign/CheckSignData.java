package com.bratetix.commonapp.module.sign.newsign;

import com.bratetix.commonapp.pojo.sign.SignResponse;

/**
 * Posted on EventBus by SignRequester with the sign-in info: whether the user signed in today and
 * the whole reply.
 */
public class CheckSignData {
    public boolean isSignToday;
    public SignResponse signResponse;
}
