package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

/**
 * Posted on EventBus when a pretty number was put into use; lianghaoid is its id.
 */
public class ActiveLiangHaoData {
    public String lianghaoid;
}
