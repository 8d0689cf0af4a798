/*
 * Keeps the device's last known position in static state and announces new fixes to the rest of
 * the app. start(Context) must run first, because it sets the context, preferences and location
 * managers that every other method uses. When DeviceUtil.isChinese() is true, fixes come from the
 * AMap "lbs" provider; otherwise they come from the Android LocationManager, with a 20-second
 * timeout. Each fix is saved to SharedPreferences, and a null fix falls back to the saved values.
 * The finish flag limits each locate() call to one "Action.LOCATION_UPDATE" broadcast.
 */
package com.evtelio.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.avos.avoscloud.AVUser;
import com.google.android.gms.maps.model.LatLng;
import com.evtelio.android.Application;

public class Locator {
    private static LatLng latlng = null;
    /**
     * locate() sets this to false and broadcastLocation() sets it back to true, so only the first
     * result after each request is broadcast.
     */
    private static boolean finish = true;
    private static String provider = null;
    private static String cityName = null;
    private static Context context = null;
    private static LatLng cityLatlng = null;
    private static SharedPreferences sp = null;
    private static LocationManager locationManager = null;
    private static LocationManagerProxy aMapLocationManager = null;


    /**
     * This Handler is built without a Looper argument, so it uses the looper of the thread that
     * first loads the class. It is the timeout for the non-AMap path: locate() posts it 20,000 ms
     * after requesting a single update. The broadcast inside it does nothing if the listener has
     * already reported a fix.
     */
    private static Handler locateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reloads latlng from the saved floats, which default to 0 if nothing has been saved
            // yet.
            Locator.setLocation(null);
            // A position of 0,0 means no fix has ever been saved, so the code tries the provider's
            // cached fix instead.
            if (latlng.latitude == 0 && latlng.longitude == 0) {
                final Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    Locator.setLocation(location);
                }
            }
            Locator.broadcastLocation();
        }
    };


    /**
     * Receives the single update that locate() requests. When a provider is turned on or off, the
     * code picks the provider again so the next request uses one that is available.
     */
    private static LocationListener onLocationChange = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
            broadcastLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String prodiver) {
            Locator.updatePrivider();
        }

        @Override
        public void onProviderDisabled(String prodiver) {
            Locator.updatePrivider();
        }
    };

    private static AMapLocationListener onAMapLocationChange = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Only "lbs" fixes record the city name and start a geocode of that name and city
            // code. The search runs asynchronously, and its answer arrives later in
            // onAMapGeoSearch.
            if ("lbs".equalsIgnoreCase(amapLocation.getProvider())) {
                Locator.cityName = amapLocation.getCity();
                GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                geocoderSearch.setOnGeocodeSearchListener(Locator.onAMapGeoSearch);
                GeocodeQuery query = new GeocodeQuery(Locator.cityName, amapLocation.getCityCode());
                geocoderSearch.getFromLocationNameAsyn(query);
            }
            setAMapLocation(amapLocation);
            broadcastLocation();
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Uses the first address only when rCode is 0 and the list is non-empty. That point is saved
     * as the city location under citylat and citylng.
     */
    private static GeocodeSearch.OnGeocodeSearchListener onAMapGeoSearch = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocoderesult, int rCode) {
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
            if (rCode == 0 && geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                Locator.setCityLatlng(new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude()));
            }
        }
    };



    /**
     * Context and prefs must be set before updatePrivider(), because isGPSEnabled() reads the
     * context. The last known fix seeds latlng, and when that fix is null the saved preference
     * values are used instead.
     */
    public static void start(Context context) {
        Locator.context = context;
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Locator.aMapLocationManager = LocationManagerProxy.getInstance(context);
        Locator.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        updatePrivider();
        if (DeviceUtil.isChinese()) {
            setAMapLocation(aMapLocationManager.getLastKnownLocation("lbs"));
        } else {
            setLocation(locationManager.getLastKnownLocation(provider));
        }
    }

    public static String getCityName() {
        return cityName;
    }

    public static void locate() {
        Locator.finish = false;
        if (DeviceUtil.isChinese()) {
            // Passes 60 * 60 * 1000 = 3,600,000 ms and 1000 to AMap, together with the listener.
            aMapLocationManager.requestLocationData("lbs", 60 * 60 * 1000, 1000, onAMapLocationChange);
        } else {
            Locator.updatePrivider();
            // The update is delivered on the calling thread's Looper, so locate() must be called
            // from a thread that has one.
            Locator.locationManager.requestSingleUpdate(provider, onLocationChange, Looper.myLooper());
            Locator.locateHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

    /**
     * Only the AMap manager is released here. A pending single update or timeout on the Android
     * path is left in place.
     */
    public static void stopLocate() {
        if (aMapLocationManager != null) {
            aMapLocationManager.removeUpdates(onAMapLocationChange);
            aMapLocationManager.destroy();
        }
    }

    /**
     * The cast to float keeps about seven significant digits. For example, 39.9087243 is stored as
     * roughly 39.90872. commit() writes synchronously.
     */
    private static void setLatlng(LatLng latlng) {
        Locator.latlng = latlng;
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("lat", (float) latlng.latitude);
        editor.putFloat("lng", (float) latlng.longitude);
        editor.commit();
    }

    private static void setCityLatlng(LatLng latlng) {
        cityLatlng = latlng;
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("citylat", (float) latlng.latitude);
        editor.putFloat("citylng", (float) latlng.longitude);
        editor.commit();
    }

    private static void setLocation(Location location) {
        if (location != null) {
            setLatlng(new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            latlng = new LatLng(sp.getFloat("lat", 0), sp.getFloat("lng", 0));
        }
    }

    /**
     * Besides saving the point locally, this copies it to the current AVUser, if one is logged in,
     * and saves it in the background with fetch-when-save turned on.
     */
    private static void setAMapLocation(AMapLocation location) {
        if (location != null) {
            setLatlng(new LatLng(location.getLatitude(), location.getLongitude()));
            AVUser user = AVUser.getCurrentUser();
            if (user != null) {
                user.put("lat", location.getLatitude());
                user.put("lng", location.getLongitude());
                user.setFetchWhenSave(true);
                user.saveInBackground();
            }
            LogUtils.d("User", "update account location : Lat - " + location.getLatitude() + " Lng - " + location.getLongitude());
        } else {
            latlng = new LatLng(sp.getFloat("lat", 0), sp.getFloat("lng", 0));
        }
    }


    /**
     * GPS is preferred whenever it is enabled. Otherwise the best enabled provider for coarse,
     * medium-power criteria is used, and if none matches, the network provider's name is used.
     */
    private static void updatePrivider() {
        if (isGPSEnabled()) {
            provider = locationManager.getProvider(LocationManager.GPS_PROVIDER).getName();
        } else {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
            criteria.setSpeedRequired(false);

            provider = locationManager.getBestProvider(criteria, true);

            if (provider == null) {
                provider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER).getName();
            }
        }
    }

    public static LatLng getLocation() {
        return latlng;
    }

    public static LatLng getCityLocation() {
        return cityLatlng;
    }

    /**
     * Looks up the LocationManager again through context, so it fails before start() has run.
     */
    public static boolean isGPSEnabled() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return 	manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static void broadcastLocation() {
        if (!Locator.finish) {
            Locator.finish = true;
            // Only receivers that hold Application.BROADCAST_PERMISSION receive this broadcast.
            context.sendBroadcast(new Intent("Action.LOCATION_UPDATE"), Application.BROADCAST_PERMISSION);
        }
    }
}
