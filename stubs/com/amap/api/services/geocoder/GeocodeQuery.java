/* Stand-in for AMap search's GeocodeQuery (com.amap.api.services.geocoder): a place name to look up. The city (code) that
 * AMap limits the search to is taken and not used: android.location.Geocoder can't limit a search to a city. */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private final String locationName;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }
}
