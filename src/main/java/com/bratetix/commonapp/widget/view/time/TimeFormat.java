/*
 * Formats durations as clock text or as text with Chinese hour, minute and second units.
 */
package com.bratetix.commonapp.widget.view.time;

public class TimeFormat {

    /**
     * Truncates to whole seconds. The hour part appears only when non-zero, while minutes and
     * seconds always show two digits. For example, 3725000 gives 01:02:05 and 65000 gives 01:05.
     */
    public static String formatMillis(long ms) {
        int total = (int) (ms / 1000);
        int sec = total % 60;
        int minute = total / 60 % 60;
        int hour = total / 3600;
        StringBuilder sb = new StringBuilder("");
        if (hour > 9) {
            sb.append(hour).append(":");
        } else if (hour > 0) {
            sb.append(0).append(hour).append(":");
        }
        if (minute > 9) {
            sb.append(minute).append(":");
        } else if (minute > 0) {
            sb.append(0).append(minute).append(":");
        } else {
            sb.append("00").append(":");
        }
        if (sec > 9) {//秒
            sb.append(sec);
        } else if (sec > 0) {
            sb.append(0).append(sec);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    /**
     * The hour and minute parts are left out when zero, and seconds always show, padded to two
     * digits. For example, 125 gives 02分05秒 and 3605 gives 01时05秒.
     */
    public static String formatSeconds(int seconds) {
        int total = seconds;
        int sec = total % 60;
        int minute = total / 60 % 60;
        int hour = total / 3600;
        StringBuilder sb = new StringBuilder("");
        if (hour > 9) {
            sb.append(hour).append("时");
        } else if (hour > 0) {
            sb.append(0).append(hour).append("时");
        }
        if (minute > 9) {
            sb.append(minute).append("分");
        } else if (minute > 0) {
            sb.append(0).append(minute).append("分");
        }
        if (sec > 9) {//秒
            sb.append(sec).append("秒");
        } else if (sec > 0) {
            sb.append(0).append(sec).append("秒");
        } else {
            sb.append("00").append("秒");
        }
        return sb.toString();
    }


    //分钟转为"x时x分"
    public static String formatMinutes(long minute) {
        // No padding is added. For example, 125 gives 2时5分 and 45 gives 45分.
        long hour = minute / 60;
        long rest = minute - 60 * hour;
        if (hour > 0) {
            return "" + hour + "时" + rest + "分";
        } else {
            return "" + rest + "分";
        }
    }
}
