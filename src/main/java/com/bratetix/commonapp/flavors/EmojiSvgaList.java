/*
 * Builds a fixed catalogue of animated emoji entries and looks entries up by tag. Each call to
 * getEmojiList creates a new list of 17 items, so both lookup methods rebuild it on every call and
 * scan it in insertion order, returning the first item whose tag matches.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;

import java.util.ArrayList;

import lib.util.ListUtil;

public class EmojiSvgaList {

    /**
     * Derives the asset paths and the tag from two keys: for example svprefix "kun" and suffix
     * "kun" give emoji_lot/dtbq_kun.png, emoji_lot/dtbq_kun.json and tag em_lot_kun. Every call in
     * getEmojiList passes the same string for both, so the asset names and the tags stay in step.
     */
    private static void addEmoji(ArrayList<EmojiSvgaItem> emojiSvgaItems, String svprefix, String name, String suffix) {
        EmojiSvgaItem item = new EmojiSvgaItem();
        item.name=name;
        item.pngassetspath = "emoji_lot/" + "dtbq_" + svprefix + ".png";
        item.svgaassetspath = "emoji_lot/" + "dtbq_" + svprefix + ".json";
        item.tag = "em_lot_" + suffix;
        emojiSvgaItems.add(item);
    }

    private static void addShaizi(ArrayList<EmojiSvgaItem> emojiSvgaItems) {
        EmojiSvgaItem item = new EmojiSvgaItem();
        item.name = "骰子";
        item.pngassetspath = "shaizi_svga/" + "shaizi_" + 1 + ".png";
        item.svgaassetspath = "shaizi_svga/" + "shaizi_" + 1 + ".svga";
        item.tag = "sz_svga_" + 1;
        emojiSvgaItems.add(item);
    }

    /**
     * Returns an empty string rather than null when no item has the tag; tag must be non-null
     * because equals is called on it.
     */
    public static String getSvgaPath(Resources resources, String tag) {
        ArrayList<EmojiSvgaItem> emojiList = getEmojiList(resources);
        if (ListUtil.isEmptyOrNull(emojiList)) {
            return "";
        }
        for (EmojiSvgaItem item : emojiList) {
            if (tag.equals(item.tag)) {
                return item.svgaassetspath;
            }
        }

        return "";
    }

    /**
     * Same scan as getSvgaPath, but yields the whole item, or null when nothing matches.
     */
    public static EmojiSvgaItem getSvgaItem(Resources resources, String tag) {
        ArrayList<EmojiSvgaItem> emojiList = getEmojiList(resources);
        if (ListUtil.isEmptyOrNull(emojiList)) {
            return null;
        }
        for (EmojiSvgaItem item : emojiList) {
            if (tag.equals(item.tag)) {
                return item;
            }
        }

        return null;
    }

    public static ArrayList<EmojiSvgaItem> getEmojiList(Resources resources) {
        // The order of the additions is the list and search order; two entries share the name 打招呼
        // but differ by tag, so lookups must go by tag, not by name.
        ArrayList<EmojiSvgaItem> emojiSvgaItems = new ArrayList<>();
        addEmoji(emojiSvgaItems, "baodeng", "爆灯", "baodeng");
        addEmoji(emojiSvgaItems, "bdazh", "打招呼", "bdazh");
        addEmoji(emojiSvgaItems, "gdazh", "打招呼", "gdazh");
        addEmoji(emojiSvgaItems, "baolq", "保龄球", "baolq");//保龄球
        addEmoji(emojiSvgaItems, "fadou", "发抖", "fadou");//发抖
        addEmoji(emojiSvgaItems, "manniu", "蛮牛", "manniu");//蛮牛
        addEmoji(emojiSvgaItems, "exin", "恶心", "exin");//恶心
        addEmoji(emojiSvgaItems, "qifen", "气愤", "qifen");//气愤
        addEmoji(emojiSvgaItems, "xwen", "香吻", "xwen");//香吻
        addEmoji(emojiSvgaItems, "caimi", "财迷", "caimi");//财迷
        addEmoji(emojiSvgaItems, "milian", "迷恋", "milian");//迷恋
        addEmoji(emojiSvgaItems, "wuzui", "捂嘴", "wuzui");//捂嘴
        addEmoji(emojiSvgaItems, "dujs", "独角兽", "dujs");//独角兽
        addEmoji(emojiSvgaItems, "huoshan", "火山", "huoshan");//火山
        addEmoji(emojiSvgaItems, "wanpi", "顽皮", "wanpi");//顽皮
        addEmoji(emojiSvgaItems, "kun", "困了", "kun");//困了
        addEmoji(emojiSvgaItems, "bizui", "闭嘴", "bizui");//闭嘴
        return emojiSvgaItems;
    }
}
