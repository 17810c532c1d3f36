// Stand-in for the Amap search SDK (com.amap.api.services, a cloud service, not reachable here): an
// input tips request: a keyword and a city.
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
