// Stand-in for the FixAndroidPCrash helper (com.tby.fixcrash, not served here): a no-op.
package com.tby.fixcrash;

public class FixAndroidPCrash {
    public static void fixAndroidPCrash() {
    }
}
