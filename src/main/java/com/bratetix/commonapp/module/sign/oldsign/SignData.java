package com.bratetix.commonapp.module.sign.oldsign;

/**
 * Posted on EventBus by MySignActivity when the sign-in state changed, so that its views refresh.
 */
public class SignData {
}
