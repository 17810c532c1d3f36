package com.bratetix.commonapp.module.message.chat;

/**
 * The user tapped the red packet hongbaoId to open it.
 */
public class TakeHongBaoData {
    public String hongbaoId;
}
