package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

/**
 * Posted on EventBus when the star-search user list has changed; the users stay in the fragment.
 */
public class XingTanUserListData {
}
