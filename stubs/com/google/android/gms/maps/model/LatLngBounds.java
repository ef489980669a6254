// Stand-in for the Maps SDK's LatLngBounds (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
	}

	/**
	 * No antimeridian wrap, unlike the Maps SDK.
	 */
	public boolean contains(LatLng p) {
		return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
				&& p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
	}
}
