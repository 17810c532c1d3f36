package com.bratetix.commonapp.testsupport;

import com.bratetix.commonapp.cache.user.UserCache;

/**
 * A user stored through the app's own UserCache as a login leaves it (token, ids, nickname).
 */
public final class SignedInUser {

    public static final String TOKEN = "tok1";
    public static final String USERID = "10001";
    public static final String USERNUMBER = "20001";
    public static final String NICKNAME = "Tom";

    private SignedInUser() {
    }

    /** Stores the user and returns the stored copy, whose balance fields a test may still set. */
    public static UserCache save() {
        UserCache cache = UserCache.getInstance().getCache();
        cache.token = TOKEN;
        cache.userid = USERID;
        cache.usernumber = USERNUMBER;
        cache.nickname = NICKNAME;
        cache.isValied = true;
        UserCache.getInstance().saveCache(cache);
        return cache;
    }
}
