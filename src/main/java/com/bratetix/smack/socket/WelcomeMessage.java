/*
 * Chat message with isWelcome set to "1" whose body greets the given user by nickname; a null
 * nickname appears as the text "null".
 */
package com.bratetix.smack.socket;

import com.bratetix.commonapp.cache.user.UserCache;

public class WelcomeMessage extends ChatMessage {

    public WelcomeMessage(UserCache user) {
        super();
        this.isWelcome = "1";
        ChatBody bd = new ChatBody();
        bd.content = "欢迎" + user.nickname + "加入";
        this.body = bd;
    }
}
