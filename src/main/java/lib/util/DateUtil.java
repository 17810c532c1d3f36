/*
 * Formats, parses and shifts times using the default Calendar, SimpleDateFormat and time zone, and
 * builds relative-time and duration texts from resource strings. The parsing helpers never throw
 * on bad text: a ParseException falls back to the current time. The countdown methods lean on
 * getCurrentDayMS, adding a duration to local midnight and formatting the result as a clock time.
 * The remaining methods derive weekdays, same-day checks, zodiac sign names and a Lunar object
 * from these primitives. Each call creates its own formatter, so no formatter is shared between
 * calls.
 */
package lib.util;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lib.util.date.Lunar;

/**
 * 时间日期类
 */

public class DateUtil {
    /**
     * 以固定的格式输出所有的时间格式
     *
     * @param res
     * @param beginMillis
     */
    public static String getFixedTime(Resources res, long beginMillis) {
        return getFixedTime(res, beginMillis, "HH:mm");
    }

    /**
     * 以固定的格式输出所有的时间格式
     *
     * @param res
     * @param beginMillis
     * @param timeFullFormat
     */
    public static String getFixedTime(Resources res, long beginMillis,
                                      String timeFullFormat) {
        long nowtime = getCurrentMS();
        long tlong = nowtime - beginMillis;
        // Buckets the elapsed milliseconds. Up to 1 minute gives the just-now text, and up to 30
        // minutes gives a whole minute count (20 min 59 s gives 20). Up to an hour gives the
        // half-hour text, up to 24 hours a whole hour count, and beyond that whole days, so 50
        // hours gives 50 / 24f = 2.08, printed as 2. A beginMillis in the future makes tlong
        // negative and lands in the first bucket.
        if (tlong <= 1000 * 60 * 1) {
            return res.getString(R.string.time_just_now);
        } else if (tlong <= 1000 * 60 * 30) {
            return (int) (tlong / (1000 * 60)) + res.getString(R.string.time_minute_ago);
        } else if (tlong <= 1000 * 60 * 60) {
            return res.getString(R.string.time_half_hour_ago);
        } else if (tlong <= 1000 * 60 * 60 * 24) {
            return (int) (tlong / (1000 * 60 * 60)) + res.getString(R.string.time_hour_ago);
        } else if (tlong > 1000 * 60 * 60 * 24) {
            return (int) ((tlong / (1000 * 60 * 60)) / 24f) + res.getString(R.string.time_day_ago);
        } else {
            return formatDate(beginMillis, timeFullFormat);
        }
    }

    /**
     * Same buckets as the three-argument overload, except that past 24 hours a positive orderDays
     * replaces the computed day count; 50 hours with orderDays 7 prints 7.
     */
    public static String getFixedTime(Resources res, long beginMillis, String timeFullFormat, int orderDays) {
        long nowtime = getCurrentMS();
        long tlong = nowtime - beginMillis;
        if (tlong <= 1000 * 60 * 1) {
            return res.getString(R.string.time_just_now);
        } else if (tlong <= 1000 * 60 * 30) {
            return (int) (tlong / (1000 * 60)) + res.getString(R.string.time_minute_ago);
        } else if (tlong <= 1000 * 60 * 60) {
            return res.getString(R.string.time_half_hour_ago);
        } else if (tlong <= 1000 * 60 * 60 * 24) {
            return (int) (tlong / (1000 * 60 * 60)) + res.getString(R.string.time_hour_ago);
        } else if (tlong > 1000 * 60 * 60 * 24) {
            int diffDays = (int) ((tlong / (1000 * 60 * 60)) / 24f);
            if (orderDays>0){
                diffDays = orderDays;
            }
            return   diffDays + res.getString(R.string.time_day_ago);
        } else {
            return formatDate(beginMillis, timeFullFormat);
        }
    }

