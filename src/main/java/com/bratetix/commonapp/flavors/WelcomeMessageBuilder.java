/*
 * Composes the line shown when a user enters a room, as a SpannableString of plain text joined
 * with colored parts. It adds an optional rank label, an optional source, and the nickname, then
 * either a plain entering tail or a riding phrase with the mount name taken from the car. Each
 * colored part is made by HtmlText from a color resource.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;
import android.text.SpannableString;

import com.bratetix.commonapp.R;
import com.bratetix.htmlspanner.generater.HtmlText;
import com.bratetix.live.entity.TopInfo;
import com.bratetix.live.entity.WelcomInfo;

import lib.util.StringUtil;

public class WelcomeMessageBuilder {
    /**
     * welcomInfo.getUserinfo() and getCar() are dereferenced without checks, so both must return
     * non-null; topinfo may be null.
     */
    public static SpannableString buildWelcomeMessage(String suffix, WelcomInfo welcomInfo, Resources resources) {
        String suffix_cun = "";
        TopInfo topCon = welcomInfo.getTopinfo();
        // Only top values "1", "2" and "3" produce a rank label with a trailing half space; a null
        // topinfo or any other value leaves it empty, though its colored part is still appended.
        if (topCon != null) {
            if ("1".equals(topCon.top)) {
                suffix_cun = "榜一" + resources.getString(R.string.txt_halfspace_exact);
            } else if ("2".equals(topCon.top)) {
                suffix_cun = "榜二" + resources.getString(R.string.txt_halfspace_exact);
            } else if ("3".equals(topCon.top)) {
                suffix_cun = "榜三" + resources.getString(R.string.txt_halfspace_exact);
            }
        }


        String nickname = welcomInfo.getUserinfo().getNickname();
        String suixing = welcomInfo.getCar().getGiftname();
        String source = welcomInfo.source;
        // A non-empty source gets a trailing half space as a separator, so source "X" becomes "X"
        // plus txt_halfspace_exact; an empty or null source becomes "" and nothing is inserted.
        if (StringUtil.isEmptyOrNull(source)) {
            source = "";
        } else {
            source = source + resources.getString(R.string.txt_halfspace_exact);
        }
        SpannableString spannableString;
        // An empty or null gift name selects the short form of suffix, source, rank, nickname and
        // tail; otherwise a riding phrase and the gift name go between the nickname and the tail.
        if (StringUtil.isEmptyOrNull(suixing)) {
            String new_suffix = "" + source;
            String tail = resources.getString(R.string.txt_halfspace_exact) + "进入房间";
            HtmlText htmlText1 = new HtmlText();
            htmlText1.text = suffix_cun;
            // Color ints are ARGB, so an opaque color such as 0xFF3366CC becomes "#ff3366cc";
            // toHexString drops leading zeros, so a color with an alpha below 0x10 yields fewer
            // than eight digits.
            htmlText1.color = "#" + Integer.toHexString(resources.getColor(R.color.room_message_5));
            String cunHtml = htmlText1.toString();

            HtmlText htmlText2 = new HtmlText();
            htmlText2.text = nickname;
            htmlText2.color = "#" + Integer.toHexString(resources.getColor(R.color.room_message_2));
            String nickHtml = htmlText2.toString();

            HtmlText htmlText3 = new HtmlText();
            htmlText3.text = tail;
            htmlText3.color = "#" + Integer.toHexString(resources.getColor(R.color.room_message_1));
            String tailHtml = htmlText3.toString();

            spannableString = new SpannableString(suffix + new_suffix + cunHtml + nickHtml + tailHtml);
        } else {
            String new_suffix = "" + source;


            String mount = resources.getString(R.string.txt_halfspace_exact) + "乘坐" + resources.getString(R.string.txt_halfspace_exact);

            String tail = resources.getString(R.string.txt_halfspace_exact) + "进入房间";

            HtmlText htmlText1 = new HtmlText();
            htmlText1.text = suffix_cun;
            htmlText1.color = "#" + Integer.toHexString(resources.getColor(R.color.room_message_5));
            String cunHtml = htmlText1.toString();

            HtmlText htmlText2 = new HtmlText();
            htmlText2.text = nickname;
            htmlText2.color = "#" + Integer.toHexString(resources.getColor(R.color.room_message_2));
            String nickHtml = htmlText2.toString();

            HtmlText htmlText3 = new HtmlText();
            htmlText3.text = mount;
            htmlText3.color = "#" + Integer.toHexString(resources.getColor(R.color.room_message_1));
            String mountHtml = htmlText3.toString();

            HtmlText htmlText4 = new HtmlText();
            htmlText4.text = suixing;
            htmlText4.color = "#" + Integer.toHexString(resources.getColor(R.color.room_message_3));
            String suixingHtml = htmlText4.toString();

            HtmlText htmlText5 = new HtmlText();
            htmlText5.text = tail;
            htmlText5.color = "#" + Integer.toHexString(resources.getColor(R.color.room_message_1));
            String tailHtml = htmlText5.toString();

            spannableString = new SpannableString(suffix + new_suffix + cunHtml + nickHtml + mountHtml + suixingHtml + tailHtml);
        }
        return spannableString;
    }
}
