// Stand-in for the Maps SDK's PolygonOptions (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
	final List<LatLng> points = new ArrayList<>();
	final List<List<LatLng>> holes = new ArrayList<>();
	int fillColor;
	int strokeColor;
	float strokeWidth;

	public PolygonOptions addAll(Iterable<LatLng> p) {
		for (LatLng l : p) points.add(l);
		return this;
	}

	public PolygonOptions addHole(Iterable<LatLng> p) {
		List<LatLng> h = new ArrayList<>();
		for (LatLng l : p) h.add(l);
		holes.add(h);
		return this;
	}

	public PolygonOptions fillColor(int c) {
		fillColor = c;
		return this;
	}

	public PolygonOptions strokeColor(int c) {
		strokeColor = c;
		return this;
	}

	public PolygonOptions strokeWidth(float w) {
		strokeWidth = w;
		return this;
	}
}
