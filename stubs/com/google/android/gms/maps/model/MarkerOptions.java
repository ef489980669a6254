// Stand-in for the Maps SDK's MarkerOptions (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	boolean visible = true;
	float anchorU = 0.5f;
	float anchorV = 1f;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng p) {
		position = p;
		return this;
	}

	public MarkerOptions title(String t) {
		title = t;
		return this;
	}

	public MarkerOptions snippet(String s) {
		snippet = s;
		return this;
	}

	public MarkerOptions visible(boolean v) {
		visible = v;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor i) {
		icon = i;
		return this;
	}
}
