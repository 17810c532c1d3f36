package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.cache.user.UserCache;

/**
 * Posted on EventBus when the own user's cache has been refreshed or checked; userCache is the
 * cache as saved.
 */
public class NotifyUserData {
    public UserCache userCache;
}
