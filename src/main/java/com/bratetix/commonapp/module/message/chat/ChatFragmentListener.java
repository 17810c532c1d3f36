/*
 * Callback base with empty defaults; onKeyboardHeightChanged returns false unless a subclass
 * overrides it.
 */
package com.bratetix.commonapp.module.message.chat;

public class ChatFragmentListener {

    /**
     * 关闭
     */
    public void onFinish() {

    }

    /**
     * @return 是否处理了
     */
    public boolean onKeyboardHeightChanged(int height) {
        return false;
    }

}
