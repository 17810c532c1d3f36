// Stand-in for the KSY live streamer SDK (com.ksyun.media.streamer, native, not served here): keeps
// an audio filter chain.
package com.ksyun.media.streamer.filter.audio;

import java.util.ArrayList;
import java.util.List;

public class AudioFilterMgt {
    private final List<Object> filters = new ArrayList<>();

    /** Replaces the chain; null leaves it empty. */
    public void setFilter(List<?> filters) {
        this.filters.clear();
        if (filters != null) {
            this.filters.addAll(filters);
        }
    }
}
