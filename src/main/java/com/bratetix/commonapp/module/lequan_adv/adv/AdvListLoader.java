/*
 * Requests advert lists from the server for a room or a user and posts the result as a
 * RoomLQAdvListData or UserLQAdvListData event. loadRoomAdv and loadUserAdv each create their
 * holder on first use and send the request. sendRequest turns every outcome, errors included, into
 * one dispatchResult call. Each holder created so far is filled with that result and posted, and
 * the same holder objects are reused for later requests.
 */
package com.bratetix.commonapp.module.lequan_adv.adv;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParams;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class AdvListLoader {
    private Application app;

    /**
     * Null until loadRoomAdv runs, and userAdvData stays null until loadUserAdv runs;
     * dispatchResult posts only the holders that exist.
     */
    private RoomLQAdvListData roomAdvData;
    private UserLQAdvListData userAdvData;

    public AdvListLoader(Application app) {
        this.app = app;
    }

    /**
     * Network errors, non-200 codes and parse failures all dispatch nulls, so subscribers still
     * get an event, with a null list and a zero count.
     */
    private void sendRequest(ActionParams params) {
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/ad/list?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                dispatchResult(null, null, null, null, null, null);
            }

            @Override
            public void onSuccess(CallMessage call, String urlString) {
                try {
                    LQAdvListResponse listResponse = new Gson().fromJson(urlString, LQAdvListResponse.class);
                    if (listResponse.getApi_code().equals("200")) {
                        dispatchResult(listResponse.androidwxtype,
                                listResponse.androidalitype,
                                listResponse.left_num,
                                listResponse.price,
                                listResponse.vaildate,
                                listResponse.data);
                    } else {
                        dispatchResult(null, null, null, null, null, null);
                    }
                } catch (Exception e) {
                    dispatchResult(null, null, null, null, null, null);
                    HttpManager.getInstance(app).logParseError(call, urlString);
                }
            }
        });
    }

    /**
     * The room number is sent as "touserid" with type "room".
     */
    public void loadRoomAdv(String roomnumber) {
        if (roomAdvData == null) {
            roomAdvData = new RoomLQAdvListData();
        }

        ActionParams params = new ActionParams();
        params.addParam("type", "room");
        params.addParam("touserid", roomnumber);
        sendRequest(params);
    }

    public void loadUserAdv(String userid) {
        if (userAdvData == null) {
            userAdvData = new UserLQAdvListData();
        }

        ActionParams params = new ActionParams();
        params.addParam("type", "user");
        params.addParam("userid", userid);
        sendRequest(params);
    }

    /**
     * The user holder receives the list, price, vaildate and left_num, but not the two payment
     * type fields.
     */
    public void dispatchResult(String wxtype, String alitype, String left_num, String price, String vaildate, ArrayList<LQAdvItem> list) {
        if (roomAdvData != null) {
            roomAdvData.list = list;
            roomAdvData.price = price;
            roomAdvData.vaildate = vaildate;
            roomAdvData.androidalitype = alitype;
            roomAdvData.androidwxtype = wxtype;
            try {
                // A left_num of "12" becomes 12; null or non-numeric text throws and gives 0.
                roomAdvData.left_num = Long.valueOf(left_num);
            } catch (Exception e) {
                roomAdvData.left_num = 0L;
            }
            EventBus.getDefault().post(roomAdvData);
        }

        // Once both loaders have run, a single response is posted as both event types.
        if (userAdvData != null) {
            userAdvData.list = list;
            userAdvData.price = price;
            userAdvData.vaildate = vaildate;
            try {
                userAdvData.left_num = Long.valueOf(left_num);
            } catch (Exception e) {
                userAdvData.left_num = 0L;
            }
            EventBus.getDefault().post(userAdvData);
        }
    }

}
