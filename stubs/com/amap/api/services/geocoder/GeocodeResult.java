// Stand-in for the Amap search SDK (com.amap.api.services, a cloud service, not reachable here): a
// geocode result.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
