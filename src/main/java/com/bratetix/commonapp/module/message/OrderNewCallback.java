/*
 * Handles a server reply about the latest order and keeps the single type 7 conversation row in
 * step with it, creating that row when missing. A changed order id marks one unread and posts the
 * manager's shared NewXmppMessageEvent.
 */
package com.bratetix.commonapp.module.message;

import com.google.gson.Gson;
import com.bratetix.commonapp.pojo.message.OrderNewResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.event.NewXmppMessageEvent;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

class OrderNewCallback extends HttpCallback {
    final MessageManager messageManager;

    OrderNewCallback(MessageManager messageManager) {
        this.messageManager = messageManager;
    }

    @Override
    public void onSuccess(CallMessage callMessage, String result) {
        try {
            OrderNewResponse response = new Gson().fromJson(result, OrderNewResponse.class);
            if (response.getApi_code().equals("200")) {
                ConversationDao conversationDao = messageManager.getConversationDao();
                Conversation systemLastConversation = conversationDao.findType7();
                if (systemLastConversation == null) {
                    systemLastConversation = new Conversation();
                    systemLastConversation.type = 7;
                    conversationDao.insert(systemLastConversation);
                }
                // A null remotename is treated as an empty string so the change check below has a
                // value to compare.
                String oldid = systemLastConversation.remotename != null ? systemLastConversation.remotename : "";

                // An orderid equal to remoteid clears the unread count; any other orderid is saved
                // in remotename with one unread.
                if (response.orderid.equals(systemLastConversation.remoteid)) {
                    systemLastConversation.unreadcount = 0;
                } else {
                    systemLastConversation.remotename = response.orderid;
                    systemLastConversation.unreadcount = 1;
                }
                // createtime is in seconds, so 90 gives 90000 ms.
                systemLastConversation.time = response.createtime * 1000L;
                systemLastConversation.text = response.content;
                conversationDao.update(systemLastConversation);

                // Listeners are told only when remotename changed. For example, "" becoming a new
                // order id posts, while a repeated id does not.
                if (!oldid.equals(systemLastConversation.remotename)) {
                    if (messageManager.newXmppMessageEvent == null) {
                        messageManager.newXmppMessageEvent = new NewXmppMessageEvent("0");
                    }
                    EventBus.getDefault().post(messageManager.newXmppMessageEvent);
                }
            }
        } catch (Exception e) {
            HttpManager.getInstance(messageManager.application).logParseError(callMessage);
        }
    }

    /**
     * Network errors leave the row unchanged and post nothing.
     */
    @Override
    public void onError(CallMessage callMessage, Throwable error) {

    }
}
