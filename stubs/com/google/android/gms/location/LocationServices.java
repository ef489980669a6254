// Stand-in for Play services' fused location (play-services-location needs Google Play services, which no machine
// here has). Its clients hand on to the platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
	public static FusedLocationProviderClient getFusedLocationProviderClient(Context c) {
		return new FusedLocationProviderClient(c);
	}

	public static SettingsClient getSettingsClient(Context c) {
		return new SettingsClient(c);
	}
}
