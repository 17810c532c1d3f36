package com.bratetix.commonapp.pojo.balance;

import java.io.Serializable;

public class ChargeRecordItem implements Serializable {
    public String amount;
    public String balanceadd;
    public String created_at;
    public String money_name;
    public int status;
    public String paytype; // what was charged, e.g. "gamemoney"

    /**
     * A game-money charge carries paytype "gamemoney", the value the game charge page sends.
     */
    public boolean isGameMoney() {
        return "gamemoney".equals(paytype);
    }
}
