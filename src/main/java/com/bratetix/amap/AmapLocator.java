/*
 * A singleton locator. getInstance creates the one instance, and the static startLocation and
 * reset do nothing until it exists. start asks a system provider for a single update delivered on
 * the main looper. The locating flag stops overlapping requests and is cleared on delivery, stop
 * or failure. onLocationChanged geocodes on a new thread and then updates the shared static
 * lastLocation and LocationCache before posting the event. Failures post an event without touching
 * lastLocation.
 */
package com.bratetix.amap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.bratetix.commonbase.cache.location.LocationCache;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * 定位：用系统的定位服务取一次当前位置（网络定位优先），再用 Geocoder 查城市、区县名，
 * 结果存为 {@link #getLastLocation()}、经纬度存进 {@link LocationCache}，并以 {@link LocationResult} 事件发出。
 * 没有定位权限或没有可用的定位服务时发出失败结果。
 */
public class AmapLocator implements LocationListener {

    /**
     * Shared across instances and written from the geocoding thread. It is null before the first
     * fix and again right after reset.
     */
    private static LocationResult lastLocation;
    private static AmapLocator instance;

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Set just before the request and cleared by onLocationChanged, stop or a thrown request.
     * While true, start returns without a new request.
     */
    private boolean locating = false;

    public static LocationResult getLastLocation() {
        return lastLocation;
    }

    /**
     * Keeps only the application context, so the static instance holds no Activity.
     */
    public AmapLocator(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static synchronized AmapLocator getInstance(Context context) {
        if (instance == null) {
            instance = new AmapLocator(context);
        }
        return instance;
    }

    /**
     * 丢掉上次的结果并重新定位（需先有 getInstance 创建的实例）
     */
    public static void reset() {
        // If a request is already running, start returns early. lastLocation stays null until that
        // request delivers.
        lastLocation = null;
        startLocation();
    }

    /**
     * 开始定位（需先有 getInstance 创建的实例）
     */
    public static void startLocation() {
        AmapLocator locator = instance;
        if (locator != null) {
            locator.start();
        }
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (locating) {
            return;
        }
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // At least one of fine or coarse permission is needed. Without both, or with no
        // LocationManager, a failure event is posted.
        if (locationManager == null || (!fine && !coarse)) {
            postFailure();
            return;
        }
        String provider = null;
        // Network is preferred. GPS is tried only with fine permission granted. For example,
        // coarse-only with network off leaves provider null and posts failure.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            postFailure();
            return;
        }
        try {
            locating = true;
            // The flag is set before the call so that a request that throws can be rolled back
            // below. The update is delivered on the main thread.
            locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // Clearing the flag lets a later start try again after the request threw.
            locating = false;
            postFailure();
        }
    }

    public void stop() {
        locating = false;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public void destroy() {
        stop();
        // Uses the class lock that static synchronized getInstance also takes. The singleton is
        // cleared only if it is still this object, so a newer instance survives.
        synchronized (AmapLocator.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Cleared before geocoding starts, so a new start can request again while the address
        // lookup is still running.
        locating = false;
        // Geocoder 会访问网络，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationResult result = new LocationResult();
                result.isSuccess = true;
                result.lat = String.valueOf(location.getLatitude());
                result.lng = String.valueOf(location.getLongitude());
                // cityCode is always empty. cityName falls back to the admin area when locality is
                // null, and disName may stay null.
                result.cityCode = "";
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            result.cityName = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                            result.disName = address.getSubLocality();
                        }
                    } catch (Exception e) {
                        // 没有地址信息时只有经纬度
                    }
                }
                // The static field and the cache are written before posting, so subscribers that
                // read getLastLocation or the cache see this fix. The event is posted from the
                // worker thread.
                lastLocation = result;
                LocationCache cache = LocationCache.getCache(context);
                cache.lat = result.lat;
                cache.lng = result.lng;
                LocationCache.saveCache(context, cache);
                EventBus.getDefault().post(result);
            }
        }).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling any provider ends the pending request and reports failure.
        stop();
        postFailure();
    }

    /**
     * Carries only isSuccess false, with no coordinates. lastLocation is left as it was.
     */
    private static void postFailure() {
        LocationResult result = new LocationResult();
        result.isSuccess = false;
        EventBus.getDefault().post(result);
    }
}
