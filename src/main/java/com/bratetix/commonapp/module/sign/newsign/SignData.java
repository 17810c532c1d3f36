package com.bratetix.commonapp.module.sign.newsign;

/**
 * Posted on EventBus by SignRequester after a successful sign-in.
 */
public class SignData {
    public boolean isSignToday;
}
