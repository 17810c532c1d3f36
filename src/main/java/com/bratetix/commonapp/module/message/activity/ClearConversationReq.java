package com.bratetix.commonapp.module.message.activity;

/**
 * The user asked to clear the whole conversation list.
 */
public class ClearConversationReq {
}
