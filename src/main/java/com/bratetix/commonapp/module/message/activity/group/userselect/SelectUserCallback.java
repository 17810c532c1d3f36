/*
 * Receives selection changes; it is a class with an empty method, so a subclass overrides only
 * what it uses.
 */
package com.bratetix.commonapp.module.message.activity.group.userselect;

import com.bratetix.commonapp.module.message.activity.group.entity.SelectUser;

import java.util.ArrayList;

public class SelectUserCallback {

    public void onSelectedChanged(ArrayList<SelectUser> list,int selectedCount){

    }
}
