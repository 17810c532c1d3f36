/*
 * Decides whether chatting is allowed from a user's imstatus text: an empty or null status allows
 * chat, and any other status blocks it and is passed back as the reason.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.User;

import lib.util.StringUtil;

public class ChatGate {

    public static CheckResult checkChat(UserCache info) {
        CheckResult checkResult = new CheckResult();
        // The reason field stays unset when chat is allowed, so callers should read it only when
        // canChat is false.
        if (StringUtil.isEmptyOrNull(info.imstatus)) {
            checkResult.canChat = true;
        } else {
            checkResult.reason = info.imstatus;
            checkResult.canChat = false;
        }

        return checkResult;
    }
    public static CheckResult checkChat(User info) {
        CheckResult checkResult = new CheckResult();
        if (StringUtil.isEmptyOrNull(info.imstatus)) {
            checkResult.canChat = true;
        } else {
            checkResult.reason = info.imstatus;
            checkResult.canChat = false;
        }

        return checkResult;
    }
}
