package com.bratetix.commonapp.application;

import android.os.SystemClock;

/**
 * App-wide rate limit: check(seconds) passes when at least that many seconds went by since the
 * last check that passed, and then starts a new interval.
 */
public class FrequencyChecker {
    private long lastPassedMs = 0;

    public synchronized boolean check(int seconds) {
        long now = SystemClock.elapsedRealtime();
        if (lastPassedMs != 0 && now - lastPassedMs < seconds * 1000L) {
            return false;
        }
        lastPassedMs = now;
        return true;
    }
}
