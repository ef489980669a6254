// Stand-in for the Maps SDK's CameraPosition (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps no tilt or bearing, unlike the Maps SDK.
 */
public final class CameraPosition implements Parcelable {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		target.writeToParcel(p, flags);
		p.writeFloat(zoom);
	}

	public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
		public CameraPosition createFromParcel(Parcel p) {
			return new CameraPosition(LatLng.CREATOR.createFromParcel(p), p.readFloat());
		}

		public CameraPosition[] newArray(int n) {
			return new CameraPosition[n];
		}
	};
}
