package com.bratetix.commonapp.module.message.chat.event;

import com.bratetix.commonapp.pojo.paidan.OrderInfo;

/**
 * The current order between this user and remoteuserid; orderInfo is null when there is none or
 * the request failed.
 */
public class ChatOrderInfoData {
    public String remoteuserid;
    public OrderInfo orderInfo;
}
