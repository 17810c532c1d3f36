/*
 * Holds a process-wide list of avatar frame items, kept in memory and mirrored as JSON under
 * "AVATARFRAMECACHE", plus a list of avatar strings marked as loading. getInstance creates the
 * singleton lazily and at once saves null, which overwrites data stored by an earlier process.
 * getCache reads preferences only while the in-memory list is null, and saveCache updates memory
 * and storage together.
 */
package com.bratetix.commonapp.cache.avatarframe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.pojo.shop.avatar.AvatarItem;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class AvatarFrameCache implements Serializable {

    private ArrayList<AvatarItem> mCache;
    public int queryCacheNum = 0;
    private static AvatarFrameCache instance;

    private ArrayList<String> mLoadings;

    /**
     * saveCache(null) stores the JSON text "null", so a later getCache finds a non-empty string,
     * Gson parses it to null, and null is returned until a list is saved.
     */
    public static AvatarFrameCache getInstance() {
        if (instance == null) {
            instance = new AvatarFrameCache();
            // 新实例创建时清空本地缓存
            instance.saveCache(App.getApp(), null);
        }
        return instance;
    }

    /**
     * Returns true only for a non-null avatar not already listed, so repeated calls for one avatar
     * give true once until removeLoading runs.
     */
    public boolean addLoading(String avatar) {
        if (mLoadings == null) {
            mLoadings = new ArrayList<>();
        }
        if (avatar == null || mLoadings.contains(avatar)) {
            return false;
        } else {
            mLoadings.add(avatar);
            return true;
        }
    }

    /**
     * Does nothing before the first addLoading call.
     */
    public void removeLoading(String avatar) {
        if (mLoadings != null) {
            mLoadings.remove(avatar);
        }
    }

    public ArrayList<AvatarItem> getCache(Application application) {
        if (mCache == null) {
            String json = application.getSharedPreferences("AVATARFRAMECACHE", Context.MODE_PRIVATE).getString("AVATARFRAMECACHE", "");
            if (StringUtil.isEmptyOrNull(json)) {
                mCache = null;
            } else {
                try {
                    mCache = new Gson().fromJson(json, new TypeToken<ArrayList<AvatarItem>>() {
                    }.getType());
                } catch (Exception e) {
                    mCache = null;
                }
            }
        }
        return mCache;
    }

    public void saveCache(Application application, ArrayList<AvatarItem> songList) {
        // The memory copy is replaced before the write, so it changes even if saving then fails.
        mCache = songList;
        SharedPreferences sp = application.getSharedPreferences("AVATARFRAMECACHE", Activity.MODE_PRIVATE);

        try {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("AVATARFRAMECACHE", new Gson().toJson(songList));
            edit.commit();
        } catch (Exception e) {
        }
    }

}
