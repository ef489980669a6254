// Stand-in for the Maps SDK's CircleOptions (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng center;
	double radius;
	int fillColor;
	int strokeColor;
	float strokeWidth;

	public CircleOptions center(LatLng c) {
		center = c;
		return this;
	}

	public CircleOptions radius(double r) {
		radius = r;
		return this;
	}

	public CircleOptions fillColor(int c) {
		fillColor = c;
		return this;
	}

	public CircleOptions strokeColor(int c) {
		strokeColor = c;
		return this;
	}

	public CircleOptions strokeWidth(float w) {
		strokeWidth = w;
		return this;
	}
}
