// Stand-in for Play services' SettingsClient (no Google Play services here): the check succeeds when the platform's
// GPS provider is on, else fails with a ResolvableApiException that opens the location settings screen.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
	private final Context context;

	SettingsClient(Context c) {
		context = c;
	}

	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest r) {
		LocationManager m = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Ignores the request and checks only GPS, unlike Play services.
		if (m.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return Tasks.forResult(new LocationSettingsResponse());
		}
		PendingIntent settings = PendingIntent.getActivity(context, 0,
				new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
		return Tasks.forException(new ResolvableApiException(
				new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings)));
	}
}
