/*
 * Builds the message-screen and contacts-screen tab lists as replies with api code "200". Message
 * tabs read their text from the application's resources and also keep the resource id. Contacts
 * tabs take Resources from the caller and keep only the resolved text. In both lists the first tab
 * added is the only one whose defaulton is "1".
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;
import com.bratetix.commonapp.pojo.contacts.ContactsTopListResponse;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonapp.pojo.message.top.MessageTopListResponse;

import java.util.ArrayList;

/**
 * Tabs of the message screen and of the contacts screen, in the form of a server reply.
 */
public class FlavorConfig {

    /**
     * The names are given both as text and as string resources (nameId).
     */
    public static MessageTopListResponse getMessageTopList() {
        // A new reply and new items are built on each call, so callers can change the result
        // without affecting later calls.
        MessageTopListResponse response = new MessageTopListResponse();
        response.setApi_code("200");
        response.data = new ArrayList<>();
        // Six tabs, added in display order; only conversation gets true, so it alone has defaulton
        // "1".
        response.data.add(messageItem(R.string.flav_msg_tab_conversation, "conversation", true));
        response.data.add(messageItem(R.string.flav_msg_tab_friend, "friend", false));
        response.data.add(messageItem(R.string.flav_msg_tab_msgmix, "msgmix", false));
        response.data.add(messageItem(R.string.flav_msg_tab_focus, "focus", false));
        response.data.add(messageItem(R.string.flav_msg_tab_befriend, "befriend", false));
        response.data.add(messageItem(R.string.flav_msg_tab_dynamic, "dynamic", false));
        return response;
    }

    /**
     * Text is resolved with the Resources the caller passes in, not the application's. Four tabs,
     * with friend first and the only one selected.
     */
    public static ContactsTopListResponse getContactsTopResponse(Resources res) {
        ContactsTopListResponse response = new ContactsTopListResponse();
        response.setApi_code("200");
        response.data = new ArrayList<>();
        response.data.add(contactsItem(res, R.string.flav_contacts_tab_friend, "friend", true));
        response.data.add(contactsItem(res, R.string.flav_contacts_tab_my_group, "my_group", false));
        response.data.add(contactsItem(res, R.string.flav_contacts_tab_contacts, "contacts", false));
        response.data.add(contactsItem(res, R.string.flav_contacts_tab_tuijian, "tuijian", false));
        return response;
    }

    /**
     * The name is resolved once, when the item is built, so it holds the text of that moment.
     * nameId keeps the resource id, so the text can be read again later.
     */
    private static MessageTopItem messageItem(int nameRes, String type, boolean defaultOn) {
        MessageTopItem item = new MessageTopItem();
        item.nameId = nameRes;
        item.name = App.getApp().getResources().getString(nameRes);
        item.type = type;
        item.defaulton = defaultOn ? "1" : "0";
        return item;
    }

    /**
     * Unlike messageItem, this leaves nameId unset, so the item carries only the text resolved
     * from res.
     */
    private static ContactsTopItem contactsItem(Resources res, int nameRes, String type, boolean defaultOn) {
        ContactsTopItem item = new ContactsTopItem();
        item.name = res.getString(nameRes);
        item.type = type;
        item.defaulton = defaultOn ? "1" : "0";
        return item;
    }
}
