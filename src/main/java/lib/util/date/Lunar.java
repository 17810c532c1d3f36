/*
 * Converts a Gregorian Calendar instant into Chinese-calendar fields using android.icu's
 * ChineseCalendar.
 */
package lib.util.date;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历日期
 */
public class Lunar {
    /**
     * 农历年（公历纪年，如 2024）
     */
    public int year;
    /**
     * 农历月，1-12
     */
    public int month;
    /**
     * 农历日，1-30
     */
    public int day;
    /**
     * 是否闰月
     */
    public boolean leap;

    public Lunar(Calendar cal) {
        ChineseCalendar chinese = new ChineseCalendar(cal.getTime());
        // ICU months are zero-based, so one is added to give 1 to 12.
        month = chinese.get(ChineseCalendar.MONTH) + 1;
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        // A repeated leap month keeps its ordinary month number and is distinguished only by this
        // flag.
        leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // The year is the ICU extended year minus a fixed offset.
        year = chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
    }
}
