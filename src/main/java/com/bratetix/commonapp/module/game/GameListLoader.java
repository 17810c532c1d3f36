/*
 * Fetches game lists from the v7/game/list endpoint and broadcasts them over EventBus as holder
 * objects. Each public load method lazily creates its own holder, then calls fetchGameList with a
 * different open_type filter: room, webview, or none for the rank list. Success and failure both
 * end in deliverList. It writes the result, or null on any failure, into every holder created so
 * far and posts each one, so subscribers listen for the holder type they care about.
 */
package com.bratetix.commonapp.module.game;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.game.gameroom.GameRoomListData;
import com.bratetix.commonapp.module.game.gameroom.GameWebListData;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.game.GameListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class GameListLoader {

    /**
     * Each holder stays null until its load method first runs, and deliverList skips the null
     * ones.
     */
    private RankGameListData rankList;
    private GameRoomListData roomList;
    private GameWebListData webList;

    private Application application;

    public GameListLoader(Application app) {
        this.application = app;
    }

    private void fetchGameList(HttpManager.ActionParams params, String requestUrl) {
        HttpManager.getInstance(application).getAsync(requestUrl, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // A network failure is reported as a null list so that subscribers still get an
                // event.
                deliverList(null);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    GameListResponse response = new Gson().fromJson(result, GameListResponse.class);
                    // A non-200 code yields a null list; a null code throws inside the try and
                    // lands in the catch, which also delivers null.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<GameItem> gameList = response.data;
                        deliverList(gameList);
                    } else {
                        deliverList(null);
                    }
                } catch (Exception e) {
                    deliverList(null);
                    HttpManager.getInstance(application).logParseError(call, result);
                }
            }
        });
    }

    private void deliverList(ArrayList<GameItem> list) {
        if (rankList != null) {
            // The same list object is shared by all holders posted in this call.
            rankList.list = list;
            EventBus.getDefault().post(rankList);
        }
        if (roomList != null) {
            roomList.list = list;
            EventBus.getDefault().post(roomList);
        }
        if (webList != null) {
            webList.list = list;
            EventBus.getDefault().post(webList);
        }
    }

    public void loadRoomList() {
        if (roomList == null) {
            roomList = new GameRoomListData();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("open_type", "room");
        String url = ApiUrls.baseUrl + "v7/game/list?";
        fetchGameList(params, url);
    }

    public void loadWebList() {
        if (webList == null) {
            webList = new GameWebListData();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("open_type", "webview");
        String url = ApiUrls.baseUrl + "v7/game/list?";
        fetchGameList(params, url);
    }

    public void loadRankList() {
        if (rankList == null) {
            rankList = new RankGameListData();
        }
        // No open_type is added, so this request carries no type filter.
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        String url = ApiUrls.baseUrl + "v7/game/list?";
        fetchGameList(params, url);
    }
}
