package com.bratetix.commonapp.module.message.contacts.fragment.tuijian;

import com.bratetix.commonapp.pojo.contacts.ContactsItem;

import java.util.ArrayList;

/**
 * Recommended users; list is null when the request failed.
 */
public class TuiJianListData {
    public ArrayList<ContactsItem> list;
}
