// Stand-in for Play services' LocationRequest (no Google Play services here); only the interval reaches the
// platform GPS provider.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	/**
	 * The interval is 0 unless set here, while Play services defaults to one hour.
	 */
	long interval;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}
}
