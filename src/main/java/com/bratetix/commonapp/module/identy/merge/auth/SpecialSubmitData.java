package com.bratetix.commonapp.module.identy.merge.auth;

/**
 * Posted on EventBus when a special profile application (nickname, cover, signature, contact) was
 * submitted.
 */
public class SpecialSubmitData {
    public int hashCode;
}