    /**
     * 字符串转时间毫秒单位
     *
     * @param datetime
     * @param format
     */
    public static long formatDate(String datetime, String format) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            // On unparseable text the Calendar is set to now, so callers cannot tell a bad string
            // from the current time.
            cal.setTime(sdf.parse(datetime));
        } catch (ParseException e) {
            cal.setTime(new Date(getCurrentMS()));
        }
        return cal.getTimeInMillis();
    }

    /**
     * 时间毫秒按指定格式输出，如 01:30:25
     *
     * @param timems
     * @param format
     */
    public static String formatCountDownTime(long timems, String format) {
        // Adds the duration to today's local midnight and formats that instant, so with "HH:mm:ss"
        // 5,425,000 ms shows "01:30:25". Durations of 24 hours or more wrap around, since only the
        // clock part is printed.
        long curDayMS = DateUtil.getCurrentDayMS();
        long day = timems + curDayMS;
        return formatDate(day, format);
    }

    public static int[] formatCountDownTime(long timems) {
        // Formats with the unpadded pattern "H-m-s" and splits on the dashes to get {hours,
        // minutes, seconds}; 5,425,000 ms gives {1, 30, 25}.
        String[] times = formatCountDownTime(timems, "H-m-s").split("-");
        return new int[]{Integer.valueOf(times[0]),
                Integer.valueOf(times[1]),
                Integer.valueOf(times[2])
        };
    }

    /**
     * Takes seconds rather than milliseconds and scales them by 1000.
     */
    public static String formatCountDownTimeS(long timems, String timeFormat) {
        return formatCountDownTime(timems * 1000, timeFormat);
    }

    public static int[] formatCountDownTimeS(long timems) {
        return formatCountDownTime(timems * 1000);
    }

    public static String formatDate(long datetime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(datetime));
    }

    public static String formatDate(String datemilths, String informat, String outformat) {
        // Parses with informat and reprints with outformat; text that fails to parse prints as the
        // current time.
        return formatDate(formatDate(datemilths, informat), outformat);
    }

    /**
     * 当前时间偏移
     *
     * @param field
     * @param off
     */
    public static long getDateOffCurrent(int field, int off) {
        Calendar cal = Calendar.getInstance();
        // field is a Calendar field constant such as Calendar.DAY_OF_MONTH, and a negative off
        // moves backward.
        cal.add(field, off);
        return cal.getTimeInMillis();
    }

    /**
     * @param currentMs
     * @param field
     * @param off
     */
    public static long getDateOff(long currentMs, int field, int off) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(currentMs));
        cal.add(field, off);
        return cal.getTimeInMillis();
    }

    /**
     * @param currentTimeString
     * @param field
     * @param off
     */
    public static long getDateOff(String currentTimeString, int field, int off, String format) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            cal.setTime(sdf.parse(currentTimeString));
        } catch (ParseException e) {
            cal.setTime(new Date(getCurrentMS()));
        }
        cal.add(field, off);
        return cal.getTimeInMillis();
    }

    public static String formatDuring(Resources res, Date begin, Date end) {
        // Passes end minus begin, in milliseconds, to the single-duration overload.
        return formatDuring(res, end.getTime() - begin.getTime());
    }

    public static String formatDuringMinute(Resources res, long mss) {
        // Splits the milliseconds into whole days plus the hours, minutes and seconds left within
        // the day; leftover milliseconds are dropped.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;

        String value = days + res.getString(R.string.time_day);
        // Days and hours are left out when they are zero, so 125,000 ms gives "02:05" and
        // 3,725,000 ms gives "01:02:05".
        value = days == 0 ? "" : value;
        value += hours == 0 ? "" : hours < 10 ? "0" + hours + ":" : hours + ":";
        value += minutes < 10 ? "0" + minutes + ":" : minutes + ":";
        value += seconds < 10 ? "0" + seconds : seconds + "";
        return value;

    }

    public static String formatDuring(Resources res, long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;

        // Every unit is printed, zeros included: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
        // second, each followed by its resource label.
        return days + res.getString(R.string.time_day) + hours + res.getString(R.string.time_hour) + minutes + res.getString(R.string.time_minute)
                + seconds + res.getString(R.string.time_second);
    }

    public static String formatDuring(Resources res, long mss, int flag) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;

        String value = days + res.getString(R.string.time_day);
        value = days == 0 ? "" : value;
        // Unlike formatDuringMinute, hours are always printed and padded, so 125,000 ms gives
        // "00:02:05".
        value += hours < 10 ? "0" + hours + ":" : hours + ":";
        value += minutes < 10 ? "0" + minutes + ":" : minutes + ":";
        value += seconds < 10 ? "0" + seconds : seconds + "";
        return value;
    }

    public static long getCurrentTimeMS() {
        // Formatting to whole seconds and parsing back truncates the current time to the second.
        return formatDate(formatDate(getCurrentMS(), "yyyyMMddHHmmss"), "yyyyMMddHHmmss");
    }

    public static long getCurrentDayMS() {
        // Formatting only the date and parsing it back yields the start of today in the default
        // time zone.
        return formatDate(formatDate(getCurrentMS(), "yyyyMMdd"), "yyyyMMdd");
    }

    public static long getCurrentMS() {
        return System.currentTimeMillis();
    }

    /**
     * Formats the current instant as wall-clock text in UTC, whatever the default zone is.
     */
    public static String getCurrentUtc(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // 设置时区为UTC
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    public static long getCurrentUtcMS() {
        // The UTC text is parsed in the default time zone, so the result is the current time
        // shifted by the local offset. In a zone at UTC+8 it is 8 hours below getCurrentMS,
        // truncated to the second.
        return formatDate(getCurrentUtc("yyyyMMddHHmmss"), "yyyyMMddHHmmss");
    }

    public static String getCurrentDate(String format) {
        return formatDate(getCurrentMS(), format);
    }

    /**
     * @param datetime
     * @param format
     * @return 1=sunday 2=monday 3=tuesday ...
     */
    public static int getDayInWeek(String datetime, String format) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            cal.setTime(sdf.parse(datetime));
        } catch (ParseException e) {
            cal.setTime(new Date(getCurrentMS()));
        }
        // Returns Calendar's numbering, 1 for Sunday through 7 for Saturday; unparseable text
        // gives today's weekday.
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static int getDayInWeek(long datetime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(datetime));
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static boolean isSameDay(long timeStamp1, long timeStamp2) {
        TimeZone tz = TimeZone.getDefault();
        // Stamps a full day or more apart are never the same day, which skips the per-zone day
        // arithmetic for them.
        if (timeStamp1 - timeStamp2 < 1000 * 60 * 60 * 24 && timeStamp1 - timeStamp2 > -(1000 * 60 * 60 * 24)) {
            return millis2Days(timeStamp1, tz) == millis2Days(timeStamp2, tz);
        }
        return false;
    }

    private static long millis2Days(long timeMillis, TimeZone tz) {
        // Adding the zone offset at that instant turns UTC milliseconds into local wall time.
        // Integer division by a day's length then numbers the local calendar day, so two stamps on
        // the same local date get equal numbers.
        return ((timeMillis + tz.getOffset(timeMillis)) / (1000 * 60 * 60 * 24));
    }

    /**
     * 转换星座
     *
     * @param milliseconds
     */
    public static String getStarSeat(long milliseconds) {
        String months = formatDate(milliseconds, "M");
        String days = formatDate(milliseconds, "d");
        try {
            // Extracts the local month and day from the stamp; a parse failure returns the unknown
            // text.
            return getStarSeat(Integer.parseInt(months), Integer.parseInt(days));
        } catch (Exception ex) {
            return "未知";
        }
    }

    /**
     * 转换星座
     *
     * @param month
     * @param day
     */
    public static String getStarSeat(int month, int day) {
        // Each test covers one sign's span across two months, checked in calendar order from late
        // March. Any pair not matched, including out-of-range values, falls through to the last
        // sign, so (2, 25) and (13, 1) both reach it.
        if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
            return "白羊座";
        }
        if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            return "金牛座";
        }
        if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
            return "双子座";
        }
        if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
            return "巨蟹座";
        }
        if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
            return "狮子座";
        }
        if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            return "处女座";
        }
        if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
            return "天秤座";
        }
        if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {
            return "天蝎座";
        }
        if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {
            return "射手座";
        }
        if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
            return "摩羯座";
        }
        if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            return "水瓶座";
        }
        return "双鱼座";
    }

    public static Lunar getNowNongLi() {
        Calendar cl = Calendar.getInstance();
        cl.setTime(new Date(getCurrentMS()));
        // Hands a Calendar set to the current time to the Lunar constructor.
        return new Lunar(cl);
    }
}
