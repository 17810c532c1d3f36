// Stand-in for the KSY media player SDK (com.ksyun.media.player, native, not served here): the
// hardware decode white list is fetched from KSY's server, which can't be reached here, so it never
// becomes ready and supports no hardware decoding.
package com.ksyun.media.player;

public class KSYHardwareDecodeWhiteList {
    /** Status while the list has not been fetched. */
    private static final int KSY_STATUS_NOT_READY = 0;

    private static final KSYHardwareDecodeWhiteList INSTANCE = new KSYHardwareDecodeWhiteList();

    public static KSYHardwareDecodeWhiteList getInstance() {
        return INSTANCE;
    }

    public int getCurrentStatus() {
        return KSY_STATUS_NOT_READY;
    }

    public boolean supportHardwareDecodeH264() {
        return false;
    }

    public boolean supportHardwareDecodeH265() {
        return false;
    }
}
