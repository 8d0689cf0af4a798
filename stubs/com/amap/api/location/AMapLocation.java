/* Stand-in for AMap's AMapLocation (com.amap.api.location): as in the SDK, an android.location.Location with the
 * city found for it. Provider "lbs" marks a network fix (which carries a city), "gps" a satellite fix (no city). */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    private String city = "";
    private String cityCode = "";

    AMapLocation(Location location) {
        super(location);
        setProvider(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? "gps" : "lbs");
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
