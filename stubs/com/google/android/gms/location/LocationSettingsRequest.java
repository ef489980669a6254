// Stand-in for Play services' LocationSettingsRequest (no Google Play services here); SettingsClient checks only
// whether the GPS provider is on.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
	public static final class Builder {
		/**
		 * Ignored in this stub; Play services keeps the request for the settings check.
		 */
		public Builder addLocationRequest(LocationRequest r) {
			return this;
		}

		public LocationSettingsRequest build() {
			return new LocationSettingsRequest();
		}
	}
}
