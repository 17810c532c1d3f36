package com.bratetix.commonapp.module.personalfunc.mydaoju;

/**
 * Posted on EventBus to have the props checked for expiry.
 */
public class CheckDaoJuEvent {
}
