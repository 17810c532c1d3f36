/*
 * Holds the upload settings as public fields and stores the whole object as one Gson json string
 * under the key OSSCACHE, in the private preferences file of the same name. getCache rebuilds an
 * instance from that string and saveCache overwrites it. The static directory fields are not
 * saved, because Gson skips static fields by default.
 */
package com.bratetix.commonbase.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * 文件上传（阿里云 OSS / 上传接口）的配置，来自 v7/config，以 json 存在私有 SharedPreferences "OSSCACHE" 里。
 * 上传目录是静态的：上传前把 {@link #upload_file_aliyun_filedir} 设成要用的目录。
 */
public class OssCache implements Serializable {

    /**
     * 各类文件在 OSS 上的目录
     */
    public static final String upload_file_aliyun_photo = "photo/";
    public static final String upload_file_aliyun_play = "play/";
    public static final String upload_file_aliyun_radio_intro_filedir = "radio_intro/";
    public static final String upload_file_aliyun_filedir_skill = "skill/";
    /**
     * 当前上传用的目录
     */
    public static String upload_file_aliyun_filedir = "upload/";

    private static final String NAME = "OSSCACHE";

    /**
     * 上传方式
     */
    public String upload_file_type;
    public String upload_file_api_address;
    public String upload_mult_file_api_address;
    public String upload_file_api_radio_address;
    public String upload_file_aliyun_access_id;
    public String upload_file_aliyun_access_key;
    public String upload_file_aliyun_oss_domain;
    public String upload_file_aliyun_oss_name;

    public static OssCache getCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String json = sp.getString(NAME, "");
        // An absent key reads as "", so the first call returns a fresh instance with every field
        // null and never reaches Gson.
        if (StringUtil.isEmptyOrNull(json)) {
            return new OssCache();
        }
        try {
            OssCache cache = new Gson().fromJson(json, OssCache.class);
            return cache == null ? new OssCache() : cache;
        } catch (RuntimeException e) {
            // Malformed json throws a RuntimeException, so a corrupt entry behaves like no entry.
            return new OssCache();
        }
    }

    public static void saveCache(Context context, OssCache cache) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but a getCache straight after already sees the
        // new string.
        sp.edit().putString(NAME, new Gson().toJson(cache)).apply();
    }
}
