/*
 * Carries the clicked PlistQqEmojiInfo as its only field, plistQqEmojiInfo.
 */
package com.bratetix.commonapp.pojo.emoticon;

import com.bratetix.commonapp.module.message.chat.emoji.PlistQqEmojiInfo;

import java.io.Serializable;

public class EmojiClickEvent implements Serializable {
    public PlistQqEmojiInfo plistQqEmojiInfo;
}
