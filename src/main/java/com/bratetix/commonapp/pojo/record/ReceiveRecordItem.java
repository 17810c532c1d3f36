/*
 * Serializable received record pairing the giving User and the item details with a creation time
 * and an item count, both strings.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class ReceiveRecordItem implements Serializable {
    public User consumer;
    public String created_at;
    public ReceiveDetail item;
    public String item_num;

    public String getItemNum() {
        return item_num;
    }
}
