// Stand-in for the MSA device identifier SDK (com.bun.miitmdid, a vendor AAR with native code, not
// available here): the library's start-up, which has nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
