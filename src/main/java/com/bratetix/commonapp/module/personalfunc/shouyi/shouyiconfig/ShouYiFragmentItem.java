package com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig;

/**
 * A page of the earnings screen; tag picks the page (0 live, 1 game, 2 star search, 3 promotion, 4
 * chat points).
 */
public class ShouYiFragmentItem {
    public int tag;
}
