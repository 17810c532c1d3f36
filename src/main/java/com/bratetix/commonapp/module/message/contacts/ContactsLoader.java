/*
 * Sends phone numbers from device contacts to two server endpoints and posts the parsed replies on
 * EventBus. loadContacts posts filtered numbers to address_list_friends, and loadRecommend sends
 * raw numbers to next/fav through requestList. Both replies go through parseResponse, which copies
 * a local contact name onto returned items whose mobile matches. It uses the contact list last
 * given to loadContacts. A network error, a non-"200" api_code or a parse failure is delivered as
 * a null list, and each event object is reused across deliveries.
 */
package com.bratetix.commonapp.module.message.contacts;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.contacts.fragment.contacts.ContactsListData;
import com.bratetix.commonapp.module.message.contacts.fragment.tuijian.TuiJianListData;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonapp.pojo.contacts.ContactsListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.contacts.entity.ContactUser;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads contact-matched users and recommendations. Contact matches go to ContactsListData and
 * recommendations go to TuiJianListData.
 */
public class ContactsLoader {
    private Application app;
    /**
     * Created on the first loadContacts call; every delivery overwrites its list and posts the
     * same instance again.
     */
    private ContactsListData listData;
    private TuiJianListData tuijianData;
    /**
     * Set only in loadContacts and read by parseResponse for both endpoints, so recommendation
     * items get local names only after loadContacts has run.
     */
    private ArrayList<ContactUser> localUsers;

    public ContactsLoader(Application context) {
        this.app = context;
    }

    /**
     * Called only from loadRecommend; both success and error results go to deliverRecommend.
     */
    private void requestList(String url, HttpManager.ActionParams params) {
        HttpManager.getInstance(app).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage message, Throwable e) {
                deliverRecommend(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                deliverRecommend(parseResponse(callMessage, s));
            }
        });
    }

    /**
     * Each returned mobile is compared with the local number both as stored and after
     * StringUtil.stringFilterNumber; the first matching contact's name is used. Any exception
     * outside the matching loop logs the raw body through HttpManager and returns null.
     */
    private ArrayList<ContactsItem> parseResponse(CallMessage callMessage, String s) {
        ArrayList<ContactsItem> data = null;
        try {
            Gson gson = new Gson();
            ContactsListResponse response = gson.fromJson(s, ContactsListResponse.class);
            if (response.getApi_code().equals("200")) {
                data = response.data;
                if (!ListUtil.isEmptyOrNull(data)&&!ListUtil.isEmptyOrNull(localUsers)){
                    for (ContactsItem contactsItem:data
                         ) {
                        for (ContactUser user:localUsers
                        ) {
                            // This per-pair catch means a null mobile on either side skips that
                            // pair instead of ending the whole match.
                            try {
                                if (contactsItem.mobile.equals(user.mobile)
                                        || contactsItem.mobile.equals(StringUtil.stringFilterNumber(user.mobile))){
                                    contactsItem.localname=user.name;
                                    break;
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            HttpManager.getInstance(app).logParseError(callMessage, s);
        }
        return data;
    }

    /**
     * Does nothing until loadContacts has created listData.
     */
    private void deliver(ArrayList<ContactsItem> data) {
        if (listData != null) {
            listData.list = data;
            EventBus.getDefault().post(listData);
        }
    }

    private void deliverRecommend(ArrayList<ContactsItem> data) {
        if (tuijianData != null) {
            tuijianData.list = data;
            EventBus.getDefault().post(tuijianData);
        }
    }

    /**
     * Numbers are passed through stringFilterNumber and joined with commas, so three contacts give
     * "a,b,c". If there are no contacts, or the joined string is empty, the mobiles parameter is
     * left out and the request is still sent.
     */
    public void loadContacts(ArrayList<ContactUser> localusers) {
        if (listData == null) {
            listData = new ContactsListData();
        }
        localUsers=localusers;
        RequestParam params = new HttpManager.ActionParams();
        String util = "";
        if (!ListUtil.isEmptyOrNull(localusers)) {
            int size = localusers.size();
            for (int i = 0; i < size; i++) {
                ContactUser localuser = localusers.get(i);
                String s = StringUtil.stringFilterNumber(localuser.mobile);
                if (i == 0) {
                    util = s;
                } else {
                    util += "," + s;
                }
            }
        }
        if (!StringUtil.isEmptyOrNull(util)) {
            params.add("mobiles", util);
        }
        HttpManager.getInstance(app).postAsync(ApiUrls.baseUrl + "v7/address_list_friends?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage message, Throwable e) {
                deliver(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                deliver(parseResponse(callMessage, s));
            }
        });
    }


    /**
     * Unlike loadContacts, numbers are sent unfiltered and localUsers is not updated; num and page
     * are fixed values.
     */
    public void loadRecommend(ArrayList<ContactUser> localusers) {
        if (tuijianData == null) {
            tuijianData = new TuiJianListData();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        String util = "";
        if (!ListUtil.isEmptyOrNull(localusers)) {
            int size = localusers.size();
            for (int i = 0; i < size; i++) {
                ContactUser localuser = localusers.get(i);
                String s = localuser.mobile;
                if (i == 0) {
                    util = s;
                } else {
                    util += "," + s;
                }
            }
        }
        if (!StringUtil.isEmptyOrNull(util)) {
            params.add("mobiles", util);
        }
        params.add("num", "100");
        params.add("page", "0");
        requestList(ApiUrls.baseUrl + "v7/next/fav?", params);
    }
}
