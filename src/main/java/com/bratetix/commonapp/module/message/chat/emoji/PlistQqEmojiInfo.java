/*
 * Pairs an emoji's numeric key, which names its asset image and sets its sort order, with its
 * value. The bundled plist asset is the source: getEmojiPlist reads it as an ordered list and
 * getEmojiPlistHash as a value-to-key map. The save methods store either one as JSON in shared
 * preferences, so the matching cache getters can return it later without parsing the plist again.
 * Each cache lives in its own preferences file under a key of the same name.
 */
package com.bratetix.commonapp.module.message.chat.emoji;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import lib.util.StringUtil;

import org.xml.sax.SAXException;

public class PlistQqEmojiInfo implements Serializable, Comparable<PlistQqEmojiInfo> {
    public String emojiK;
    public String emojiV;

    /**
     * Returns null both when nothing is stored and when the stored JSON fails to parse, so a
     * caller cannot tell the two apart and can only rebuild from the plist in either case.
     */
    public HashMap<String, String> getEmojiHashCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences("emojihashmap", Context.MODE_PRIVATE);
        String emoji = sp.getString("emojihashmap", "");
        if (StringUtil.isEmptyOrNull(emoji)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            HashMap<String, String> cache = gson.fromJson(emoji, new TypeToken<HashMap<String, String>>() {
            }.getType());
            return cache;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same null-on-missing-or-bad-JSON contract, here for the ordered list; Gson restores each
     * entry's emojiK and emojiV from the stored fields.
     */
    public ArrayList<PlistQqEmojiInfo> getEmojiListCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences("emojiarraylist", Context.MODE_PRIVATE);
        String emoji = sp.getString("emojiarraylist", "");
        if (StringUtil.isEmptyOrNull(emoji)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            ArrayList<PlistQqEmojiInfo> cache = gson.fromJson(emoji, new TypeToken<ArrayList<PlistQqEmojiInfo>>() {
            }.getType());
            return cache;
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Expects the root to be an array of dictionaries that each hold "key" and "value"; any other
     * shape throws a ClassCastException or NullPointerException that propagates to the caller.
     */
    public ArrayList<PlistQqEmojiInfo> getEmojiPlist(Context context) {
        try (InputStream in = context.getAssets().open("qq_emoji/emoji_code.plist")) {
            NSArray root = (NSArray) PropertyListParser.parse(in);
            ArrayList<PlistQqEmojiInfo> emojis = new ArrayList<>();
            for (int i = 0; i < root.count(); i++) {
                NSDictionary dic = (NSDictionary) root.objectAtIndex(i);
                String k = dic.objectForKey("key").toJavaObject().toString();
                String v = dic.objectForKey("value").toJavaObject().toString();
                PlistQqEmojiInfo info = new PlistQqEmojiInfo();
                info.emojiK = k;
                info.emojiV = v;
                emojis.add(info);
            }
            return emojis;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // Read or parse failures are printed and yield an empty list, never null, unlike the cache
        // getters.
        return new ArrayList<>();
    }

    /**
     * 以表情值为键、表情编号为值的映射
     */
    public HashMap<String, String> getEmojiPlistHash(Context context) {
        try (InputStream in = context.getAssets().open("qq_emoji/emoji_code.plist")) {
            NSArray root = (NSArray) PropertyListParser.parse(in);
            HashMap<String, String> emojis = new HashMap<>();
            for (int i = 0; i < root.count(); i++) {
                NSDictionary dic = (NSDictionary) root.objectAtIndex(i);
                String k = dic.objectForKey("key").toJavaObject().toString();
                String v = dic.objectForKey("value").toJavaObject().toString();

                // Stored inverted, value to key; when two entries share a value, the later entry's
                // key wins.
                emojis.put(v, k);
            }

            return emojis;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    /**
     * commit writes synchronously, so the map is persisted when this returns; any exception is
     * swallowed and the old stored value stays.
     */
    public void saveEmojiHashCache(HashMap<String, String> emojiHashCache, Context context) {
        SharedPreferences sp = context.getSharedPreferences("emojihashmap", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        try {
            editor = sp.edit();
            Gson gson = new Gson();
            String emoji = gson.toJson(emojiHashCache);
            editor.putString("emojihashmap", emoji);
            editor.commit();
        } catch (Exception e) {

        }

    }

    /**
     * Uses the same file and key that getEmojiListCache reads, so the two names must change
     * together.
     */
    public void saveEmojiListCache(ArrayList<PlistQqEmojiInfo> emojiSaveList, Context context) {
        SharedPreferences sp = context.getSharedPreferences("emojiarraylist", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        try {
            editor = sp.edit();
            Gson gson = new Gson();
            String emoji = gson.toJson(emojiSaveList);
            editor.putString("emojiarraylist", emoji);
            editor.commit();
        } catch (Exception e) {

        }

    }

    @Override
    public int compareTo(@Nullable PlistQqEmojiInfo o) {
        // Compares keys parsed as longs, so "9" sorts before "10", where string order would put
        // "10" first; a non-numeric key throws NumberFormatException.
        return (int) (Long.valueOf(this.emojiK)-Long.valueOf(o.emojiK));
    }
}
