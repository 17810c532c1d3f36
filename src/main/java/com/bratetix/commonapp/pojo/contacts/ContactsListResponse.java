/*
 * Carries the ContactsItem list in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.contacts;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class ContactsListResponse extends ResponseResult {
    public ArrayList<ContactsItem> data;
}
