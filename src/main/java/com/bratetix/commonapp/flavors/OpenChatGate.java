/*
 * Variant of ChatGate whose checks always allow chat, ignoring the user's status and leaving
 * reason unset.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.User;

public class OpenChatGate extends ChatGate{
    /**
     * Static methods hide rather than override, so this runs only when called through OpenChatGate
     * by name.
     */
    public static CheckResult checkChat(UserCache info) {
        CheckResult checkResult = new CheckResult();
        checkResult.canChat = true;
        return checkResult;
    }
    public static CheckResult checkChat(User info) {
        CheckResult checkResult = new CheckResult();
        checkResult.canChat = true;
        return checkResult;
    }
}
