// Stand-in for the KSY live streamer SDK (com.ksyun.media.streamer, native, not served here): the
// statistics log report's listener type.
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {
    public interface OnLogEventListener {
        void onLogEvent(StringBuilder event);
    }
}
