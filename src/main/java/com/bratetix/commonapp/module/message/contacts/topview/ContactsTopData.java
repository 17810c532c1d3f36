package com.bratetix.commonapp.module.message.contacts.topview;

import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;

import java.util.ArrayList;

/**
 * The tabs of the contacts top bar.
 */
public class ContactsTopData {
    public ArrayList<ContactsTopItem> items;
}
