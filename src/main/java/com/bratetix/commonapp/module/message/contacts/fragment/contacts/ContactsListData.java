package com.bratetix.commonapp.module.message.contacts.fragment.contacts;

import com.bratetix.commonapp.pojo.contacts.ContactsItem;

import java.util.ArrayList;

/**
 * Registered users found among the phone contacts; list is null when the request failed.
 */
public class ContactsListData {
    public ArrayList<ContactsItem> list;
}
