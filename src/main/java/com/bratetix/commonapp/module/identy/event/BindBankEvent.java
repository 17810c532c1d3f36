package com.bratetix.commonapp.module.identy.event;

import com.bratetix.commonapp.module.identy.pojo.BindBankResponse;

/**
 * Posted on EventBus when a bank account was bound; result is the server's reply and hashCode the
 * request hash of the manager that asked.
 */
public class BindBankEvent {
    public int hashCode;
    public BindBankResponse result;
}
