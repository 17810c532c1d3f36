package com.bratetix.commonapp.module.message.contacts.topview;

import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;

/**
 * A tab of the contacts top bar was tapped.
 */
public class ItemSelectData {
    public int position;
    public ContactsTopItem item;
}
