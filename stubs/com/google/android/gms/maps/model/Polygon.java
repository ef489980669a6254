// Stand-in for the Maps SDK's Polygon (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon extends Overlay {
	public Polygon(List<Polygon> map, PolygonOptions o) {
		super(map, o, true);
	}

	/** For tests; the app does not call it. */
	public int getFillColor() {
		return ((PolygonOptions) options).fillColor;
	}
}
