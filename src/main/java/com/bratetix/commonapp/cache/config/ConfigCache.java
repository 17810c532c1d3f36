/*
 * Holds app-wide configuration flags and persists the whole object as one Gson JSON string under
 * the key CONFIGCACHE, in a private SharedPreferences file of the same name. When nothing is
 * stored or parsing fails, getCache returns a fresh default instance rather than null, and
 * saveCache writes the object back synchronously. The instance methods turn string flags into
 * booleans. Some first fill an empty field with a default, so a later saveCache persists that
 * default.
 */
package com.bratetix.commonapp.cache.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.level.LevelCache;

import java.io.Serializable;

import lib.util.StringUtil;

public class ConfigCache implements Serializable {
    public String little_video_time;
    public String photo_gift_num;
    public String photo_gift_id;
    public boolean forceMobile;//登录时强制手机登录
    public boolean isInAppSotre;//是否属于app store
    public String needGiftBag; //是否直接打开背包，0否，1是，2苹果对应步骤
    public String needGiftCate; //是否需要显示分类，0否，1是
    public String payroom_free_guizu;//付费房间免门票财富等级
    public long award_check_start;//为否进行轮询检查
    public long award_check_end;//为否进行轮询检查停止
    public boolean need_person_verify=true;//是否进行个人验证
    public String tuijianrenforce;//推荐人 强制更新 0否1是
    public String show_info_level="0";//达到直播间广播所需等级
    public String site_info_email; //客服邮箱
    public boolean isPkOn=true;//pk功能是否打开

    public static ConfigCache getCache(Application mApp) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("CONFIGCACHE", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("CONFIGCACHE", "");
        if (StringUtil.isEmptyOrNull(json)) {
            return new ConfigCache();
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, ConfigCache.class);
        } catch (Exception e1) {
            return new ConfigCache();
        }
    }


    /**
     * commit() writes before returning, and any exception is caught and ignored, so a failed save
     * is silent to the caller.
     */
    public static void saveCache(Application mApp,ConfigCache cache) {
        SharedPreferences sharedPreferences = mApp.getSharedPreferences("CONFIGCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            editor.putString("CONFIGCACHE", gson.toJson(cache));
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * An empty threshold becomes "10", and the method recurses once with it. A threshold of 0, or
     * one that is not a number, denies entry. Otherwise entry needs userlevel >= threshold: with
     * threshold 10, a userlevel of 12 gives true and 9 gives false.
     */
    public boolean canEntryPayRoom(int userlevel) {
        if (StringUtil.isEmptyOrNull(payroom_free_guizu)) {
            payroom_free_guizu = String.valueOf(10);
            return canEntryPayRoom(userlevel);
        } else {
            try {
                int guizu = Integer.valueOf(payroom_free_guizu);
                if(guizu==0){
                    return false;
                }
                if (userlevel >= guizu) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * Returns false when LevelCache has no entry for the level. Otherwise it compares the numeric
     * level with show_info_level, which defaults to "0". If either value fails to parse as a long,
     * the exception is caught and the method returns true.
     */
    public boolean canShowWelcome(String userlevel) {
       try{
           if(LevelCache.getInstance().getLevel(userlevel)==null){
               return false;
           }
           long ul = Long.valueOf(userlevel);
           long le = Long.valueOf(show_info_level);
           return ul>=le;
       }catch (Exception e){

       }
        return true;
    }

    /**
     * An empty value and "1" both mean a referrer is required; any other value means it is not.
     */
    public boolean forceTuiJianRen(){
        if(StringUtil.isEmptyOrNull(tuijianrenforce)){
            return true;
        }else if("1".equals(tuijianrenforce)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * An empty value is set to "0" and rechecked, so only an explicit "1" yields true.
     */
    public boolean needGiftBag() {
        if (StringUtil.isEmptyOrNull(needGiftBag)) {
            needGiftBag = "0";
            return needGiftBag();
        } else if ("1".equals(needGiftBag)) {
            return true;
        }

        return false;
    }

    /**
     * Unlike needGiftBag, an empty value defaults to "1", so categories show unless the field
     * holds something other than "1".
     */
    public boolean needGiftCate() {
        if (StringUtil.isEmptyOrNull(needGiftCate)) {
            needGiftCate = "1";
            return needGiftCate();
        } else if ("1".equals(needGiftCate)) {
            return true;
        }
        return false;
    }

    /**
     * Only the string "1" sets the flag; null, empty and any other value clear it. setIsInAppStore
     * applies the same rule to isInAppSotre.
     */
    public void setForceMobile(String mobile){
        if(StringUtil.isEmptyOrNull(mobile)){
            forceMobile = false;
        }else if("1".equals(mobile)){
            forceMobile = true;
        }else{
            forceMobile = false;
        }
    }

    public void setIsInAppStore(String mobile){
        if(StringUtil.isEmptyOrNull(mobile)){
            isInAppSotre = false;
        }else if("1".equals(mobile)){
            isInAppSotre = true;
        }else{
            isInAppSotre = false;
        }
    }
}
