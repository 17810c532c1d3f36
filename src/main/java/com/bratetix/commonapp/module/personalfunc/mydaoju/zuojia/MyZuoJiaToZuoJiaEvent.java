package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

/**
 * Posted on EventBus to go from the user's mounts to the mount shop; tag 0 comes from the list,
 * tag 1 asks the Me page to open the shop.
 */
public class MyZuoJiaToZuoJiaEvent {
    public int tag;

    public MyZuoJiaToZuoJiaEvent(int tag) {
        this.tag = tag;
    }
}
