/*
 * Fills a FlyMsgItem in place from a CostumFlyMsgExtra. Text fields and references are assigned as
 * they are. Numeric strings go through toInt or toFloat, with the item's current value as the
 * fallback. The colour ranges are rebuilt into a new MColor list. Because those fallbacks come
 * from the item itself, a second call keeps numeric values from the first call when the second
 * extra lacks them.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import com.bratetix.live.entity.CostumFlyMsgExtra;

import java.util.ArrayList;

import lib.util.StringUtil;

/**
 * Copies the display settings of a fly message's extra (strings from the server) into the
 * FlyMsgItem that the fly views draw. Values that are missing or not numbers keep the item's
 * defaults. Runs on the fly views' worker threads.
 */
public class FlyMsgPreparer {

    /**
     * A null extra or item leaves everything unchanged.
     */
    public static void prepare(CostumFlyMsgExtra extra, FlyMsgItem item) {
        if (extra == null || item == null) {
            return;
        }
        item.bg_url = extra.getBg();
        item.bg_file = extra.getBg();
        // An empty colour falls back to white and does not keep the item's previous colour, unlike
        // the numeric fields below.
        item.txtcolor = StringUtil.isEmptyOrNull(extra.getColor()) ? "#FFFFFF" : extra.getColor();
        item.txtsize = toFloat(extra.getSize(), item.txtsize);
        item.positiony = toFloat(extra.getPos(), item.positiony);
        item.nl = toInt(extra.getNl(), item.nl);
        item.nr = toInt(extra.getNr(), item.nr);
        item.nt = toInt(extra.getNt(), item.nt);
        item.nb = toInt(extra.getNb(), item.nb);
        item.avatarsize = toInt(extra.getAsize(), item.avatarsize);
        item.avatar_martop = toInt(extra.getAtop(), item.avatar_martop);
        item.avatar_marleft = toInt(extra.getAleft(), item.avatar_marleft);
        item.paddingleft = toInt(extra.getPl(), item.paddingleft);
        item.paddingright = toInt(extra.getPr(), item.paddingright);
        item.paddingtop = toInt(extra.getSizeTop(), item.paddingtop);
        // The stay time is parsed as a float and truncated, so "2500.9" gives 2500. An unparsable
        // value keeps the current staytime.
        item.staytime = (long) toFloat(extra.getStaytime(), item.staytime);
        item.textscroll = extra.getTextscroll();
        item.skiproomnumber = extra.getSkiproomnumber();
        item.imgScale = extra.getImgScaleFloat();
        item.version = extra.version;
        item.sfmUserInfo = extra.sfmUserInfo;
        item.content = extra.content;
        item.hor_ini_pos = extra.hor_ini_pos;
        item.content_left = extra.content_left;
        item.content_right = extra.content_right;
        // Only a null msg is replaced; a message text already set is kept.
        if (item.msg == null) {
            item.msg = "";
        }
        ArrayList<CostumFlyMsgExtra.Colorz> colorz = extra.getColors();
        if (colorz != null) {
            ArrayList<MColor> colors = new ArrayList<>();
            for (CostumFlyMsgExtra.Colorz c : colorz) {
                // Entries without a colour are skipped, so the resulting list can be shorter than
                // the server's list.
                if (c == null || StringUtil.isEmptyOrNull(c.getColor())) {
                    continue;
                }
                MColor mColor = new MColor();
                mColor.color = c.getColor();
                // start is clamped to at least 0, and end to at least start. For example, start
                // "-3" with end "2.7" gives 0 and 2, while end "x" gives end = start, an empty
                // range.
                mColor.start = Math.max(0, toInt(c.getStart(), 0));
                mColor.end = Math.max(mColor.start, toInt(c.getEnd(), mColor.start));
                colors.add(mColor);
            }
            // A null colour list leaves item.colors as it was; an empty list replaces it with an
            // empty one.
            item.colors = colors;
        }
    }

    /**
     * Parses through float, so "12.8" yields 12 (truncated toward zero). Blank or non-numeric text
     * returns dft. Values beyond int range saturate at Integer.MAX_VALUE or MIN_VALUE under Java's
     * float-to-int cast.
     */
    private static int toInt(String value, int dft) {
        if (StringUtil.isEmptyOrNull(value)) {
            return dft;
        }
        try {
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return dft;
        }
    }

    private static float toFloat(String value, float dft) {
        if (StringUtil.isEmptyOrNull(value)) {
            return dft;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return dft;
        }
    }
}
