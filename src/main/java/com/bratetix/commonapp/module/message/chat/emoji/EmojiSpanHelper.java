/*
 * Turns bracketed emoji tokens in text into image spans backed by asset drawables. replaceEmojis
 * scans src with the token pattern, maps each token through the caller's table to an asset name,
 * and setEmojiSpan loads that image and attaches it over the token's range in text, so src and
 * text must hold the same characters at the same offsets. The editor callback caches the font size
 * and clears old image spans from the edit position onward.
 */
package com.bratetix.commonapp.module.message.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.widget.EditText;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import emojilib.core.text.handler.EmojiTextHandler;
import emojilib.core.text.span.EmojiImageSpan;
import emojilib.core.text.util.EditTextUtil;

public class EmojiSpanHelper extends EmojiTextHandler {
    public static final int DEFAULT_SIZE = -1;

    private int cachedSize = -1;

    /**
     * Matches one or more ASCII letters, digits or CJK ideographs inside square brackets, such as
     * [smile]; empty brackets never match.
     */
    public static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");

    private void removeSpans(Spannable text, int start, int end) {
        if (start == end) {
            return;
        }
        EmojiImageSpan[] oldSpans = text.getSpans(start, end, EmojiImageSpan.class);

        for (int i = 0; i < oldSpans.length; i++) {
            text.removeSpan(oldSpans[i]);
        }
    }


    public static void setEmojiSpan(Context context, Spannable text, String match, int fontSize, int start, int end) {
        Drawable d = EmojiTextHandler.loadAssetDrawable(context, "qq_emoji/" + match + ".png");
        if (d != null) {
            int width;
            // DEFAULT_SIZE keeps the drawable's own size; any other value gives a square of
            // fontSize pixels, so 40 yields bounds 0,0,40,40.
            if (fontSize == DEFAULT_SIZE) {
                fontSize = d.getIntrinsicHeight();
                width = d.getIntrinsicWidth();
            } else {
                width = fontSize;
            }
            d.setBounds(0, 0, width, fontSize);
            EmojiImageSpan span = new EmojiImageSpan(d);
            text.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

    }

    public static Matcher matcher(CharSequence text) {
        return EMOJI_PATTERN.matcher(text);
    }


    public static Spannable replaceEmojis(Context context, Spannable text, CharSequence src, int fontSize, HashMap<String, String> hashMap) {
        Matcher matcher = matcher(src);
        if (matcher != null) {
            while (matcher.find()) {
                String match = hashMap.get(matcher.group());
                // One unmapped token ends the whole call with null, while spans already set on
                // text for earlier tokens stay in place.
                if (match == null) {
                    return null;
                }
                setEmojiSpan(context, text, match, fontSize, matcher.start(), matcher.end());
            }
        }
        return text;
    }

    @Override
    public void onEditTextChanged(EditText editText, CharSequence allText, int inStart, int deletedCount, int addedCount) {
        // Measures the font size only on first use; every later edit reuses the cached value.
        cachedSize = cachedSize == DEFAULT_SIZE ? EditTextUtil.getFontSize(editText) : cachedSize;

        removeSpans(editText.getText(), inStart, allText.toString().length());

        String enterString = allText.toString().substring(inStart, allText.toString().length());
        Matcher matcher = EmojiSpanHelper.matcher(enterString);

        if (matcher != null) {
            while (matcher.find()) {
                String emoji = matcher.group();
            }
        }

    }
}
