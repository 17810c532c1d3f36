/*
 * Serializable sent record pairing the receiving User and the item details with id, creation time
 * and count strings.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class SendRecordItem implements Serializable {
    public String created_at;
    public String id;
    public SendDetail item;
    public User receiver;
    public String item_num;

    public String getItemNum() {
        return item_num;
    }
}
