package com.bratetix.commonapp.module.message;

/**
 * Asks AppService to recount the unread messages and reload the conversation list.
 */
public class QueryUnReadData {
}
