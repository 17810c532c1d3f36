// Stand-in for the Amap search SDK (com.amap.api.services, a cloud service, not reachable here):
// the address found by a reverse geocode.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String building;
    private final String city;
    private final List<PoiItem> pois;

    public RegeocodeAddress(String formatAddress, String building, String city, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.building = building;
        this.city = city;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getBuilding() {
        return building;
    }

    public String getCity() {
        return city;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
