package com.bratetix.commonapp.module.shop.fragment.lianghao.buy;

/**
 * Posted on EventBus by LiangHaoApi when a pretty number was bought.
 */
public class LiangHaoBuyResult {
}
