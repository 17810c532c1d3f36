/*
 * Filters repeat clicks by remembering, per key, when a call was last accepted, in a static list
 * shared by every caller. A key is the toString of the object passed in, or, when that is null,
 * the class and method of the caller found on the stack. A record's interval is fixed when the
 * record is first created.
 */
package com.bratetix.commonapp.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 防止重复点击
 */
public class RepeatClickFilter {

    private static List<ClickRecord> clickRecords = new ArrayList<>();

    private static long delayTime = 0;

    /**
     * The delay is stored globally and stays in force for later isRepeat calls. It affects only
     * keys not seen before.
     */
    public static boolean isRepeatWithDelay(long time, Object key) {
        setDelayTime(time);
        return isRepeat(key);
    }

    public static boolean isRepeat(Object key) {
        String methodName;
        if (key == null) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String filterClass = RepeatClickFilter.class.getName();
            int i = 0;
            // Skips frames until this class's frames and then past them, so the next frame is the
            // method that called into the filter. If no such frame is found, the last frame is
            // used.
            while (i < stack.length && !stack[i].getClassName().equals(filterClass)) {
                i++;
            }
            while (i < stack.length && stack[i].getClassName().equals(filterClass)) {
                i++;
            }
            StackTraceElement stackTraceElement = stack[Math.min(i, stack.length - 1)];
            methodName = stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName();
        } else {
            methodName = key.toString();
        }
        // Records are never removed, so the list grows by one for each distinct key.
        for (ClickRecord cr : clickRecords) {
            if (cr.getMethodName().equals(methodName)) {
                return cr.isTooFrequent();
            }
        }
        ClickRecord clickRecord = new ClickRecord(methodName);
        // A delayTime of zero or less keeps the 500 ms default.
        if (delayTime > 0) {
            clickRecord.setInterval(delayTime);
        }
        clickRecords.add(clickRecord);
        return clickRecord.isTooFrequent();
    }

    public static void setDelayTime(long time) {
        delayTime = time;
    }

    static class ClickRecord {
        private long lastClickTime;
        private long intervalMs = 500;
        private final String methodName;

        public ClickRecord(String methodName) {
            this.methodName = methodName;
        }

        /**
         * A call is accepted when more than intervalMs has passed since the last accepted one, and
         * a rejected call does not move lastClickTime. With 500 ms, clicks at t, t+300 and t+600
         * are accepted, rejected and accepted.
         */
        boolean isTooFrequent() {
            long now = System.currentTimeMillis();
            if (now - lastClickTime > intervalMs) {
                lastClickTime = now;
                return false;
            }
            return true;
        }

        String getMethodName() {
            return methodName;
        }

        void setInterval(long timeMinis) {
            intervalMs = timeMinis;
        }
    }
}
