/*
 * Carries the ContactsTopItem list in data; each item keeps its own selected flag.
 */
package com.bratetix.commonapp.pojo.contacts;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class ContactsTopListResponse extends ResponseResult {
    public ArrayList<ContactsTopItem> data;
}
