/* Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder): AMap's search service can't be had,
 * so a place name is looked up with android.location.Geocoder on a worker thread and the answer handed to the
 * listener on the main thread, rCode 0 on success as in the SDK, else CODE_IO_ERROR (no geocoder or service
 * unreachable) or CODE_INVALID_PARAMETER (no name). */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final int CODE_IO_ERROR = 21;
    public static final int CODE_INVALID_PARAMETER = 24;

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                int code = 0;
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocationName(query.getLocationName(), 5);
                    if (addresses != null) {
                        for (Address a : addresses) {
                            if (a.hasLatitude() && a.hasLongitude()) {
                                found.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
                            }
                        }
                    }
                } catch (IOException e) {
                    code = CODE_IO_ERROR;
                } catch (IllegalArgumentException e) {
                    code = CODE_INVALID_PARAMETER;
                }
                final int rCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onGeocodeSearched(new GeocodeResult(found), rCode);
                        }
                    }
                });
            }
        }.start();
    }
}
