package com.bratetix.commonapp.module.identy;

import com.bratetix.commonapp.pojo.iden.BankItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the banks an account can be bound to (v7/config/bank).
 */
public class BankListData {
    public ArrayList<BankItem> list;
}
