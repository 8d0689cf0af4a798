/* Stand-in for AMap's AMapLocationListener (com.amap.api.location): as in the SDK it extends Android's
 * LocationListener and adds the AMapLocation callback. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
