/*
 * Gets one position and hands it to a single callback on the main thread. startLocate posts its
 * work to the main looper. It checks permission, takes the newest last-known fix from the enabled
 * providers, and returns it at once when it is under two minutes old. Otherwise it asks GPS and
 * network for live updates and arms a 15 s timeout that falls back to the older fix. The done flag
 * lets only the first call of deliver reach the callback, so a late fix, or the timeout after a
 * success, is dropped.
 */
package com.jalvanex.zuihuimai.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * One position fix from the system location service. The callback gets GCJ02 coordinates (as map
 * pages in China expect; CoordinateTransform turns them back into WGS84) with the raw Location,
 * once, on the main thread. Codes: "0" a fix, "1" no fix within the time limit (location null),
 * "2" no location permission (location null).
 */
public class LocationUtil {

    private static final String CODE_SUCCESS = "0";
    private static final String CODE_NO_FIX = "1";
    private static final String CODE_NO_PERMISSION = "2";

    /**
     * How long to wait for a live fix before settling for the last-known one or code "1".
     */
    private static final long TIMEOUT_MS = 15000;
    /**
     * A last-known fix younger than this is returned without asking for updates.
     */
    private static final long FRESH_MS = 2 * 60 * 1000;

    public interface LocationCallBack {
        void onLocation(String code, double latitude, double longitude, Location location);
    }

    private LocationCallBack callBack;
    /**
     * Set on the first delivery and never reset, so each instance reports at most once, even
     * across several startLocate calls.
     */
    private boolean done;

    public LocationUtil setLocationCallBack(LocationCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @SuppressLint("MissingPermission")
    public void startLocate(Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted even when already on the main thread, so the callback never runs from inside
        // startLocate.
        handler.post(() -> {
            boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Either permission is enough to go on; a missing LocationManager is also reported as
            // code "2".
            if ((!fine && !coarse) || lm == null) {
                deliver(CODE_NO_PERMISSION, null);
                return;
            }
            Location last = null;
            // getProviders(true) lists only enabled providers; the loop keeps the fix with the
            // latest time and skips a provider that throws SecurityException.
            for (String provider : lm.getProviders(true)) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (last == null || l.getTime() > last.getTime())) {
                        last = l;
                    }
                } catch (SecurityException ignored) {
                }
            }
            // Example: a fix 90 s old is returned at once as code "0"; one 3 min old is kept only
            // as the fallback.
            if (last != null && System.currentTimeMillis() - last.getTime() < FRESH_MS) {
                deliver(CODE_SUCCESS, last);
                return;
            }
            final Location fallback = last;
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Stops updates from both providers on the first fix, since the same listener
                    // is registered with each.
                    lm.removeUpdates(this);
                    deliver(CODE_SUCCESS, location);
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
            boolean requested = false;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // GPS needs fine permission; network is tried with either permission, and each
                // only while it is enabled.
                if ((fine || LocationManager.NETWORK_PROVIDER.equals(provider)) && lm.isProviderEnabled(provider)) {
                    try {
                        // Zero time and distance so the first available fix is sent as soon as it
                        // arrives, on the main looper.
                        lm.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                        requested = true;
                    } catch (Exception ignored) {
                    }
                }
            }
            // With no provider started no fix can come, so the fallback or code "1" is given now
            // instead of after the timeout.
            if (!requested) {
                deliver(fallback != null ? CODE_SUCCESS : CODE_NO_FIX, fallback);
                return;
            }
            // Runs even after a success; the done check in deliver then drops it.
            handler.postDelayed(() -> {
                lm.removeUpdates(listener);
                deliver(fallback != null ? CODE_SUCCESS : CODE_NO_FIX, fallback);
            }, TIMEOUT_MS);
        });
    }

    private void deliver(String code, Location location) {
        // Without a callback nothing is sent and done stays false.
        if (done || callBack == null) {
            return;
        }
        done = true;
        if (location == null) {
            // Failure codes carry 0, 0 and a null Location.
            callBack.onLocation(code, 0, 0, null);
        } else {
            // The transform is called longitude first, and its result is read as index 0
            // longitude, index 1 latitude.
            double[] gcj = CoordinateTransform.transformWGS84ToGCJ02(location.getLongitude(), location.getLatitude());
            callBack.onLocation(code, gcj[1], gcj[0], location);
        }
    }
}
