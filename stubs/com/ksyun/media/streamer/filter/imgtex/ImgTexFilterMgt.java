// Stand-in for the KSY live streamer SDK (com.ksyun.media.streamer, native, not served here): keeps
// the streamer's image filter chain and its extra filter.
package com.ksyun.media.streamer.filter.imgtex;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    private final List<ImgFilterBase> filters = new ArrayList<>();
    private ImgFilterBase extraFilter;

    /** Replaces the chain with the one filter; null leaves it empty. */
    public void setFilter(ImgFilterBase filter) {
        filters.clear();
        if (filter != null) {
            filters.add(filter);
        }
    }

    public List<ImgFilterBase> getFilter() {
        return filters;
    }

    public void setExtraFilter(ImgFilterBase filter) {
        extraFilter = filter;
    }
}
