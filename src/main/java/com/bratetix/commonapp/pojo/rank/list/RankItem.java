package com.bratetix.commonapp.pojo.rank.list;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class RankItem implements Serializable {
    public String day;
    public String hour;
    public String minutes;
    public RankItem rankItem1;
    public RankItem rankItem2;
    public RankItem rankItem3;
    public String sign_times;
    public String total;
    public User user;
    public User consumer;
    public User receiver;

    /**
     * Rank entries name the ranked user as user, consumer (who gave) or receiver (who got); each
     * getter falls back to user.
     */
    public User getUser() {
        if (user != null) {
            return user;
        }
        return consumer != null ? consumer : receiver;
    }

    public User getConsumer() {
        return consumer != null ? consumer : user;
    }

    public User getReceiver() {
        return receiver != null ? receiver : user;
    }
}
