package com.bratetix.commonapp.module.message.chat.event;

/**
 * A voice call message was tapped in the chat whose hashCode is idCode.
 */
public class VoiceCallData {
    public int idCode;
}
