/* Stand-in for AMap's LocationManagerProxy (com.amap.api.location): AMap's positioning service can't be had, so
 * locations come from Android's LocationManager (every enabled provider) and the city of a network ("lbs") fix
 * from android.location.Geocoder when the device has one, else the city stays empty. Like the SDK it answers no
 * location (never a SecurityException) when the app may not read the location. Fixes reach the listener on the
 * thread that asked for them, the city being looked up on a worker thread first. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private final Context context;
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context.getApplicationContext());
        }
        return instance;
    }

    /** The newest last known location of the enabled providers, or null. */
    public AMapLocation getLastKnownLocation(String provider) {
        Location best = null;
        try {
            for (String p : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : new AMapLocation(best);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                new Thread() {
                    @Override
                    public void run() {
                        final AMapLocation aMapLocation = new AMapLocation(location);
                        if ("lbs".equals(aMapLocation.getProvider())) {
                            aMapLocation.setCity(findCity(location));
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLocationChanged(aMapLocation);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        listeners.put(listener, relay);
        try {
            for (String p : manager.getProviders(true)) {
                manager.requestLocationUpdates(p, minTime, minDistance, relay, handler.getLooper());
            }
        } catch (SecurityException e) {
            listeners.remove(listener);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = listeners.remove(listener);
        if (relay != null) {
            manager.removeUpdates(relay);
        }
    }

    public void destroy() {
        for (LocationListener relay : listeners.values()) {
            manager.removeUpdates(relay);
        }
        listeners.clear();
        synchronized (LocationManagerProxy.class) {
            instance = null;
        }
    }

    private String findCity(Location location) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                String city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                return city != null ? city : "";
            }
        } catch (Exception e) {
            // no geocoding service reachable: the city stays unknown
        }
        return "";
    }
}
