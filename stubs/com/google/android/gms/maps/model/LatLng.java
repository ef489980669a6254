// Stand-in for the Maps SDK's LatLng (the SDK needs Google Play services, which no machine here has).
// Keeps the public latitude/longitude fields, which android-maps-utils reads.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class LatLng implements Parcelable {
	public final double latitude;
	public final double longitude;

	/**
	 * Stored unchanged; the Maps SDK clamps latitude to ±90 and wraps longitude to ±180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
	}

	@Override
	public int hashCode() {
		return Objects.hash(latitude, longitude);
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeDouble(latitude);
		p.writeDouble(longitude);
	}

	public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
		public LatLng createFromParcel(Parcel p) {
			return new LatLng(p.readDouble(), p.readDouble());
		}

		public LatLng[] newArray(int n) {
			return new LatLng[n];
		}
	};
}
