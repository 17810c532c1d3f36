/*
 * Serializable record of money, title and msg text. msg has a setter but no getter, so readers use
 * the public field.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class WanRefuseInfo implements Serializable {
    public String money;
    public String title;
    public String msg;

    public String getMoney() {
        return money;
    }

    public String getTitle() {
        return title;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
