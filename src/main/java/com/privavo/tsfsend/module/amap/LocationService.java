/*
 * Runs as a started service that reports the device position while it is running. onStartCommand
 * subscribes the GPS and network providers on the main looper and first reports the freshest
 * last-known fix; after that, each listener callback goes through report. report drops fixes older
 * than the time saved by LocationStatusManager, saves the new time, geocodes the point through
 * getAddress and broadcasts the result string to this app only. onCreate obtains the
 * LocationManager that onStartCommand uses, and onDestroy removes both the location subscription
 * and the close receiver registered in onCreate.
 */
package com.privavo.tsfsend.module.amap;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.privavo.tsfsend.module.main.Main;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 开工期间的后台定位: 由系统 LocationManager (GPS/网络) 取位置, Geocoder 转成地址,
 * 以 Main.RECEIVER_ACTION 广播 "LAT<lat>LNG<lng>ADDRESS<address>POI"; 收到关闭广播后停止
 */
public class LocationService extends Service {
    private static final String TAG = "LocationService";
    private static final long MIN_TIME = 10 * 1000;// 定位间隔(毫秒)
    /**
     * The order here decides nothing on its own: the newest last-known fix wins whichever provider
     * gave it, and every present provider gets an update request.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private LocationManager locationManager;

    /**
     * One listener is shared by every provider request, so a single removeUpdates in onDestroy
     * stops them all; only position changes are acted on.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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
     * Registered for the whole service lifetime; stopSelf leads to onDestroy, which unregisters
     * it.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        registerReceiver(closeReceiver, new IntentFilter(Utils.CLOSE_BRODECAST_INTENT_ACTION_NAME));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // 先上报最近的已知位置
            Location last = null;
            // Providers missing from getAllProviders are skipped, so neither getLastKnownLocation
            // nor requestLocationUpdates is called for them.
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    // Keeps the newest fix by time: a GPS fix at 1000 and a network fix at 2000
                    // leave the network one.
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                    // Asks for a 10 s minimum interval and a 0 m minimum distance; callbacks
                    // arrive on the main looper, so report runs on the main thread.
                    locationManager.requestLocationUpdates(provider, MIN_TIME, 0, locationListener, Looper.getMainLooper());
                }
            }
            if (last != null) {
                report(last);
            }
        } catch (SecurityException e) {
            // Without location permission nothing is reported, yet the service keeps running until
            // it is closed.
            Log.e(TAG, "no location permission", e);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read here, so a null intent on restart is not touched.
        return START_STICKY;
    }

    private void report(Location location) {
        LocationStatusManager statusManager = LocationStatusManager.getInstance();
        // Only strictly older fixes are dropped, so a fix with the same time as the last report is
        // sent again.
        if (statusManager.isOlderThanLast(this, location.getTime())) {
            return;
        }
        statusManager.saveLastTime(this, location.getTime());
        Intent intent = new Intent(Main.RECEIVER_ACTION);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        // For example, latitude 31.2, longitude 121.5 and address X give
        // "LAT31.2LNG121.5ADDRESSXPOI"; when the address can't be resolved, "ADDRESS" is followed
        // directly by "POI".
        intent.putExtra("result", "LAT" + location.getLatitude() + "LNG" + location.getLongitude()
                + "ADDRESS" + getAddress(location) + "POI");
        sendBroadcast(intent);
    }

    /**
     * 位置转地址, 无法转换时为空
     */
    private String getAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // A geocoder failure still lets the position go out, with an empty address.
            Log.e(TAG, "geocoder", e);
        }
        return "";
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(locationListener);
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
