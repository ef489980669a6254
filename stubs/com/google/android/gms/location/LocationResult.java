// Stand-in for Play services' LocationResult (no Google Play services here): one platform Location.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
	private final Location location;

	LocationResult(Location location) {
		this.location = location;
	}

	public Location getLastLocation() {
		return location;
	}
}
