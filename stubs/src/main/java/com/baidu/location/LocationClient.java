/*
 * Stand-in for the Baidu location SDK's client (a device service): it reports what Android's
 * LocationManager has. start() follows the GPS provider (network when GPS is off or not asked for)
 * every scan span; requestLocation() reports the newest last known fix. Fixes reach the listeners on
 * the main thread, with Geocoder's address fields when the option asks for an address. No fix is
 * reported while the location service has none or the app lacks the permission.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        String provider = option.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // A scan span of 0 here asks for updates as often as the provider gives them, while
            // Baidu's client locates only once for a span under 1000 ms.
            locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider on this device: no updates
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (!started) return;
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) newest = known;
            } catch (SecurityException e) {
                // no permission: nothing known
            }
        }
        if (newest == null) return;
        final Location fix = newest;
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(fix);
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(updates);
    }

    private void report(Location fix) {
        if (!started) return;
        BDLocation location = new BDLocation();
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.province = address.getAdminArea();
                    location.city = address.getLocality();
                    location.district = address.getSubLocality();
                    location.street = address.getThoroughfare();
                    location.streetNumber = address.getSubThoroughfare();
                    location.addrStr = address.getAddressLine(0);
                }
            } catch (IOException e) {
                // Geocoder unreachable: the fix goes without address
            }
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
