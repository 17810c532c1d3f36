package com.bratetix.commonapp.module.user;

/**
 * Posted on EventBus to ask that the own user be queried again.
 */
public class UserQueryData {
}
