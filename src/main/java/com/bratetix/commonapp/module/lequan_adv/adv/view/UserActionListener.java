/*
 * Base callback with an empty onUserClick, which callers override to receive the tapped user's id.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.view;

public class UserActionListener {
    public void onUserClick(String userid) {

    }
}
