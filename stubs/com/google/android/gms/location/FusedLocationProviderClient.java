// Stand-in for Play services' FusedLocationProviderClient (no Google Play services here): updates come from the
// platform LocationManager's GPS provider, each Location wrapped in a LocationResult for the callback.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
	private final LocationManager manager;
	private final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<>();

	FusedLocationProviderClient(Context c) {
		manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Asking again with the same callback replaces its earlier request. */
	public void requestLocationUpdates(LocationRequest r, LocationCallback c, Looper looper) {
		android.location.LocationListener l = listeners.computeIfAbsent(c, k -> location -> k.onLocationResult(new LocationResult(location)));
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, r.interval, 0, l, looper);
	}

	public void removeLocationUpdates(LocationCallback c) {
		android.location.LocationListener l = listeners.remove(c);
		if (l != null) manager.removeUpdates(l);
	}
}
