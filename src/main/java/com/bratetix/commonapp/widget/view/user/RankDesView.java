/*
 * Ranking-row caption that builds a SpannableString from header text, a number and a unit, and
 * colors only the number. setMode picks which header and unit apply, and must be called before
 * setRankDes or setRankDiff because both read mode while building the text. Units come from
 * TxtCache fields for some modes and from literal strings for others. The number color is the
 * textColor attribute, or common_txt_main_num when that is unset. setOnlineDuration builds its
 * value from the non-zero day, hour and minute parts instead.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;

import lib.util.StringUtil;

public class RankDesView extends AppCompatTextView {
    public static final int MODE_ANCHOR = 0;//主播排行
    public static final int MODE_RICH = 1;//富豪排行
    public static final int MODE_GAME = 2;//游戏排行
    /**
     * setRankDes and setRankDiff have no header or unit branch for this mode, so only the number
     * is shown.
     */
    public static final int MODE_SPARE = 3;
    public static final int MODE_CONTRIBUTE = 4;//主播贡献排行
    public static final int MODE_TICKET = 5;//票数排行
    public static final int MODE_GROUP_SIGN = 6;//家族签到排行

    public RankDesView(Context context) {
        super(context);
    }

    /**
     * 0 means no attribute color was given; the one-argument constructor never reads attributes,
     * so it keeps 0 and uses the resource color.
     */
    private int textColor = 0;

    public RankDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0, 0);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RankDesView, defStyleAttr, defStyleRes);
        textColor = a.getColor(0, 0);
        a.recycle();
    }

    public RankDesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * Empty nextname selects the top3_top header and shows diffmoney as given. Otherwise the
     * top3_other header is used and the number is derived from both arguments, which must then
     * parse as longs or Long.valueOf throws NumberFormatException. Only ANCHOR, RICH and GAME get
     * a unit here.
     */
    public void setRankDiff(String nextname, String diffmoney) {
        String top3Top = "";
        if (StringUtil.isEmptyOrNull(nextname)) {
            top3Top = getContext().getResources().getString(R.string.rank_item_des_top3_top);
        } else {
            top3Top = getContext().getResources().getString(R.string.rank_item_des_top3_other);
            diffmoney = String.valueOf(Long.valueOf(nextname) - Long.valueOf(diffmoney));
        }
        TxtCache cache = TxtCache.getCache(App.getApp());
        String ticketStr = "";
        if (mode == MODE_ANCHOR) {
            ticketStr = cache.point_name;
        } else if (mode == MODE_RICH) {
            ticketStr = cache.balance_name;
        } else if (mode == MODE_GAME) {
            ticketStr = cache.balance_name;
        }
        // The color span covers exactly the number: with header "AB" and number "120", it runs
        // from 2 to 5, so the header and unit keep the default text color.
        SpannableString ss = new SpannableString(top3Top + diffmoney + ticketStr);
        if (textColor == 0) {
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_txt_main_num)), top3Top.length(), top3Top.length() + diffmoney.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            ss.setSpan(new ForegroundColorSpan(textColor), top3Top.length(), top3Top.length() + diffmoney.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        setText(ss);
    }

    /**
     * Each part is appended only when it is non-empty and not "0". For example, day "2", hour "0"
     * and min "5" use only the d and m formats. If every part is skipped, the span is zero-length.
     * This method ignores textColor and always uses common_txt_main_num.
     */
    public void setOnlineDuration(String day, String hour, String min) {
        String header = getContext().getResources().getString(R.string.rank_item_des_online);
        String value = "";
        if (!StringUtil.isEmptyOrNull(day) && !"0".equals(day)) {
            value += String.format(getContext().getResources().getString(R.string.rank_item_des_d), day);
        }
        if (!StringUtil.isEmptyOrNull(hour) && !"0".equals(hour)) {
            value += String.format(getContext().getResources().getString(R.string.rank_item_des_h), hour);
        }
        if (!StringUtil.isEmptyOrNull(min) && !"0".equals(min)) {
            value += String.format(getContext().getResources().getString(R.string.rank_item_des_m), min);
        }
        SpannableString ss = new SpannableString(header + value);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_txt_main_num)), header.length(), header.length() + value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(ss);
    }

    /**
     * Defaults to MODE_ANCHOR. setMode does not check the value, so an unknown mode gets an empty
     * header and unit.
     */
    private int mode = MODE_ANCHOR;

    public void setMode(int m) {
        mode = m;
    }

    /**
     * money's length sets the end of the color span, so a null value throws.
     */
    public void setRankDes(String money) {
        String header = "";
        if (mode == MODE_ANCHOR) {
            header = getContext().getResources().getString(R.string.rank_item_des_zhubo);
        } else if (mode == MODE_RICH) {
            header = getContext().getResources().getString(R.string.rank_item_des_tuhao);
        } else if (mode == MODE_CONTRIBUTE) {
            header = getContext().getResources().getString(R.string.rank_item_des_gongxian);
        } else if (mode == MODE_GAME) {
            header = getContext().getResources().getString(R.string.rank_item_des_game);
        } else if (mode == MODE_TICKET) {
            header = "共";
        } else if (mode == MODE_GROUP_SIGN) {
            header = getContext().getResources().getString(R.string.rank_item_des_group_sign);
        }
        TxtCache cache = TxtCache.getCache(App.getApp());
        String ticketStr = "";
        if (mode == MODE_ANCHOR) {
            ticketStr = cache.point_name;
        } else if (mode == MODE_RICH) {
            ticketStr = cache.balance_name;
        } else if (mode == MODE_CONTRIBUTE) {
            ticketStr = cache.point_name;
        } else if (mode == MODE_GAME) {
            ticketStr = cache.balance_name;
        } else if (mode == MODE_TICKET) {
            ticketStr = "票";
        } else if (mode == MODE_GROUP_SIGN) {
            ticketStr = "天";
        }

        SpannableString ss = new SpannableString(header + money + ticketStr);
        if (textColor == 0) {
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_txt_main_num)), header.length(), header.length() + money.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            ss.setSpan(new ForegroundColorSpan(textColor), header.length(), header.length() + money.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        setText(ss);
    }
}
